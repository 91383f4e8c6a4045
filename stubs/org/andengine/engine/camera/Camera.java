// Stand-in for AndEngine's Camera (not the real library), written from the game's callers.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.IAreaShape;

public class Camera {
	private final float mWidth;
	private final float mHeight;
	private float mCenterX;
	private float mCenterY;
	private IEntity mChaseEntity;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth * 0.5f;
		this.mCenterY = pY + pHeight * 0.5f;
	}

	public float getXMin() {
		return this.mCenterX - this.mWidth * 0.5f;
	}

	public float getXMax() {
		return this.mCenterX + this.mWidth * 0.5f;
	}

	public float getYMin() {
		return this.mCenterY - this.mHeight * 0.5f;
	}

	public float getYMax() {
		return this.mCenterY + this.mHeight * 0.5f;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	public void setChaseEntity(final IEntity pChaseEntity) {
		this.mChaseEntity = pChaseEntity;
	}

	/** Centres on the chased entity's centre in scene coordinates (its parents' positions added). */
	public void updateChaseEntity() {
		if (this.mChaseEntity == null) {
			return;
		}
		// The centre is the sum of positions up the parent chain plus half the shape's size, so
		// the rotation and scale of the entity and its parents are ignored; AndEngine's Camera
		// takes the entity's getSceneCenterCoordinates, which applies them.
		float x = 0;
		float y = 0;
		if (this.mChaseEntity instanceof IAreaShape) {
			x = ((IAreaShape) this.mChaseEntity).getWidth() * 0.5f;
			y = ((IAreaShape) this.mChaseEntity).getHeight() * 0.5f;
		}
		for (IEntity e = this.mChaseEntity; e != null; e = e.getParent()) {
			x += e.getX();
			y += e.getY();
		}
		this.setCenter(x, y);
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		if (pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	/** One frame: the HUD's update, then the chase. */
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
		this.updateChaseEntity();
	}
}
