/*
 * Reacts to screen-off and unlock broadcasts using the "overlap1" preference, which counts as true
 * when unset. Screen-off may send a message to the Corner window, and unlock updates the static
 * check flag.
 */
package pop.seight.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class ScreenReceiver extends BroadcastReceiver{

	/**
	 * Static so it outlives each receiver instance; every unlock sets it to the inverse of
	 * "overlap1", for example false when the preference is unset.
	 */
	public static boolean check = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// Screen Turned OFF
			if (!prefs.getBoolean("overlap1", true)) {
                // Sent only when "overlap1" has been stored as false.
                StandOutWindow.sendData(context, Corner.class, 0, 5, new Bundle(), Corner.class, -2);
			} 
			
			System.out.println("off");

		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			System.out.println("on");

			check = !prefs.getBoolean("overlap1", true);

		}

	}

}
