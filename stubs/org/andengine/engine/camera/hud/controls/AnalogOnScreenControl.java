// Stand-in for AndEngine's AnalogOnScreenControl (not the real library), written from the game's callers.
package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Reports the raw -1..1 values. */
public class AnalogOnScreenControl extends BaseOnScreenControl {
	/**
	 * Unlike AndEngine's analog control, this stub detects no click on the knob, so no
	 * onControlClick call ever happens.
	 */
	public AnalogOnScreenControl(final float pX, final float pY, final Camera pCamera, final ITextureRegion pControlBaseTextureRegion,
			final ITextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates,
			final VertexBufferObjectManager pVertexBufferObjectManager, final IOnScreenControlListener pOnScreenControlListener) {
		super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates, pVertexBufferObjectManager,
				pOnScreenControlListener);
	}

	@Override
	protected float[] snap(final float pValueX, final float pValueY) {
		return new float[] { pValueX, pValueY };
	}
}
