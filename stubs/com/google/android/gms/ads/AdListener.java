// Stand-in for the Google Mobile Ads SDK (not rebuilt): the listener InterstitialAd calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
