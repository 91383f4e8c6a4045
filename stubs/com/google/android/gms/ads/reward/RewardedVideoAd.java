// Stand-in for Google Mobile Ads' rewarded video (not the real SDK), written from the game's callers: a load
// succeeds when asked for, and show() plays a blank video to its end, rewards and closes.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener mListener;
	private boolean mLoaded;

	public void setRewardedVideoAdListener(final RewardedVideoAdListener pListener) {
		this.mListener = pListener;
	}

	public void loadAd(final String pAdUnitId, final AdRequest pAdRequest) {
		this.mLoaded = true;
		if (this.mListener != null) {
			this.mListener.onRewardedVideoAdLoaded();
		}
	}

	public boolean isLoaded() {
		return this.mLoaded;
	}

	/** The listener hears of the video on the main looper after this call returns, as a video shown over the game would report. */
	public void show() {
		if (!this.mLoaded) {
			return;
		}
		this.mLoaded = false;
		final RewardedVideoAdListener listener = this.mListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRewardedVideoAdOpened();
				listener.onRewardedVideoStarted();
				listener.onRewardedVideoCompleted();
				listener.onRewarded(new RewardItem() {
				});
				listener.onRewardedVideoAdClosed();
			}
		});
	}
}
