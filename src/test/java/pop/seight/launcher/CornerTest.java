/*
 * Checks Corner's windows and the intents that its receivers and AppWatcher send, using
 * Robolectric's WindowManager shadow as the screen. Sent intents are read from the shadow's
 * started-service queue, and each read drains it. deliver hands them to the running service, since
 * Robolectric only records them. The watcher works apart from the test thread, so its tests wait
 * with awaitSent and a final sleep.
 */
package pop.seight.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CornerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;
	private ServiceController<Corner> corner;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A static flag that ScreenReceiver changes; it is set true so each test starts from the
		// same value.
		ScreenReceiver.check = true;
		corner = Robolectric.buildService(Corner.class).create();
	}

	/** Ends the service and lets its AppWatcher's last poll pass before the next test. */
	@After
	public void tearDown() throws InterruptedException {
		if (corner != null)
			corner.destroy();
		Thread.sleep(600);
	}

	/** What the app sent to Corner so far: "show id" or "code N". */
	private List<String> sent() {
		List<String> sent = new ArrayList<String>();
		// Any intent that is not a show request is reported by its request code, or -1 when it has
		// none.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			sent.add(StandOutWindow.ACTION_SHOW.equals(i.getAction()) ? "show " + i.getIntExtra("id", -1)
					: "code " + i.getIntExtra("requestCode", -1));
		return sent;
	}

	/**
	 * Polls every 50 ms for up to 100 tries, about 5 s, until count intents have come. It returns
	 * fewer on timeout, and it may return more, since each poll drains everything queued.
	 */
	private List<String> awaitSent(int count) throws InterruptedException {
		List<String> sent = new ArrayList<String>();
		for (int tries = 0; sent.size() < count && tries < 100; tries++) {
			Thread.sleep(50);
			sent.addAll(sent());
		}
		return sent;
	}

	/**
	 * The views the shadow WindowManager holds: added by show, dropped by hide.
	 */
	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
				.getViews();
	}

	/** Hands what the app sent to Corner on to the running service, as Android would. */
	private void deliver() {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			corner.withIntent(i).startCommand(0, 1);
	}

	@Test
	public void cornersShowAsOverlaysAndCodesFiveAndThreeHideAndShowThem() {
		for (int id = 0; id < 4; id++)
			StandOutWindow.show(app, Corner.class, id);
		deliver();
		assertEquals(4, windows().size());
		// Index 3 is the last window added, id 3, so its gravity is bottom-right.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(3).getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
		assertTrue(Utils.isSet(params.flags, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));

		// This is sent to id 0, yet code 5 hides all four windows, since onReceiveData ignores the
		// id.
		StandOutWindow.sendData(app, Corner.class, 0, 5, new Bundle(), Corner.class, -2);
		deliver();
		assertEquals(0, windows().size());
		StandOutWindow.sendData(app, Corner.class, 0, 3, new Bundle(), Corner.class, -2);
		deliver();
		assertEquals(4, windows().size());
	}

	/**
	 * Makes pkg the one running task, with pkg.Main on top under the given label.
	 */
	private void topApp(int taskId, String pkg, String label) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.id = taskId;
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(task.topActivity).nonLocalizedLabel = label;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	@Test
	public void watcherHidesCornersOnBlacklistedAppsAndLaunchersAndShowsThemElsewhere() throws Exception {
		// The blacklist uses the "|package:label" form that the blacklist screen writes.
		prefs.edit().putString("blacklist", "|com.x:X").putBoolean("hideKitKat", true).commit();
		topApp(1, "com.x", "X");
		// One code 5 is sent per corner, and ScreenReceiver.check ends false.
		assertEquals(Arrays.asList("code 5", "code 5", "code 5", "code 5"), awaitSent(4));
		assertFalse(ScreenReceiver.check);

		topApp(2, "com.y", "Y");
		assertEquals(Arrays.asList("show 0", "show 1", "show 2", "show 3"), awaitSent(4));
		// A launcher package on top also hides the corners, though it is not blacklisted.
		topApp(3, "com.teslacoilsw.launcher", "Nova");
		assertEquals(Arrays.asList("code 5", "code 5", "code 5", "code 5"), awaitSent(4));

		// Stops the service mid-test and nulls the controller so @After doesn't destroy it twice.
		// A new top app after that must send nothing.
		tearDown();
		corner = null;
		topApp(4, "com.y", "Y");
		Thread.sleep(600);
		assertEquals(0, sent().size());
	}

	@Test
	public void screenOffHidesCornersOnlyWithoutOverlapAndUnlockRechecks() {
		// With check false and overlap1 at its default (on), screen-off sends nothing.
		ScreenReceiver.check = false;
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, sent().size());

		prefs.edit().putBoolean("overlap1", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		// Once overlap1 is off, screen-off sends a single code 5. Unlock sends nothing, but it
		// sets check back to true.
		assertEquals(Arrays.asList("code 5"), sent());
		assertTrue(ScreenReceiver.check);
	}

	/**
	 * Starts with extended on, so each test shows whether the broadcast turned it off.
	 */
	private void packageChanged(String action) {
		prefs.edit().putBoolean("extended", true).commit();
		// Robolectric registers the manifest's filter without its data scheme: no package: data here.
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void missingExtensionTurnsExtendedOffAndShowsCorners() {
		packageChanged(Intent.ACTION_PACKAGE_REMOVED);
		assertFalse(prefs.getBoolean("extended", true));
		// Removing the extension clears extended and sends code 3, which shows the corners again.
		assertEquals(Arrays.asList("code 3"), sent());
	}

	@Test
	public void extensionSignedWithAnotherCertificateIsNotExtended() {
		PackageInfo extension = new PackageInfo();
		extension.packageName = "com.example.corners.extensions";
		// This package is signed with a certificate the app doesn't accept, so adding it leaves
		// extended off and sends nothing.
		extension.signatures = new Signature[] { new Signature("308202d2") };
		shadowOf(app.getPackageManager()).installPackage(extension);
		packageChanged(Intent.ACTION_PACKAGE_ADDED);
		assertFalse(prefs.getBoolean("extended", true));
		assertEquals(0, sent().size());
	}
}
