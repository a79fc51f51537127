/*
 * Confirms that the app answers the system's connectivity broadcast by sending a broadcast of its
 * own, with the action named by R.string.network_state_changed_action. It does not extend AppTest,
 * so no backend runs.
 */
package selvora.institutepro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    @Test
    public void connectivityChangeIsRebroadcastAsTheAppsOwnAction() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers, so any broadcast they send gets recorded.
        shadowOf(Looper.getMainLooper()).idle();

        String action = app.getString(R.string.network_state_changed_action);
        boolean rebroadcast = false;
        // The recorded list also holds the connectivity broadcast sent above, so the loop accepts
        // a match at any position.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            rebroadcast |= action.equals(intent.getAction());
        }
        assertTrue(rebroadcast);
    }
}
