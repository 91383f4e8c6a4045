// Stand-in for Unity Ads' listener (not the real SDK), written from the game's callers.
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsReady(String pPlacementId);

	void onUnityAdsStart(String pPlacementId);

	void onUnityAdsFinish(String pPlacementId, UnityAds.FinishState pFinishState);

	void onUnityAdsError(UnityAds.UnityAdsError pError, String pMessage);
}
