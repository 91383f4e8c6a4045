// Stand-in for Google Mobile Ads' entry point (not the real SDK), written from the game's callers.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
	private static RewardedVideoAd sRewardedVideoAd;

	private MobileAds() {
	}

	public static void initialize(final Context pContext, final String pAppId) {
	}

	public static synchronized RewardedVideoAd getRewardedVideoAdInstance(final Context pContext) {
		if (sRewardedVideoAd == null) {
			sRewardedVideoAd = new RewardedVideoAd();
		}
		return sRewardedVideoAd;
	}
}
