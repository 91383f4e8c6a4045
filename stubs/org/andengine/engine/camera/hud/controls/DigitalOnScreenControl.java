// Stand-in for AndEngine's DigitalOnScreenControl (not the real library), written from the game's callers.
package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Each axis snaps to -1, 0 or 1 (0 inside the dead zone); without diagonals only the stronger axis stays. */
public class DigitalOnScreenControl extends BaseOnScreenControl {
	private static final float DEAD_ZONE = 0.1f;

	private final boolean mAllowDiagonal;

	public DigitalOnScreenControl(final float pX, final float pY, final Camera pCamera, final ITextureRegion pControlBaseTextureRegion,
			final ITextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates, final boolean pAllowDiagonal,
			final VertexBufferObjectManager pVertexBufferObjectManager, final IOnScreenControlListener pOnScreenControlListener) {
		super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates, pVertexBufferObjectManager,
				pOnScreenControlListener);
		this.mAllowDiagonal = pAllowDiagonal;
	}

	@Override
	protected float[] snap(final float pValueX, final float pValueY) {
		float x = Math.abs(pValueX) < DEAD_ZONE ? 0 : Math.signum(pValueX);
		float y = Math.abs(pValueY) < DEAD_ZONE ? 0 : Math.signum(pValueY);
		if (!this.mAllowDiagonal && x != 0 && y != 0) {
			if (Math.abs(pValueX) >= Math.abs(pValueY)) {
				y = 0;
			} else {
				x = 0;
			}
		}
		return new float[] { x, y };
	}
}
