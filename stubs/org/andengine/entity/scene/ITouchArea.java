// Stand-in for AndEngine's ITouchArea (not the real library), written from the game's callers.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface ITouchArea {
	boolean contains(float pX, float pY);

	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);

	/** Scene point to the area's own space; entities undo their position, rotation and scale. */
	default float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		return new float[] { pX, pY };
	}
}
