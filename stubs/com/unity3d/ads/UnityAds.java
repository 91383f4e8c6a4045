// Stand-in for Unity Ads (not the real SDK), written from the game's callers: once initialized every
// placement is ready, and show() reports a blank ad that started and finished.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {
	public enum FinishState { COMPLETED }

	public enum UnityAdsError { NOT_INITIALIZED }

	private static final List<IUnityAdsListener> sListeners = new ArrayList<IUnityAdsListener>();
	private static boolean sInitialized;

	private UnityAds() {
	}

	public static void addListener(final IUnityAdsListener pListener) {
		sListeners.add(pListener);
	}

	public static void initialize(final Activity pActivity, final String pGameId, final boolean pTestMode) {
		sInitialized = true;
	}

	public static boolean isReady(final String pPlacementId) {
		return sInitialized;
	}

	/** The listeners hear of the ad on the main looper after this call returns, as an ad shown over the game would report. */
	public static void show(final Activity pActivity, final String pPlacementId) {
		final boolean initialized = sInitialized;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (final IUnityAdsListener listener : new ArrayList<IUnityAdsListener>(sListeners)) {
					if (initialized) {
						listener.onUnityAdsStart(pPlacementId);
						listener.onUnityAdsFinish(pPlacementId, FinishState.COMPLETED);
					} else {
						listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized: cannot show " + pPlacementId);
					}
				}
			}
		});
	}
}
