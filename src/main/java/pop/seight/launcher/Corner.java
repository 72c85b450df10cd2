/*
 * Runs four overlay windows, ids 0 to 3, each an image pinned to one screen corner. The receiver
 * and the AppWatcher are set up in onCreate and torn down in onDestroy, so they act only while the
 * service lives. The requests they send come back in through StandOutWindow's onStartCommand.
 */
package pop.seight.launcher;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Window id 0..3 is a corner piece at the top-left, top-right, bottom-left and bottom-right of the
 * screen. While the service lives, ScreenReceiver and an AppWatcher decide when they show.
 */
public class Corner extends StandOutWindow {
	/**
	 * Indexed by window id, so an id outside 0 to 3 throws in getParams.
	 */
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };
	private final ScreenReceiver screenReceiver = new ScreenReceiver();
	private AppWatcher appWatcher;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, filter);
		appWatcher = new AppWatcher(this);
		appWatcher.start();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		appWatcher.stop();
		super.onDestroy();
	}

	@Override
	public View createView(int id) {
		ImageView v = new ImageView(this);
		v.setImageResource(R.drawable.corner);
		return v;
	}

	@Override
	public WindowManager.LayoutParams getParams(int id) {
		// The window is neither touchable nor focusable, so taps and keys go to the app
		// underneath. FLAG_LAYOUT_IN_SCREEN lets the gravity place the image against the screen's
		// own edges.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.gravity = GRAVITY[id];
		return params;
	}

	/** Code 5 hides all four corners; code 3 (the extension is gone) shows them again. */
	@Override
	public void onReceiveData(int id, int requestCode, Bundle data) {
		// The id argument is ignored: one message acts on all four windows, and other codes do
		// nothing.
		for (int i = 0; i < 4; i++)
			if (requestCode == 5)
				hide(i);
			else if (requestCode == 3)
				show(i);
	}
}
