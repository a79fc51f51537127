/*
 * Shows the user's profile for editing and saves changes back to the server. onCreate binds the
 * form, sets a default gender choice and avatar, wires the save button, and then calls
 * GetProfiledata, which fills the form from the server when a network is available. Saving checks
 * only the full name, reads the gender from the checked radio button and calls UpdateProfile.
 * UpdateProfile posts the fields and, on success, stores the new email locally as the user's
 * identity. Both calls identify the user by the stored "email" preference.
 */
package selvora.institutepro;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Utility.Commonhelper;

public class Edit_ProfileActivity extends AppCompatActivity {

    /**
     * The field names do not match the server keys: fullName is loaded from "user_name" and saved
     * as "name", while userName is loaded from and saved as "passport_name".
     */
    private MaterialEditText fullName, userName, email,phone;
    private Button btn_save;
    private Spinner spn_c_code;
    private RadioGroup radioGroup;
    private RadioButton spn_male,spn_female;
    private CircleImageView profile_image;
    private TextView tv_change;
    private Commonhelper commonhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        commonhelper = new Commonhelper(Edit_ProfileActivity.this);

        fullName = findViewById(R.id.fullName);
        userName = findViewById(R.id.userName);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        spn_c_code = findViewById(R.id.spn_c_code);
        radioGroup = findViewById(R.id.radioGroup);
        spn_male = findViewById(R.id.spn_male);
        spn_female = findViewById(R.id.spn_female);
        profile_image = findViewById(R.id.img_profile);
        tv_change = findViewById(R.id.tv_change);
        btn_save =  findViewById(R.id.btn_save);

        // The neutral option starts checked so that a button is already checked before the profile
        // arrives; a loaded "M" or "F" later replaces it.
        RadioButton checkbtn =  findViewById(R.id.spn_undefine);
        checkbtn.setChecked(true);

        // An empty stored URL falls back to the launcher icon instead of a remote image.
        String profile = commonhelper.getSharedPreferences("profile_image","");
        if(!TextUtils.isEmpty(profile)){

            // The image is scaled to fit within 200 by 200 pixels without cropping, and NO_CACHE
            // skips the memory cache, so the picture is not served from an earlier in-memory copy.
            Picasso.get().load(profile).resize(200,200).centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.mipmap.ic_launcher).into(profile_image);
        }else {
            Picasso.get().load(R.mipmap.ic_launcher).resize(200,200).centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.mipmap.ic_launcher).into(profile_image);
        }

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullname_str = fullName.getText().toString();
                String username_str = userName.getText().toString();
                String email_str = email.getText().toString();
                String contact_str = phone.getText().toString();

                // Full name is the only required field; an empty username, email or contact is
                // posted as an empty string.
                if(TextUtils.isEmpty(fullname_str)){
                    fullName.setError("Please Enter Fullname");
                }else {

                    String gender="";
                    // The gender sent is the visible label text of whichever button is checked,
                    // not a code, so renaming a label changes the value sent.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton =  findViewById(selectedId);
                    if (radioButton.getText() == null){

                    } else {
                        gender= radioButton.getText().toString();
                    }
                    UpdateProfile(fullname_str, username_str, email_str, contact_str, gender);

                }

            }
        });
        // This runs after the save listener is wired, so a save pressed before the reply arrives
        // sends whatever the form holds at that moment.
        GetProfiledata();
    }

    /**
     * Network availability is checked once; when offline, nothing is sent and only the error
     * dialog appears.
     */
    private void UpdateProfile(String fullname_str, String username_str, String email_str, String contact_str, String gender) {
        if (commonhelper.isNetworkConnected())
        {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(50000);

            RequestParams params = new RequestParams();
            params.put("username", commonhelper.getSharedPreferences("email",""));
            params.put("name", fullname_str);
            params.put("passport_name", username_str);
            params.put("email", email_str);
            params.put("contact", contact_str);
            params.put("gender", gender);

            client.post(Serverurl.update_profile, params, new JsonHttpResponseHandler()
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
                        commonhelper.HideLoader();
                        Log.d("MJ",response.toString());
                        if (response.getString("status").equals("1")) {
                            // The server now knows the user by the saved email
                            commonhelper.setSharedPreferences("email", email_str);
                        }
                        // The server's message is shown whether or not the status is "1".
                        commonhelper.ShowMesseage(response.getString("mesg"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,  JSONObject errorResponse)
                {
                    // Failures only hide the loader and log; the form and the stored email stay
                    // unchanged.
                    commonhelper.HideLoader();
                    Log.e("tag",String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    commonhelper.HideLoader();
                    Log.e("tag",throwable.toString());
                }
            });

        } else {
            new AlertDialog.Builder(Edit_ProfileActivity.this).setMessage("Please Check Your Internet Connection and Try Again").setTitle("Network Error").setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {}
            }).show();
        }
    }

    /**
     * Fetches the current profile with a GET and copies it into the form, which overwrites
     * anything typed before the reply arrives.
     */
    private void GetProfiledata() {
        if (commonhelper.isNetworkConnected())
        {

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(50000);

            String result = "username="+ Uri.encode(commonhelper.getSharedPreferences("email",""));

            client.get(Serverurl.get_profile + result,null, new JsonHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    commonhelper.ShowLoader();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response)
                {
                    try
                    {
                        commonhelper.HideLoader();

                        // Every value is read from the first element of the returned array; an
                        // empty array throws here, and the catch below handles it.
                        String status = response.getJSONObject(0).getString("status");
                        Log.d("MJ",response.toString());
                        if (status.equals("1")) {

                            String c_code = response.getJSONObject(0).getString("c_code");
                            String gen = response.getJSONObject(0).getString("gander");

                            fullName.setText(response.getJSONObject(0).getString("user_name"));
                            userName.setText(response.getJSONObject(0).getString("passport_name"));
                            email.setText(response.getJSONObject(0).getString("email"));
                            phone.setText(response.getJSONObject(0).getString("contact"));

                            // Any other value, including an empty one, leaves the current radio
                            // selection as it is.
                            if (gen.equals("M")){
                                spn_male.setChecked(true);
                                spn_female.setChecked(false);
                            }else if (gen.equals("F")){
                                spn_male.setChecked(false);
                                spn_female.setChecked(true);
                            }


                            String  prof_img = commonhelper.getSharedPreferences("profile_image","");
                            // The avatar comes from the stored preference, not from the response,
                            // so it reloads the same preference read in onCreate.
                            Picasso.get().load(prof_img).resize(200,200).centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.mipmap.ic_launcher).into(profile_image);



                        }
                        else {

                            // For any status other than "1", the server's "mesg" is shown and the
                            // form keeps its default values.
                            String message = response.getJSONObject(0).getString("mesg");

                            commonhelper.ShowMesseage(message);
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        commonhelper.HideLoader();
                    }
                }




                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,  JSONObject errorResponse)
                {
                    // Each failure overload hides the loader and logs, so the form stays unfilled.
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
            new AlertDialog.Builder(Edit_ProfileActivity.this).setMessage("Please Check Your Internet Connection and Try Again").setTitle("Network Error").setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton)
                {}
            }).show();
        }
    }
}
