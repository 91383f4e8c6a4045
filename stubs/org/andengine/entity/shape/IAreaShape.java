// Stand-in for AndEngine's IAreaShape (not the real library), written from the game's callers.
package org.andengine.entity.shape;

public interface IAreaShape extends IShape {
	float getWidth();

	float getHeight();

	float getWidthScaled();

	float getHeightScaled();
}
