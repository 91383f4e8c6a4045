// Stand-in for AndEngine's TMXObject (not the real library), written from the game's callers: one <object> of an object group, in whole pixels.
package org.andengine.extension.tmx;

public class TMXObject {
	private final String mName;
	private final int mX;
	private final int mY;
	private final int mWidth;
	private final int mHeight;

	TMXObject(final String pName, final int pX, final int pY, final int pWidth, final int pHeight) {
		this.mName = pName;
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** The object's name attribute, or null when it has none. */
	public String getName() {
		return this.mName;
	}

	public int getX() {
		return this.mX;
	}

	public int getY() {
		return this.mY;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}
