// Stand-in for AndEngine's AnimatedSprite (not the real library), written from the game's callers:
// animate(...) steps the tile index with the frame time given to each update.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	/** Loop count meaning "forever"; a count of n plays the frames n + 1 times. */
	public static final int LOOP_CONTINUOUSLY = -1;

	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mFrameIndex;
	private float mFrameMillis;
	private int mLoopsLeft;
	private long mRoundMillis;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public boolean isAnimationRunning() { return mAnimationRunning; }

	/** Every tile of the region, each shown pFrameDurationEach ms. */
	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		final long[] durations = new long[getTileCount()];
		Arrays.fill(durations, pFrameDurationEach);
		animate(durations, 0, durations.length - 1, pLoop);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_CONTINUOUSLY : 0);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		animate(pFrameDurations, frames, pLoopCount);
	}

	/**
	 * AndEngine's AnimatedSprite can also take an animation listener that is told of the start,
	 * frame changes, loops and the end. This stub has no such listener, so a caller learns that
	 * the animation ended only when isAnimationRunning() turns false.
	 */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		if (pFrameDurations.length != pFrames.length || pFrames.length == 0) {
			throw new IllegalArgumentException("Frame durations (" + pFrameDurations.length + ") do not match the frames (" + pFrames.length + ")");
		}
		mFrameDurations = pFrameDurations.clone();
		mFrames = pFrames.clone();
		mRoundMillis = 0;
		for (final long duration : pFrameDurations) {
			mRoundMillis += Math.max(0, duration);
		}
		mLoopsLeft = pLoopCount;
		mFrameIndex = 0;
		mFrameMillis = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(mFrames[0]);
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mAnimationRunning) {
			advance(pSecondsElapsed * 1000);
		}
	}

	private void advance(final float pMillis) {
		mFrameMillis += pMillis;
		while (mFrameMillis >= mFrameDurations[mFrameIndex]) {
			mFrameMillis -= mFrameDurations[mFrameIndex];
			if (mFrameIndex + 1 < mFrames.length) {
				mFrameIndex++;
			} else if (mLoopsLeft == 0) {
				mAnimationRunning = false; // holds the last frame
				break;
			} else {
				if (mLoopsLeft > 0) {
					mLoopsLeft--;
				}
				mFrameIndex = 0;
				if (mRoundMillis <= 0) {
					mFrameMillis = 0;
					break; // all-zero durations: one round per update
				}
			}
		}
		setCurrentTileIndex(mFrames[mFrameIndex]);
	}
}
