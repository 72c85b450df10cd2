package pop.seight.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import adservice.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Not a test: starts the app with Robolectric as its host, beside the stand-in ad service on
 * stubs/ads.json, and prints what a user would see. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** Starts the activity that an intent names, as Android would. */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		// setup runs create, start and resume, so the returned activity already has its views.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		AdServer server = new AdServer(Paths.get("stubs/ads.json"));
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the app's launcher activity from its manifest.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = open(launch);

		// The host's part: run each service the app asked for, one instance per class.
		Map<String, ServiceController<? extends Service>> services = new HashMap<>();
		// Intents started while a command runs join the queue, so the loop serves those too.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			ServiceController<? extends Service> service = services.get(i.getComponent().getClassName());
			if (service == null) {
				service = Robolectric.buildService(Class.forName(i.getComponent().getClassName())
						.asSubclass(Service.class), i).create();
				services.put(i.getComponent().getClassName(), service);
			}
			// startId is the number of service classes seen so far. The four corner shows all get
			// 1, and the ad service start gets 2.
			service.withIntent(i).startCommand(0, services.size());
		}
		// Waits at most 50 × 100 ms, 5 s, for the prefetch, idling the main looper each time so a
		// finished fetch can post its list.
		for (int tries = 0; tries < 50 && MyLocalAdsService.AdData.getArrAdDataExit().isEmpty(); tries++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("Launcher settings:");
		for (int i = 0; i < ((PreferenceActivity) main).getPreferenceScreen().getPreferenceCount(); i++) {
			Preference preference = ((PreferenceActivity) main).getPreferenceScreen().getPreference(i);
			System.out.println("  " + preference.getTitle() + (preference instanceof CheckBoxPreference
					? ": " + (((CheckBoxPreference) preference).isChecked() ? "on" : "off") : ""));
		}
		System.out.println("Corner windows shown:");
		StandOutWindow corner = (StandOutWindow) services.get(Corner.class.getName()).get();
		// SparseArray keeps its keys in ascending order, so the windows print by id.
		for (int i = 0; i < corner.windows.size(); i++) {
			int gravity = ((WindowManager.LayoutParams) corner.windows.valueAt(i).getLayoutParams()).gravity;
			// Only TOP counts as top and only LEFT as left; for id 3, BOTTOM|RIGHT prints
			// bottom-right.
			System.out.println("  id " + corner.windows.keyAt(i) + ": "
					+ ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top" : "bottom") + "-"
					+ ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? "left" : "right"));
		}

		main.onBackPressed();
		// Back only records the exit screen's intent; open builds the activity from it as Android
		// would.
		Intent back = shadowOf(main).getNextStartedActivity();
		Activity exit = open(back);
		System.out.println("Back opens " + exit.getClass().getSimpleName() + ", its grid:");
		RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
		for (int i = 0; i < grid.getChildCount(); i++)
			System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText());
		server.stop();
	}
}
