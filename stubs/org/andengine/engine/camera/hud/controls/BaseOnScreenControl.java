// Stand-in for AndEngine's BaseOnScreenControl (not the real library), written from the game's callers.
package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A base sprite (registered as touch area) and a knob. A pointer that goes down on the base drives the
 * control until it is lifted: each axis is the offset from the base's centre divided by half the base's
 * (scaled) size, clamped to -1..1. The listener hears the values every pTimeBetweenUpdates seconds and
 * at once when they change; a release resets them to 0, 0.
 */
public abstract class BaseOnScreenControl extends HUD {
	private final Sprite mControlBase;
	private final Sprite mControlKnob;
	private final IOnScreenControlListener mOnScreenControlListener;
	private float mValueX;
	private float mValueY;
	private int mActivePointerID = -1;
	private float mSecondsSinceUpdate;

	public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera, final ITextureRegion pControlBaseTextureRegion,
			final ITextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates,
			final VertexBufferObjectManager pVertexBufferObjectManager, final IOnScreenControlListener pOnScreenControlListener) {
		this.setCamera(pCamera);
		this.mOnScreenControlListener = pOnScreenControlListener;
		this.mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion, pVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown() && BaseOnScreenControl.this.mActivePointerID < 0) {
					BaseOnScreenControl.this.mActivePointerID = pSceneTouchEvent.getPointerID();
				}
				return BaseOnScreenControl.this.onActivePointerTouch(pSceneTouchEvent);
			}
		};
		this.mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion, pVertexBufferObjectManager);
		this.attachChild(this.mControlBase);
		this.attachChild(this.mControlKnob);
		this.registerTouchArea(this.mControlBase);
		this.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(final float pSecondsElapsed) {
				BaseOnScreenControl.this.mSecondsSinceUpdate += pSecondsElapsed;
				if (BaseOnScreenControl.this.mSecondsSinceUpdate >= pTimeBetweenUpdates) {
					BaseOnScreenControl.this.mSecondsSinceUpdate = 0;
					BaseOnScreenControl.this.notifyListener();
				}
			}

			@Override
			public void reset() {
			}
		});
		this.refreshControlKnobPosition();
	}

	public Sprite getControlBase() {
		return this.mControlBase;
	}

	public Sprite getControlKnob() {
		return this.mControlKnob;
	}

	/** Moves and releases of the driving pointer count even outside the base. */
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (super.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		return this.onActivePointerTouch(this.toCameraTouchEvent(pSceneTouchEvent));
	}

	/** pSceneTouchEvent is in this control's (camera) coordinates. */
	private boolean onActivePointerTouch(final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.getPointerID() != this.mActivePointerID) {
			return false;
		}
		if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
			this.mActivePointerID = -1;
			this.setValues(0, 0);
		} else {
			final float[] center = this.mControlBase.getSceneCenterCoordinates();
			this.setValues(clamp((pSceneTouchEvent.getX() - center[0]) / (this.mControlBase.getWidthScaled() * 0.5f)),
					clamp((pSceneTouchEvent.getY() - center[1]) / (this.mControlBase.getHeightScaled() * 0.5f)));
		}
		return true;
	}

	private void setValues(final float pValueX, final float pValueY) {
		final float[] values = this.snap(pValueX, pValueY);
		final boolean changed = values[0] != this.mValueX || values[1] != this.mValueY;
		this.mValueX = values[0];
		this.mValueY = values[1];
		this.refreshControlKnobPosition();
		if (changed) {
			this.mSecondsSinceUpdate = 0;
			this.notifyListener();
		}
	}

	/** Digital controls snap the raw values; the analog one keeps them. */
	protected abstract float[] snap(float pValueX, float pValueY);

	private void notifyListener() {
		this.mOnScreenControlListener.onControlChange(this, this.mValueX, this.mValueY);
	}

	/** Puts the knob's centre at the base's centre plus the current values times half the base's size. */
	public void refreshControlKnobPosition() {
		final float[] center = this.mControlBase.getSceneCenterCoordinates();
		final float x = center[0] + this.mValueX * this.mControlBase.getWidthScaled() * 0.5f;
		final float y = center[1] + this.mValueY * this.mControlBase.getHeightScaled() * 0.5f;
		this.mControlKnob.setPosition(x - this.mControlKnob.getWidth() * 0.5f, y - this.mControlKnob.getHeight() * 0.5f);
	}

	private static float clamp(final float pValue) {
		return Math.max(-1, Math.min(1, pValue));
	}

	public interface IOnScreenControlListener {
		void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
	}
}
