// Stand-in for AndEngine's ITextureRegion (not the real library), written from the game's callers.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
