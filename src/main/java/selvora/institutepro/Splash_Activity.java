/*
 * Shows a splash screen that always leads to the login screen, registering the device's push token
 * with the server first when none is stored. With a saved "deviceid" preference it waits three
 * seconds and opens login. Otherwise it asks Firebase for the instance ID token and posts it,
 * storing the token only on status "1" and opening login whatever the outcome. onDestroy drops the
 * pending delayed start, so a splash left early opens nothing. It also creates the notification
 * channel on Android 8.0 and later and logs launch extras and signing-certificate hashes.
 */
package selvora.institutepro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

import selvora.institutepro.Service.Serverurl;
import selvora.institutepro.Utility.Commonhelper;

public class Splash_Activity extends AppCompatActivity {
        private static final String TAG = "MJ";
        private Commonhelper commonhelper;
        /**
         * Only set on the stored-token path; it stays null otherwise, which onDestroy checks.
         */
        private Handler handler;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            commonhelper=new Commonhelper(Splash_Activity.this);
            // Make full screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Creates notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create channel to show notifications.
                String channelId  = getString(R.string.default_notification_channel_id);
                // From Android 8.0 notifications must name an existing channel, so the channel is
                // created before any can arrive. Low importance posts them without sound.
                String channelName = getString(R.string.default_notification_channel_name);
                NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }

            // If the notification includes any extra data, get key-value pairs
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);
                    Log.d(TAG, "Key: " + key + " Value: " + value);
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Create channel to show notifications.
                String channelId  = getString(R.string.default_notification_channel_id);
                String channelName = getString(R.string.default_notification_channel_name);
                NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }
            // An empty default means no token has been registered yet, which sends the flow to
            // check_notify instead of the timed start.
            String device_id = commonhelper.getSharedPreferences("deviceid", "");
            // fetch the token only if none has been stored yet
            if (TextUtils.isEmpty(device_id)) {

                check_notify();

            } else {

                // Start login activity
                 handler = new Handler();
                // Login opens 3000 ms later, and finish removes the splash from the back stack.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(Splash_Activity.this, Login_Activity.class);
                        // clear all previous activities
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);startActivity(intent);
                        finish();
                    }
                }, 3000L);


            }
            // Runs straight away on both paths, not after the delay or the token request.
            printHashKey();
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before the delay ends opens no login screen
        if (handler != null) {
            // Passing null removes every pending Runnable, including the delayed login start.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * When the token cannot be fetched it goes straight to login without contacting the server, so
     * the next launch tries again. Otherwise the token is handed to Fetch_Token.
     */
    private void check_notify() {


        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            Intent intent = new Intent(Splash_Activity.this, Login_Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        String token = task.getResult().getToken();
                        Fetch_Token(token);
                    }
                });

    }

    /**
     * Posts the token with the device type and an app key. Only status "1" saves it under
     * "deviceid", which lets later launches take the timed path. Every response callback shown
     * then opens login and finishes the splash.
     */
    private void Fetch_Token(final String token) {


            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(50000); // 50 seconds timeout


            // Create HTTP Post params
            RequestParams rp = new RequestParams();
            rp.put("device_id", token);
            rp.put("device_type", "android");
            rp.put("app_key", "instituepro");

            client.post(Serverurl.DeviceToken, rp, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    // Called instantly after .get() or .post() invoked, before request starts.
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }

                @Override
                public void onSuccess(int StatusCode, Header[] headers, JSONObject json) {
                    try {
                        Log.d("Sir", json.toString());
                        // optString gives "" when status is missing, so a missing key counts as
                        // not registered instead of throwing.
                        String status = json.optString("status");
                     if (status.equals("1")) {
                         commonhelper.setSharedPreferences("deviceid", token);
                        }


                       commonhelper.callintent(Splash_Activity.this,Login_Activity.class);
                       finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }

                // All failure overloads open login without storing the token, leaving registration
                // to be retried on the next launch.
                @Override
                public void onFailure(int statuscode, Header[] headers, String res, Throwable t) {

                    commonhelper.HideLoader();
                    commonhelper.callintent(Splash_Activity.this,Login_Activity.class);
                    finish();
                    Log.e("tagg", t.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject obj) {
                    commonhelper.callintent(Splash_Activity.this,Login_Activity.class);
                    finish();

                    Log.e("tagg", String.valueOf(obj));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray obj) {

                    commonhelper.HideLoader();

                    commonhelper.callintent(Splash_Activity.this,Login_Activity.class);
                    finish();
                    Log.e("tagg", throwable.toString());
                }
            });

    }

    /**
     * Hashes each signing certificate of the named package with SHA-1 and logs it Base64-encoded
     * under KeyHash. If the package name does not match the installed app, the lookup fails and
     * only a stack trace is printed.
     */
    private void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("selvora.institutepro",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

}
