// Stand-in for AndEngine's TextureOptions (not the real library), written from the game's callers: filtering choices, kept only (nothing is drawn).
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions NEAREST = new TextureOptions(false, false);
	public static final TextureOptions BILINEAR = new TextureOptions(true, false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, true);
	public static final TextureOptions DEFAULT = NEAREST;

	private final boolean mSmooth;
	private final boolean mPreMultiplyAlpha;

	private TextureOptions(final boolean pSmooth, final boolean pPreMultiplyAlpha) {
		mSmooth = pSmooth;
		mPreMultiplyAlpha = pPreMultiplyAlpha;
	}

}
