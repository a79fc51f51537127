/*
 * Lets a signed-in user set a new password after confirming the old one. The save button runs
 * local checks in a fixed order, and only when all of them pass does it call chang_password. That
 * method posts the form when a network is available and shows a network error dialog otherwise. A
 * success reply ends the session: stored preferences are cleared, the Facebook login is signed
 * out, and the login screen opens in place of this one.
 */
package selvora.institutepro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Utility.Commonhelper;

public class ChangePassword extends AppCompatActivity
{

    private MaterialEditText current_password,new_paswrd,confirm_paswrd;
    private Button btn_saved;
    private Commonhelper commonhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        commonhelper = new Commonhelper(ChangePassword.this);

        current_password = findViewById(R.id.current_password);
        new_paswrd = findViewById(R.id.new_paswrd);
        confirm_paswrd = findViewById(R.id.confirm_paswrd);
        btn_saved = findViewById(R.id.btn_saved);
        btn_saved.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fields are read at click time, so each press checks whatever is typed at
                // that moment.
                String crrt_paswrd = current_password.getText().toString();
                String psswrd = new_paswrd.getText().toString();
                String confirm_pswrd = confirm_paswrd.getText().toString();

                // The checks run in order and only the first failure is reported. For example, an
                // old password plus a new one of "abc12" (5 characters) stops at the length check,
                // and nothing is sent.
                if (commonhelper.isNullOrEmpaty(crrt_paswrd))
                {
                    current_password.setError("Enter your old password");
                }

                else if (TextUtils.isEmpty(psswrd) || psswrd.length() < 6)
                {
                    new_paswrd.setError("password must be at least 6 characters");
                    commonhelper.ShowMesseage("Enter your password");

                } else if (commonhelper.isNullOrEmpaty(confirm_pswrd))
                {
                    commonhelper.ShowMesseage("confirm password");
                }
                else if (!psswrd.equals(confirm_pswrd))
                {

                    // This is reached only when both new entries are non-empty; String.equals is
                    // case-sensitive, so "Secret1" and "secret1" count as a mismatch.
                    confirm_paswrd.setError("password should be match");

                } else {
                    chang_password(crrt_paswrd,psswrd);
                }
            }
        });


    }

    /**
     * Called only after validation passes; crrt_paswrd is the old password and psswrd is the new
     * one.
     */
    private void chang_password(String crrt_paswrd, String psswrd)

    {

        // With no connection, no request is made and the user sees only the dialog in the else
        // branch.
        if (commonhelper.isNetworkConnected())
        {

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(50000);
            RequestParams params = new RequestParams();
            // The account is identified by the stored "email" preference, not by anything typed on
            // this screen.
            params.put("username", commonhelper.getSharedPreferences("email",""));
            params.put("password", psswrd);
            params.put("oldpassword", crrt_paswrd);


            // The form carries passwords, so only the endpoint is logged
            Log.d("MJ",Serverurl.changePassword);

            client.post(Serverurl.changePassword, params, new JsonHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    commonhelper.ShowLoader();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    try
                    {
                        // The loader is hidden before parsing starts, so it stays hidden even when
                        // a missing "status" or "mesg" key throws and is caught.
                        commonhelper.HideLoader();

                        String status = response.getString("status");
                        Log.d("MJ",response.toString());
                        if (status.equals("1")) {

                            commonhelper.ShowMesseage("Password update");
                            // Preferences are cleared and the social login is signed out before
                            // the login screen starts; finish then closes this screen so Back does
                            // not return to it.
                            commonhelper.ClearSharedPreference();
                            LoginManager.getInstance().logOut();
                            commonhelper.callintent(ChangePassword.this, Login_Activity.class);
                            ChangePassword.this.finish();
                        } else {
                            // Any status other than "1" counts as a rejection, and the server's
                            // "mesg" text is shown unchanged.
                            String message = response.getString("mesg");
                            commonhelper.ShowMesseage(message);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }




                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,  JSONObject errorResponse)
                {
                    // Failures only hide the loader and log; the typed fields stay filled, so the
                    // user can press save again.
                    commonhelper.HideLoader();
                    Log.e("tag",String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    commonhelper.HideLoader();
                    Log.e("tag",throwable.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
                {
                    commonhelper.HideLoader();
                    Log.e("tag",throwable.toString());
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize)
                {
                }
            });

        } else {
            // The OK button's listener is empty, so pressing it just dismisses the dialog; because
            // the dialog is cancelable, tapping outside it also dismisses it.
            new AlertDialog.Builder(ChangePassword.this).setMessage("Please Check Your Internet Connection and Try Again").setTitle("Network Error").setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {}
            }).show();
        }
    }
}
