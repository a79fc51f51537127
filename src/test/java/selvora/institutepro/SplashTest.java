/*
 * Exercises Splash_Activity. On a first start it must create the default notification channel,
 * register a device token with the server, store it as "deviceid", log under "KeyHash" and open
 * login. With the server down it still opens login but stores no token. With a token already
 * stored it skips the server and opens login after three seconds.
 */
package selvora.institutepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.pm.Signature;
import android.os.Looper;

import backend.BackendServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import selvora.institutepro.Utility.Commonhelper;

public class SplashTest extends AppTest {

    @Before
    public void signPackage() {
        // A device always has the package's signatures; Robolectric leaves them out.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b0c0d")};
    }

    @Test
    public void firstStartRegistersTheTokenAndOpensLogin() throws Exception {
        // setup runs the whole creation, so the channel must exist right after it.
        Robolectric.buildActivity(Splash_Activity.class).setup();
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.default_notification_channel_id)));

        // The test waits for the stored token first, so the value checked on the server is the one
        // the app kept.
        waitFor(() -> !pref("deviceid").isEmpty());
        assertTrue(server.hasDevice(pref("deviceid")));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(ShadowLog.getLogsForTag("KeyHash").isEmpty());
    }

    @Test
    public void unreachableServerOpensLogin() throws Exception {
        BackendServer.stop();
        Robolectric.buildActivity(Splash_Activity.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
        // No token is kept after a failed call, so a later start is again a first start.
        assertTrue(pref("deviceid").isEmpty());
    }

    @Test
    public void storedDeviceOpensLoginAfterThreeSeconds() {
        new Commonhelper(app).setSharedPreferences("deviceid", "stored-token");
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // 2900 ms is just short of the delay, so nothing may have started yet; the next 100 ms
        // brings the clock to 3000 ms, when login opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // With a stored token, the server must never be asked for one.
        assertFalse(server.requests().contains("device_token"));
    }
}
