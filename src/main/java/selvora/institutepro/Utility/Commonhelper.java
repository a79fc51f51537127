/*
 * Wraps one Context. Preferences always go to the private file named by PREFS_NAME, so every
 * helper, whatever its context, reads and writes the same values; this is how the user stored at
 * login reaches later screens. The loader is one ProgressDialog per helper, made on first show and
 * reused, while toasts and screen starts use the given context.
 */
package selvora.institutepro.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Helpers the screens share: the app's preferences, a loading dialog, toasts, opening a screen and
 * the network check.
 */
public class Commonhelper {
    private static final String PREFS_NAME = "institutepro";
    private final Context context;
    /**
     * This stays null until ShowLoader first runs; HideLoader relies on that to do nothing when no
     * loader was ever shown.
     */
    private ProgressDialog progressDialog;

    public Commonhelper(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getSharedPreferences(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void setSharedPreferences(String key, String value) {
        // apply() writes to disk in the background, but reads through the same preferences see the
        // new value at once.
        preferences().edit().putString(key, value).apply();
    }

    public void ClearSharedPreference() {
        preferences().edit().clear().apply();
    }

    public void ShowLoader() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            // Being non-cancelable means back cannot dismiss it; only HideLoader closes it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void HideLoader() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void ShowMesseage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void callintent(Context from, Class<?> screen) {
        from.startActivity(new Intent(from, screen));
    }

    public boolean isNullOrEmpaty(String text) {
        return text == null || text.isEmpty();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
