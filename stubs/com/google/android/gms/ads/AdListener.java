// Stand-in for Google Mobile Ads' ad listener (not the real SDK), written from the game's callers.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
