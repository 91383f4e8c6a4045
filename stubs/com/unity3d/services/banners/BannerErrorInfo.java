// Stand-in for Unity Ads' banner error (not the real SDK), written from the game's callers.
package com.unity3d.services.banners;

public class BannerErrorInfo {
	public String errorMessage;
}
