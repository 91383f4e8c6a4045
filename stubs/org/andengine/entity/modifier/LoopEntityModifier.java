// Stand-in for AndEngine's LoopEntityModifier (not the real library), written from the game's callers:
// repeats its modifier forever, carrying leftover time into the next round.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier mModifier;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		mModifier = pModifier;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float left = pSecondsElapsed;
		do {
			final float used = mModifier.onUpdate(left, pEntity);
			left -= used;
			if (!mModifier.isFinished()) {
				break;
			}
			mModifier.reset();
			if (used <= 0) {
				break; // a zero-length round: stop for this frame
			}
		} while (left > 0);
		return pSecondsElapsed;
	}

	public boolean isFinished() { return false; }

	public void reset() { mModifier.reset(); }
}
