/*
 * Each onCreate sends four show requests, ids 0 to 3, and then one start of the ad service. A show
 * for a window already up is ignored by StandOutWindow.
 */
package pop.seight.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. It shows the four corners and starts the ad prefetch; Back opens the exit
 * screen.
 */
public class MainActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		for (int id = 0; id < 4; id++)
			StandOutWindow.show(this, Corner.class, id);
		startService(new Intent(this, MyLocalAdsService.class));
	}

	@Override
	public void onBackPressed() {
		// The exit screen is started first, and super then finishes this activity.
		startActivity(new Intent(this, AdActivityLast.class));
		super.onBackPressed();
	}
}
