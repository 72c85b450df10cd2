// Stand-in for the Audience Network SDK (not rebuilt): loadAds reports loaded at once, with no ad
// fetched.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
	public interface Listener {
		void onAdsLoaded();

		void onAdError(AdError adError);
	}

	private Listener listener;

	public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void loadAds(NativeAd.MediaCacheFlag flag) {
		// Never calls onAdError, which the SDK can.
		listener.onAdsLoaded();
	}
}
