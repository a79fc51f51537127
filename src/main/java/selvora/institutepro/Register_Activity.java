/*
 * Collects sign-up details, checks them field by field, and posts them to the register endpoint.
 * On creation it wires the click listeners and then starts a GET for the country list. That
 * response fills the spinner and two parallel lists of dialing codes and abbreviations. The
 * sign-up handler reads the dialing code at the spinner's selected position, so it depends on that
 * load having finished. A date picker writes the birth date into the dob field through the shared
 * calendar. A successful registration shows a dialog offering the login screen, and back must be
 * pressed twice within two seconds to leave.
 */
package selvora.institutepro;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Utility.Commonhelper;

public class Register_Activity extends AppCompatActivity {
    private MaterialEditText  email,password,phone,name, confirm_password,dob;
    private RadioButton spn_m,spn_f;
    /**
     * hash_spnr_list holds dialing codes and hash_spnr_code_list holds country abbreviations. Both
     * are index-aligned with the spinner's country names and are only assigned once the country
     * list request succeeds.
     */
    private ArrayList<String> hash_spnr_list,hash_spnr_code_list;
    private Spinner spn_c_code;
    private Button sign_up;
    private CheckBox chk_checkbox;

    private Commonhelper commonhelper;
    /**
     * Keeps the last picked birth date. It starts at today, and each reopening of the picker
     * starts from the previous pick.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the picked day into myCalendar, then formats it into the dob field. monthOfYear is
     * zero-based like Calendar.MONTH, so it passes straight through.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dob.setText(updateLabel());
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        commonhelper = new Commonhelper(Register_Activity.this);
        name=findViewById(R.id.etx_name);

        email=findViewById(R.id.etx_email);
        password=findViewById(R.id.etx_password);
        phone=findViewById(R.id.phone);
        dob=findViewById(R.id.dob);
        spn_m=findViewById(R.id.spn_m);
        spn_f=findViewById(R.id.spn_f);
        confirm_password=findViewById(R.id.etx_cnfrm_password);
        chk_checkbox=findViewById(R.id.checkbox);
        sign_up=findViewById(R.id.sign_up);
        spn_c_code=findViewById(R.id.spn_c_code);
        TextView term_cond=findViewById(R.id.term_and_cond);

        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name_str=name.getText().toString();
                // Spaces are removed everywhere in the name, so a name of only spaces counts as
                // empty below, and "Ann Lee" is sent as "AnnLee".
                name_str=name_str.replace(" ", "");

                String  email_str=email.getText().toString();
                String  phone_str=phone.getText().toString();
                String  dob_str=dob.getText().toString();
                String spn_m_val="";
                String  password_str=password.getText().toString();
                String  cnfrm_pass_str = confirm_password.getText().toString();

                // The spinner reports -1 while it has no adapter or no items, which happens before
                // the country list has loaded. Returning here keeps hash_spnr_list.get from
                // running on that position.
                int position = spn_c_code.getSelectedItemPosition();
                if (position < 0) {
                    commonhelper.ShowMesseage("Country list not loaded, please try again");
                    return;
                }
                String spn_c_code_str = hash_spnr_list.get(position);

                // Checks run in a fixed order and stop at the first failure, so only one error
                // shows at a time. The dob field is only filled through the date picker.
                if (TextUtils.isEmpty(name_str)) {
                    name.setError("Please Enter Username");
                    commonhelper.ShowMesseage("Please Enter Username");
                    return;
                }
                else if(TextUtils.isEmpty(email_str))
                {
                    email.setError("Please enter email");
                    commonhelper.ShowMesseage("Enter your email address");
                    return;
                }
                else if(TextUtils.isEmpty(phone_str))
                {
                    phone.setError("Enter phone number");
                    commonhelper.ShowMesseage("Enter you phone no.");
                    return;
                }
                else if(TextUtils.isEmpty(dob_str))
                {
                    dob.setError("Enter your date of birth");
                    return;
                }
                else{
                    // Gender stays "" when neither radio button is checked, and that empty value
                    // is sent rather than rejected.
                    if(spn_m.isChecked())
                        spn_m_val="M";
                    else  if(spn_f.isChecked())
                        spn_m_val="F";
                    // Passwords need at least 6 characters: "abc12" (5) is rejected and "abc123"
                    // passes.
                    if(TextUtils.isEmpty(password_str) || password_str.length() < 6)
                    {
                        password.setError("password must be at least 6 characters");
                        commonhelper.ShowMesseage("Enter your password");
                        return;
                    }

                }

                // The confirmation is compared only after every earlier field passes. A missing or
                // mismatched confirmation shows a message and sends nothing.
                if(commonhelper.isNullOrEmpaty(cnfrm_pass_str)){

                    commonhelper.ShowMesseage("confirm password");

                }
                else if(!password_str.equals(cnfrm_pass_str)) {

                    confirm_password.setError("password should be match");
                }
                else {

                    Exe_Sign_Up(name_str, email_str, spn_c_code_str, phone_str, dob_str, spn_m_val, password_str

                    );

                }

            }
        });
        // Opens the terms screen only when a network is available. Otherwise a dialog offers the
        // system settings, and its OK button closes this registration screen.
        term_cond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commonhelper.isNetworkConnected()){
                    commonhelper.callintent(Register_Activity.this, Term_and_condition.class);
                }
                else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Register_Activity.this);
                    builder.setMessage("No internet connection on your device. Would you like to enable it?")
                            .setTitle("No Internet Connection").setCancelable(false)
                            .setPositiveButton(" Enable Internet ",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    });

                    builder.setCancelable(true).setNeutralButton(
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();

                                }
                            }).show();

                }

            }
        });
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently held in myCalendar.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Register_Activity.this,
                        date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The maximum date is now, so future birth dates cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        TextView active_login=findViewById(R.id.already_register);
        // Finishing after starting login keeps back from returning to registration. When offline
        // it shows the same settings dialog as the terms link.
        active_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(commonhelper.isNetworkConnected()) {
                    Intent intent_login = new Intent(Register_Activity.this, Login_Activity.class);
                    startActivity(intent_login);
                    finish();
                }
                else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Register_Activity.this);
                    builder.setMessage("No internet connection on your device. Would you like to enable it?")
                            .setTitle("No Internet Connection").setCancelable(false)
                            .setPositiveButton(" Enable Internet ",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    });

                    builder.setCancelable(true).setNeutralButton(
                            android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();

                                }
                            }).show();
                }
            }
        });


        // The country list request starts after all listeners are set. Sign-up taps are refused
        // until this request has filled the spinner.
        FillCountrylist();

    }
    /**
     * Formats myCalendar as two-digit month/day/year: 5 March 1990 becomes "03/05/90". This is the
     * string later sent as dob.
     */
    private String updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        return sdf.format(myCalendar.getTime());
    }
    /**
     * Posts the validated fields as form parameters. Ccode is the dialing code of the selected
     * country, and gender is "M", "F" or "". When offline it only shows a network error dialog and
     * sends nothing.
     */
    private  void Exe_Sign_Up(String name_str, String email_str,String Ccode,String phone_str,String dob,String gender,String password_str
    ) {
        if (commonhelper.isNetworkConnected()) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(50000); // 50 seconds timeout
            RequestParams params = new RequestParams();

            // Add field name and value (sent in the POST body)
            params.put("name", name_str);
            params.put("email", email_str);
            params.put("c_code", Ccode);
            params.put("phone", phone_str);
            params.put("dob", dob);
            params.put("gender", gender);
            params.put("password", password_str);
            // Sign-ups from this screen always send an empty socialid.
            params.put("socialid", "");

            // onStart shows the loader, and each completion callback hides it before doing
            // anything else.
            client.post(Serverurl.register, params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    commonhelper.ShowLoader();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }

                @Override
                public void onSuccess(int StatusCode, Header[] headers, JSONObject json) {
                    try {
                        commonhelper.HideLoader();
                        Log.d("MJ", json.toString());
                        // Status "1" means registered; any other status shows the server's mesg
                        // text. getString throws if either key is missing, and the catch then only
                        // logs, with the loader already hidden.
                        String status = json.getString("status");
                        String message = json.getString("mesg");
                        if (status.equals("1")) {
                            SuccessAlert("Success! You are successfully registered in TopologyPro One", "Please check your Inbox & Verify your account\nSometimes receiving emails takes 5 to 10 mins & check your all mails or spam folder in case required\n");


                        } else {
                            commonhelper.ShowMesseage(message);

                       }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }

                // The three overloads cover a failure body read as plain text, as a JSON object or
                // as a JSON array. Each shows the same retry message.
                @Override
                public void onFailure(int statuscode, Header[] headers, String res, Throwable t) {
                    commonhelper.HideLoader();
                    commonhelper.ShowMesseage("Sign up failed, please try again");
                    Log.e("tag", t.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject obj) {
                    commonhelper.HideLoader();
                    commonhelper.ShowMesseage("Sign up failed, please try again");
                    Log.e("tag", String.valueOf(obj));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray obj) {
                    commonhelper.HideLoader();
                    commonhelper.ShowMesseage("Sign up failed, please try again");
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
    /**
     * Expects a JSON array whose first element carries status. When that status is "1", every
     * element, the first included, must have name, country_code and country_abbr, and each becomes
     * one spinner entry.
     */
    private void FillCountrylist(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(50000); // 50 seconds timeout


        client.get(Serverurl.countrylist, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                commonhelper.ShowLoader();
                // Called instantly after .get() or .post() invoked, before request starts.
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
            @Override
            public void onSuccess(int StatusCode, Header[] headers, JSONArray Array) {
                try {
                    commonhelper.HideLoader();
                    // The lists are rebuilt on each successful response, so their indices always
                    // match the adapter built from list below.
                    hash_spnr_list = new ArrayList<>();
                    hash_spnr_code_list = new ArrayList<>();
                    ArrayList<String> list = new ArrayList<String>();
                    String status=Array.getJSONObject(0).getString("status");
                    if(status.equals("1")) {
                        for (int i = 0; i < Array.length(); i++) {

                            String country_name = Array.getJSONObject(i).getString("name");
                            String country_code = Array.getJSONObject(i).getString("country_code");
                            String code = Array.getJSONObject(i).getString("country_abbr");
                            list.add(country_name);
                            hash_spnr_list.add(country_code);
                            hash_spnr_code_list.add(code);

                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Register_Activity.this, android.R.layout.simple_spinner_item, list);
                        // Specify the layout to use when the list of choices appears
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spn_c_code.setAdapter(adapter);
                        // Preselect the country of the SIM card
                        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String countryCodeValue = manager.getSimCountryIso().toUpperCase();
                        int id=   hash_spnr_code_list.indexOf(countryCodeValue);
                        if (id >= 0)
                            spn_c_code.setSelection(id);

                    }
                    else
                    {
                        // On any other status the first element's mesg is shown and the spinner
                        // stays empty, so sign-up keeps reporting the list as not loaded.
                        String message = Array.getJSONObject(0).getString("mesg");
                        commonhelper.ShowMesseage(message);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }

            // Failures only hide the loader and log, which leaves the spinner empty and sign-up
            // blocked.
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
    }
    /**
     * Holds the dialog built by SuccessAlert so its Ok button can cancel it.
     */
    private AlertDialog alert;
    /**
     * Shows the given title and body with a green-tinted verified icon. "Login" opens the login
     * screen and finishes this one, while "Ok" only dismisses the dialog and leaves the user here.
     */
    public  void  SuccessAlert(String title, String Body)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Register_Activity.this);
        builder.setTitle(title);
        builder.setMessage(Body);
        builder.setCancelable(true);
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_verified_user_black_24dp));
        DrawableCompat.setTint(drawable, Color.GREEN);
        builder.setIcon(drawable);

        builder.setPositiveButton(
                "Login",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        commonhelper.callintent(Register_Activity.this,Login_Activity.class);
                        finish();
                    }
                });
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.cancel();
            }
        });
        alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }
    /**
     * Time of the last back press that only showed the toast. It starts at 0, so the first press
     * never exits.
     */
    private long BPTime;
    private Toast backToast;
    @Override
    public void onBackPressed() {
        // Example: a first press at t=10,000 ms and a second at 11,500 ms gives 12,000 > 11,500,
        // so the screen exits. A second press at 12,500 would show the toast again and restart the
        // window. backToast is set whenever BPTime is non-zero, because BPTime is only stored
        // after a toast was made.
        if (this.BPTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }

        this.BPTime = System.currentTimeMillis();


    }

}
