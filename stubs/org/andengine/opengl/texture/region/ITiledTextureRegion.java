// Stand-in for AndEngine's ITiledTextureRegion (not the real library), written from the game's callers: getWidth/getHeight give one tile's size.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();
}
