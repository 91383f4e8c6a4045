// Stand-in for AndEngine's IShape (not the real library), written from the game's callers.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

public interface IShape extends IEntity {
	void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction);
}
