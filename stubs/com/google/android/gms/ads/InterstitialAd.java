// Stand-in for Google Mobile Ads' interstitial (not the real SDK), written from the game's callers. The game
// asks it for no load, so it holds no ad: isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String mAdUnitId;
	private AdListener mAdListener;

	public InterstitialAd(final Context pContext) {
	}

	public void setAdUnitId(final String pAdUnitId) {
		this.mAdUnitId = pAdUnitId;
	}

	public void setAdListener(final AdListener pAdListener) {
		this.mAdListener = pAdListener;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
