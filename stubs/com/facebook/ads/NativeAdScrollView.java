// Stand-in for the Audience Network SDK (not rebuilt): a plain strip marked "Ad" in place of the
// scrolling native ads.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class NativeAdScrollView extends TextView {
	/**
	 * Ignores manager and type, unlike the SDK view.
	 */
	public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
		super(context);
		setText("Ad");
		setBackgroundColor(Color.LTGRAY);
	}
}
