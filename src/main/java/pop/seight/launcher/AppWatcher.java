/*
 * Polls the foreground task every 500 ms on a background thread and shows or hides the four Corner
 * windows by which app is on top. start() launches a WatcherTask and stop() ends the running one,
 * both by bumping the shared instance counter that each task compares with the value it captured.
 * A task acts when the top task id changes or ScreenReceiver.check is set, then clears that flag.
 */
package pop.seight.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class AppWatcher {
	/**
	 * Volatile so a running loop sees increments made by start() or stop() on other threads.
	 */
	private volatile int instance = 0;
	private Context ctx;

	public AppWatcher(Context ctx) {
		this.ctx = ctx;
	}

	public void start() {
		instance++;
		new Thread(new WatcherTask()).start();
	}

	public void stop() {
		instance++;
	}

	class WatcherTask implements Runnable {
		// Captured in start(), before the thread runs, so a second start() retires this one.
		private final int thisInstance = instance;

		public void run() {
			try {
				ActivityManager actMgr = (ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE);
				final PackageManager pkgMgr = ctx.getPackageManager();
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(ctx);

				ActivityManager.RunningTaskInfo prevR = null;

				while (instance == thisInstance) {
					try{
					Thread.sleep(500);

					// Only the single top task is requested; the first pass just records it as
					// prevR.
					ActivityManager.RunningTaskInfo r = actMgr.getRunningTasks(1).get(0);
					if (prevR == null)
						prevR = r;

					if (r.id != prevR.id || ScreenReceiver.check) {
						prevR = r;
						String pkg = r.topActivity.getPackageName();

						// Blacklist entries have the form "|package:label" and are matched as a
						// whole entry of the stored string.
						if (!(prefs.getString("blacklist", "") + "|").contains(
								"|" + pkg
										+ ":"
										+ pkgMgr.getActivityInfo(
												r.topActivity, 0)
												.loadLabel(pkgMgr).toString() + "|")) {
							// With hideKitKat on, these two packages get the same hide message as
							// blacklisted apps; otherwise all four corners are shown.
							if ((pkg.contains("com.google.android.googlequicksearchbox") || pkg
									.contains("com.teslacoilsw.launcher"))
									&& prefs.getBoolean("hideKitKat", false)) {
								for (int id = 0; id < 4; id++)
									StandOutWindow.sendData(ctx, Corner.class,
											0, 5, new Bundle(), Corner.class,
											-2);
							} else {
								for (int id = 0; id < 4; id++)
									StandOutWindow
											.show(ctx, Corner.class, id);
							}
						} else {
							for (int id = 0; id < 4; id++)
								StandOutWindow.sendData(ctx, Corner.class, 0,
										5, new Bundle(), Corner.class,
										-2);
						}
						ScreenReceiver.check = false;
					}
				}catch (Exception e) {
				}
			}
			} catch (Exception e) {
			}
		}
	}
}
