// Stand-in for Unity Ads' banner (not the real SDK), written from the game's callers: a blank view of the banner's size.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {
	public interface IListener {
		void onBannerLoaded(BannerView pBannerView);

		void onBannerClick(BannerView pBannerView);

		void onBannerFailedToLoad(BannerView pBannerView, BannerErrorInfo pErrorInfo);

		void onBannerLeftApplication(BannerView pBannerView);
	}

	private final UnityBannerSize mSize;
	private IListener mListener;

	public BannerView(final Activity pActivity, final String pPlacementId, final UnityBannerSize pSize) {
		super(pActivity);
		this.mSize = pSize;
	}

	public void setListener(final IListener pListener) {
		this.mListener = pListener;
	}

	/**
	 * In this stub load() reports success at once, on the calling thread, and shows nothing; Unity
	 * Ads requests a banner and reports the outcome later.
	 */
	public void load() {
		if (this.mListener != null) {
			this.mListener.onBannerLoaded(this);
		}
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final float density = this.getResources().getDisplayMetrics().density;
		this.setMeasuredDimension(View.resolveSize(Math.round(this.mSize.getWidth() * density), pWidthMeasureSpec),
				View.resolveSize(Math.round(this.mSize.getHeight() * density), pHeightMeasureSpec));
	}
}
