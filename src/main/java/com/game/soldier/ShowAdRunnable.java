/*
 * Shows one Unity Ads full-screen ad unless ads are turned off, picking the rewarded placement
 * about one time in five and the interstitial placement otherwise, then logs an ad impression to
 * analytics.
 */
package com.game.soldier;

import android.os.Bundle;

import com.unity3d.ads.UnityAds;

import java.util.Random;

class ShowAdRunnable implements Runnable {
	final MainGame mainGame;

	ShowAdRunnable(MainGame mainGame) {
		this.mainGame = mainGame;
	}

	@Override
	public void run() {
		if (MainGame.adsMode != MainGame.ADS_MODE_NONE) {

			// nextInt(5) returns 0 to 4, so only 1 in 5 values picks the rewarded placement; an
			// impression is logged even when no placement is ready.
			int val = new Random().nextInt(5);

			if (val == 1) {
				if (UnityAds.isReady(MainGame.UNITYADS_REWARDVIDEO_PLACEMENT_)) {
					UnityAds.show(mainGame, MainGame.UNITYADS_REWARDVIDEO_PLACEMENT_);
				}
			} else {
				if (UnityAds.isReady(MainGame.UNITYADS_INTERSTITIAL_PLACEMENT_)) {
					UnityAds.show(mainGame, MainGame.UNITYADS_INTERSTITIAL_PLACEMENT_);
				}
			}

			Bundle bundle = new Bundle();
			bundle.putString("ad_format", "interstitial");
			mainGame.firebaseLogEvent("ad_impression", bundle);

		}
	}
}
