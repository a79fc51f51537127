/*
 * Relays every broadcast it receives as a new app broadcast whose action is the
 * network_state_changed_action string, so other components can listen for that single action.
 */
package selvora.institutepro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CustomNetworkStateListener extends BroadcastReceiver
{

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i("Network change detected", "true");
            context.sendBroadcast(new Intent(context.getString(R.string.network_state_changed_action)));
        }
}
