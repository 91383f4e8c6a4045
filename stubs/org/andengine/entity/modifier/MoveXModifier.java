// Stand-in for AndEngine's MoveXModifier (not the real library), written from the game's callers:
// moves the entity's x linearly from..to over its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveXModifier implements IEntityModifier {
	private final float mDuration;
	private final float mFromX;
	private final float mToX;
	private float mSecondsElapsed;
	private boolean mFinished;

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		mDuration = pDuration;
		mFromX = pFromX;
		mToX = pToX;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (mFinished) {
			return 0;
		}
		final float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
		mSecondsElapsed += used;
		final float progress = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
		pEntity.setX(mFromX + (mToX - mFromX) * progress);
		mFinished = mSecondsElapsed >= mDuration;
		return used;
	}

	public boolean isFinished() { return mFinished; }

	public void reset() {
		mSecondsElapsed = 0;
		mFinished = false;
	}
}
