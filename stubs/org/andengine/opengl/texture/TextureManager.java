// Stand-in for AndEngine's TextureManager (not the real library), written from the game's callers: tracks which atlases are loaded.
package org.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {
	private final Set<Object> mLoadedTextures = new HashSet<Object>();

	public TextureManager() {
	}

	public boolean loadTexture(final Object pTexture) { return mLoadedTextures.add(pTexture); }
	public boolean unloadTexture(final Object pTexture) { return mLoadedTextures.remove(pTexture); }
	public boolean isTextureLoaded(final Object pTexture) { return mLoadedTextures.contains(pTexture); }
}
