// Stand-in for Unity Ads' banner size (not the real SDK), written from the game's callers: width and height in dp.
package com.unity3d.services.banners;

public class UnityBannerSize {
	private final int mWidth;
	private final int mHeight;

	public UnityBannerSize(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}
