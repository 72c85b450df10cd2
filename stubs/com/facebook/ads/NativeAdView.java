// Stand-in for the Audience Network SDK (not rebuilt): only the view type NativeAdScrollView takes.
package com.facebook.ads;

public class NativeAdView {
	public enum Type {
		HEIGHT_120
	}
}
