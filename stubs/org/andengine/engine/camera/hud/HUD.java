// Stand-in for AndEngine's HUD (not the real library), written from the game's callers.
package org.andengine.engine.camera.hud;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/** A scene fixed to a camera: touches (in scene coordinates) are moved into the camera's view before dispatch. */
public class HUD extends Scene {
	private Camera mCamera;

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		return super.onSceneTouchEvent(this.toCameraTouchEvent(pSceneTouchEvent));
	}

	protected TouchEvent toCameraTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (this.mCamera == null) {
			return pSceneTouchEvent;
		}
		return new TouchEvent(pSceneTouchEvent.getPointerID(), pSceneTouchEvent.getX() - this.mCamera.getXMin(),
				pSceneTouchEvent.getY() - this.mCamera.getYMin(), pSceneTouchEvent.getAction(), pSceneTouchEvent.getMotionEvent());
	}
}
