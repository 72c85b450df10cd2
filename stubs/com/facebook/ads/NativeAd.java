// Stand-in for the Audience Network SDK (not rebuilt): only the cache flag that loadAds takes.
package com.facebook.ads;

/**
 * Only a cache flag here, unlike the Audience Network class, which loads and renders native ads.
 */
public class NativeAd {
	public enum MediaCacheFlag {
		ALL
	}
}
