/*
 * Android keeps one instance per service class, so every show or sendData call for a class lands
 * in that instance's windows map, keyed by id. A subclass supplies each window's view and layout.
 * show adds the view to the WindowManager once, hide removes it, and data for a window arrives in
 * onReceiveData.
 */
package pop.seight.launcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

/**
 * A service keeping overlay windows by id in the WindowManager. show() and sendData() reach the
 * service through startService; its onStartCommand shows the window or hands on the data.
 */
public abstract class StandOutWindow extends Service {
	static final String ACTION_SHOW = "SHOW", ACTION_SEND_DATA = "SEND_DATA";
	/**
	 * Holds exactly the views that are currently added to the WindowManager, by id.
	 */
	final SparseArray<View> windows = new SparseArray<View>();

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
	}

	public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId,
			int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		context.startService(new Intent(context, toCls).setAction(ACTION_SEND_DATA)
				.putExtra("id", toId).putExtra("requestCode", requestCode).putExtra("data", data));
	}

	public abstract View createView(int id);

	public abstract WindowManager.LayoutParams getParams(int id);

	public abstract void onReceiveData(int id, int requestCode, Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing id counts as 0, and an unknown action does nothing.
		int id = intent.getIntExtra("id", 0);
		if (ACTION_SHOW.equals(intent.getAction()))
			show(id);
		else if (ACTION_SEND_DATA.equals(intent.getAction()))
			onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"));
		// If the process dies, the service is not recreated, and the windows stay gone until show
		// is called again.
		return START_NOT_STICKY;
	}

	/** Adds window id unless it is already shown. */
	public void show(int id) {
		if (windows.get(id) == null) {
			View v = createView(id);
			windows.put(id, v);
			((WindowManager) getSystemService(WINDOW_SERVICE)).addView(v, getParams(id));
		}
	}

	/**
	 * Hiding an id that isn't shown does nothing.
	 */
	public void hide(int id) {
		View v = windows.get(id);
		if (v != null) {
			windows.remove(id);
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(v);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
