// Stand-in for AndEngine's TMXLayer (not the real library), written from the game's callers: a tile <layer> as an entity (nothing is drawn).
package org.andengine.extension.tmx;

import org.andengine.entity.Entity;

public class TMXLayer extends Entity {
	private final TMXProperties mTMXLayerProperties = new TMXProperties();
	private final int mWidth;
	private final int mHeight;

	TMXLayer(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
		this.mWidth = pTileColumns * pTileWidth;
		this.mHeight = pTileRows * pTileHeight;
	}

	public TMXProperties getTMXLayerProperties() {
		return this.mTMXLayerProperties;
	}

	/** Width of the layer in pixels (columns * tile width). */
	public int getWidth() {
		return this.mWidth;
	}

	/** Height of the layer in pixels (rows * tile height). */
	public int getHeight() {
		return this.mHeight;
	}
}
