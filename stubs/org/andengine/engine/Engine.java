// Stand-in for AndEngine's Engine (not the real library), written from the game's callers.
package org.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Runs frames on the main looper (a Handler, every FRAME_MILLIS of SystemClock.uptimeMillis) while started.
 * A frame: queued update-thread runnables, the engine's update handlers, the scene, then the camera.
 * Touches from the render view are stretched onto the camera and offered to the camera's HUD, then the scene.
 */
public class Engine {
	private static final long FRAME_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			Engine.this.onFrame();
		}
	};
	private Scene mScene;
	private boolean mRunning;
	private long mLastFrameMillis;
	private Context mVibratorContext;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	/** The vibrator is only remembered: the game never asks for a vibration. */
	public void enableVibrator(final Context pContext) {
		this.mVibratorContext = pContext;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastFrameMillis = SystemClock.uptimeMillis();
			this.mHandler.removeCallbacks(this.mFrame);
			this.mHandler.postDelayed(this.mFrame, FRAME_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	private void onFrame() {
		if (!this.mRunning) {
			return;
		}
		// The next frame is queued first, so a stop() during this one (a dialog) cancels it.
		this.mHandler.postDelayed(this.mFrame, FRAME_MILLIS);
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastFrameMillis) / 1000f;
		this.mLastFrameMillis = now;
		this.onUpdate(secondsElapsed);
	}

	private void onUpdate(final float pSecondsElapsed) {
		final List<Runnable> runnables;
		synchronized (this.mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
			this.mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	/**
	 * Hands each pointer concerned by pEvent to the HUD, then the scene. Pointer downs and ups of a
	 * multi-touch gesture become downs and ups of that pointer; a move reports every pointer.
	 */
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		if (!this.mRunning) {
			return false;
		}
		final int action = pEvent.getActionMasked();
		final boolean multiTouch = this.mEngineOptions.getTouchOptions().needsMultiTouch();
		switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				if (multiTouch) {
					this.onTouch(pView, pEvent, pEvent.getActionIndex(), action == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN : TouchEvent.ACTION_UP);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				boolean handled = false;
				for (int i = multiTouch ? pEvent.getPointerCount() - 1 : 0; i >= 0; i--) {
					handled |= this.onTouch(pView, pEvent, i, TouchEvent.ACTION_MOVE);
				}
				return handled;
			default:
				return this.onTouch(pView, pEvent, pEvent.getActionIndex(), action);
		}
	}

	private boolean onTouch(final View pView, final MotionEvent pEvent, final int pPointerIndex, final int pAction) {
		final float viewWidth = pView.getWidth() > 0 ? pView.getWidth() : this.mCamera.getWidth();
		final float viewHeight = pView.getHeight() > 0 ? pView.getHeight() : this.mCamera.getHeight();
		final float x = pEvent.getX(pPointerIndex) * this.mCamera.getWidth() / viewWidth + this.mCamera.getXMin();
		final float y = pEvent.getY(pPointerIndex) * this.mCamera.getHeight() / viewHeight + this.mCamera.getYMin();
		final TouchEvent touchEvent = new TouchEvent(pEvent.getPointerId(pPointerIndex), x, y, pAction, pEvent);
		final HUD hud = this.mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(touchEvent)) {
			return true;
		}
		return this.mScene != null && this.mScene.onSceneTouchEvent(touchEvent);
	}
}
