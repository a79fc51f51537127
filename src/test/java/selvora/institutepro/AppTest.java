/*
 * Base for the screen tests. Before each test it starts the backend, takes the Robolectric
 * application and registers Picasso's provider. Its helpers let a test wait on asynchronous
 * replies, sign in by writing preferences directly, read preferences, see which screen was started
 * next and lay out a list. Tests that need the server down call BackendServer.stop themselves.
 */
package selvora.institutepro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.squareup.picasso.PicassoProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import selvora.institutepro.Utility.Commonhelper;

/** Starts the backend stand-in from its seed for each test, and does the host's part that a device does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * This is the seed user that every signed-in test uses.
     */
    protected static final String EMAIL = "asha@example.com";
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Registers PicassoProvider under the app's authority, so screens that load images through
        // Picasso have a context in tests.
        Robolectric.setupContentProvider(PicassoProvider.class, "selvora.institutepro.com.squareup.picasso");
    }

    /** Runs the main looper, with pauses for the HTTP client's threads, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 200 rounds of 25 ms, about five seconds, before the final assertion fails.
        // Each round idles the main looper so that callbacks the HTTP client posted there can run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Whether the latest dialog, the loader of a screen that asked the server, was shown and is gone. */
    protected static boolean loaderGone() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // No dialog yet counts as not gone, so waiting on this needs a screen that actually opened
        // its loader.
        return latest != null && !latest.isShowing();
    }

    /** Stores what Login_Activity stores for the user, from the server's login reply. */
    protected void signIn(String email, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        JSONObject reply = new JSONObject(server.reply("login", params));
        Commonhelper commonhelper = new Commonhelper(app);
        for (String key : new String[] {"email", "enc_email", "name", "profile_image"}) {
            commonhelper.setSharedPreferences(key, reply.getString(key));
        }
    }

    protected String pref(String key) {
        // Missing keys read as the empty string, so signed-out checks use isEmpty.
        return new Commonhelper(app).getSharedPreferences(key, "");
    }

    protected Intent nextStarted() {
        // Each call removes the intent it returns, so repeated calls walk through started screens
        // in order and return null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Lays out a list so that its rows exist, as a screen on a device would. */
    protected static void layOut(RecyclerView list) {
        list.measure(0, 0);
        // A 1080 by 1920 frame gives the list room to bind its rows, so
        // findViewHolderForAdapterPosition can return them.
        list.layout(0, 0, 1080, 1920);
    }
}
