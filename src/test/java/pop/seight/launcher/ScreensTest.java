/*
 * Drives the settings, blacklist and exit screens through their views with Robolectric. Results
 * are read from shared preferences and from the intents each screen starts. The ad list is static,
 * so setUp empties it, and tests that need apps fill it themselves or register them with the
 * package manager shadow.
 */
package pop.seight.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.text.SpannedString;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		MyLocalAdsService.AdData.setArrAdDataExit(new ArrayList<MyLocalAdsService.AdData>());
	}

	@Test
	public void launcherShowsSettingsCornersAndAdsAndBackOpensExitScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Preference defaults: overlap1 starts on and hideKitKat starts off.
		assertTrue(((CheckBoxPreference) main.findPreference("overlap1")).isChecked());
		assertFalse(((CheckBoxPreference) main.findPreference("hideKitKat")).isChecked());
		// The third preference opens BlacklistActivity through its intent.
		assertEquals(BlacklistActivity.class.getName(),
				main.getPreferenceScreen().getPreference(2).getIntent().getComponent().getClassName());
		// Four show requests come first, with ids in order 0 to 3, and then the ad service start.
		for (int id = 0; id < 4; id++) {
			Intent show = shadowOf(app).getNextStartedService();
			assertEquals(Corner.class.getName(), show.getComponent().getClassName());
			assertEquals(id, show.getIntExtra("id", -1));
		}
		assertEquals(MyLocalAdsService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		main.onBackPressed();
		assertEquals(AdActivityLast.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Registers pkg.Main with a MAIN/LAUNCHER filter and the given label, so it counts as a
	 * launchable app.
	 */
	private void addLauncherApp(String pkg, CharSequence label) {
		ComponentName name = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(name).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
	}

	private View row(BlacklistActivity activity, int index) {
		// Rows are the children of l1, in display order.
		return ((LinearLayout) activity.findViewById(R.id.l1)).getChildAt(index);
	}

	@Test
	public void blacklistRowsSortedByLabelEditTheBlacklistWhenExtended() {
		// The apps are added out of order, one with a SpannedString label. This shows that rows
		// are sorted by label, and that the label's plain text is what is shown and stored.
		addLauncherApp("com.b", new SpannedString("beta"));
		addLauncherApp("com.a", "Alpha");
		prefs.edit().putBoolean("extended", true).commit();
		BlacklistActivity list = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
		assertEquals("Alpha", ((TextView) row(list, 0).findViewById(R.id.app_name)).getText());
		assertEquals("beta", ((TextView) row(list, 1).findViewById(R.id.app_name)).getText());

		// A tap on the checkbox and a tap on the row both toggle the entry. Row 0 adds
		// |com.a:Alpha, row 1 appends |com.b:beta, and row 0 again removes its entry, leaving
		// |com.b:beta.
		row(list, 0).findViewById(R.id.app_checkbox).performClick();
		assertEquals("|com.a:Alpha", prefs.getString("blacklist", ""));
		row(list, 1).performClick();
		assertEquals("|com.a:Alpha|com.b:beta", prefs.getString("blacklist", ""));
		row(list, 0).performClick();
		assertEquals("|com.b:beta", prefs.getString("blacklist", ""));
	}

	@Test
	public void blacklistWithoutExtensionIsDisabledAndLinksToTheStore() {
		// extended is never set here, so the rows are disabled and a dialog offers the store.
		addLauncherApp("com.a", "Alpha");
		BlacklistActivity list = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
		assertFalse(row(list, 0).isEnabled());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
	}

	@Test
	public void exitScreenShowsCachedAppsFallsBackToWebStoreAndNoOpensLauncher() {
		ArrayList<MyLocalAdsService.AdData> cached = new ArrayList<MyLocalAdsService.AdData>();
		for (String pkg : new String[] { "com.one", "com.two" }) {
			MyLocalAdsService.AdData ad = new MyLocalAdsService.AdData();
			ad.setApp_name(pkg);
			ad.setPackage_name(pkg);
			ad.setApp_icon("http://ads.example/icons/red.png");
			cached.add(ad);
		}
		MyLocalAdsService.AdData.setArrAdDataExit(cached);
		shadowOf(app).checkActivities(true);
		ResolveInfo web = new ResolveInfo();
		web.activityInfo = shadowOf(app.getPackageManager())
				.addActivityIfNotPresent(new ComponentName("com.web", "com.web.Browser"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.two")), web);

		AdActivityLast exit = Robolectric.buildActivity(AdActivityLast.class).setup().get();
		RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
		// This is the same four-column grid as the start screen.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(2, grid.getChildCount());
		// img1 has an animation set, and hscrollContainer holds one child.
		assertNotNull(exit.findViewById(R.id.img1).getAnimation());
		assertEquals(1, ((LinearLayout) exit.findViewById(R.id.hscrollContainer)).getChildCount());

		grid.getChildAt(1).performClick();
		assertEquals("http://play.google.com/store/apps/details?id=com.two",
				shadowOf(app).getNextStartedActivity().getDataString());

		// No opens the settings screen and closes this one.
		exit.findViewById(R.id.btn_no).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void exitScreenYesAndBackFinish() {
		AdActivityLast exit = Robolectric.buildActivity(AdActivityLast.class).setup().get();
		exit.onBackPressed();
		assertTrue(exit.isFinishing());
		exit = Robolectric.buildActivity(AdActivityLast.class).setup().get();
		exit.findViewById(R.id.btn_yes).performClick();
		assertTrue(exit.isFinishing());
	}

	@Test
	public void isSetNeedsEveryBitOfTheMask() {
		// isSet is true only when every mask bit is set: 1011&1010 is 1010, so true; 1001&1010 is
		// 1000, so false; a zero mask with 0 gives true.
		assertTrue(Utils.isSet(0b1011, 0b1010));
		assertFalse(Utils.isSet(0b1001, 0b1010));
		assertTrue(Utils.isSet(0, 0));
	}
}
