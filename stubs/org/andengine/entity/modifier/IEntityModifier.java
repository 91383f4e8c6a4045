// Stand-in for AndEngine's IEntityModifier (not the real library), written from the game's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	/** Advances the modifier on pEntity; returns the seconds it used (less than given once it finishes). */
	float onUpdate(float pSecondsElapsed, IEntity pEntity);

	boolean isFinished();

	void reset();
}
