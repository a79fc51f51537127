/*
 * Signs a user in. The login button checks that email and password are non-empty, then Exe_Login
 * posts them to the login address. On a reply whose status is "1", it saves the user's email,
 * encoded email, name and profile image to the shared preferences, opens the home screen and
 * closes itself. Any other status shows the server's "mesg" text as a toast, and a failed request
 * only hides the loader and logs. The register link opens the sign-up screen without closing this
 * one.
 */
package selvora.institutepro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Utility.Commonhelper;

public class Login_Activity extends AppCompatActivity {
    /**
     * These are read only when the login button is clicked, so their text at that moment is what
     * gets sent.
     */
    private MaterialEditText email, password;
    private Commonhelper commonhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The helper holds this activity as its context, so its loader dialog and toasts belong to
        // this screen.
        commonhelper = new Commonhelper(Login_Activity.this);
        email = findViewById(R.id.etx_email);
        password = findViewById(R.id.etx_password);
        Button btn_login = findViewById(R.id.btn_login);
        TextView new_register = findViewById(R.id.new_register);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email_str = email.getText().toString();
                String password_str = password.getText().toString();
                // Email is checked first, so with both fields empty only the email error appears.
                // No request is made until both hold text, and whitespace-only input counts as
                // text and is sent.
                if (TextUtils.isEmpty(email_str)) {
                    email.setError("Please enter email");
                    commonhelper.ShowMesseage("Enter your email address");
                } else if (TextUtils.isEmpty(password_str)) {
                    password.setError("Enter your password");
                    commonhelper.ShowMesseage("Enter your password");
                } else {
                    Exe_Login(email_str, password_str);
                }
            }
        });
        new_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonhelper.callintent(Login_Activity.this, Register_Activity.class);
            }
        });
    }

    /**
     * Without a connection nothing is sent and a dialog asks the user to retry; the dialog's
     * button only closes it.
     */
    private void Exe_Login(String email_str, String password_str) {
        if (commonhelper.isNetworkConnected()) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(50000); // 50 seconds timeout
            // The fields go in the form-encoded request body rather than the address, so the
            // password never appears in the URL the server receives.
            RequestParams params = new RequestParams();
            params.put("username", email_str);
            params.put("password", password_str);

            client.post(Serverurl.login, params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    // The loader is shown when the request starts, and every reply path below
                    // hides it again.
                    commonhelper.ShowLoader();
                }

                @Override
                public void onSuccess(int StatusCode, Header[] headers, JSONObject json) {
                    try {
                        // It is hidden before parsing, so a reply missing a key, which throws into
                        // the catch, still leaves the screen usable.
                        commonhelper.HideLoader();
                        String status = json.getString("status");
                        // Status is compared as a string, so only "1" succeeds. A missing "status"
                        // throws and, like any other value, keeps the user on this screen.
                        if (status.equals("1")) {
                            // Later screens read these four keys to know who is signed in. A reply
                            // missing one of them throws after the earlier keys were already
                            // saved, and home is then not opened.
                            commonhelper.setSharedPreferences("email", json.getString("email"));
                            commonhelper.setSharedPreferences("enc_email", json.getString("enc_email"));
                            commonhelper.setSharedPreferences("name", json.getString("name"));
                            commonhelper.setSharedPreferences("profile_image", json.getString("profile_image"));
                            commonhelper.callintent(Login_Activity.this, MainActivity.class);
                            // Finishing removes this form, so going back from the home screen does
                            // not return to it.
                            finish();
                        } else {
                            commonhelper.ShowMesseage(json.getString("mesg"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, String res, Throwable t) {
                    commonhelper.HideLoader();
                    Log.e("tag", t.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject obj) {
                    commonhelper.HideLoader();
                    Log.e("tag", String.valueOf(obj));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray obj) {
                    commonhelper.HideLoader();
                    Log.e("tag", throwable.toString());
                }
            });
        } else {
            new AlertDialog.Builder(this).setMessage("Please Check Your Internet Connection and Try Again")
                    .setTitle("Network Error")
                    .setCancelable(true).setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                    .show();
        }
    }
}
