package com.game.soldier;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Drives MainGame as its host would: starts it with Robolectric's activity controller, lets the
 * main looper's clock run, and hands it taps (in camera coordinates) and key presses.
 */
public class Player {
	public final ActivityController<MainGame> controller;
	public final MainGame game;

	public Player() {
		controller = Robolectric.buildActivity(MainGame.class).create().start().resume().visible();
		game = controller.get();
	}

	/**
	 * Lets the game run for the given seconds, frame by frame, in real time: the game times much of
	 * its play with System.currentTimeMillis, which the host leaves on the wall clock, so the
	 * looper's clock is moved on by the wall time that passes.
	 */
	public void run(double seconds) {
		long last = System.currentTimeMillis();
		long end = last + (long) (seconds * 1000);
		while (last < end) {
			try {
				Thread.sleep(Math.max(1, 16 - (System.currentTimeMillis() - last)));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	/** Runs until the game is on the given scene and not loading, for at most 20 seconds. */
	public boolean runUntilScene(int scene) {
		return runUntilScene(scene, 20);
	}

	/** Runs until the game is on the given scene and not loading, for at most the given seconds. */
	public boolean runUntilScene(int scene, int seconds) {
		for (int i = 0; i < seconds * 10 && (game.mySttScene != scene || MainGame.isLoading); i++) {
			run(0.1);
		}
		return game.mySttScene == scene && !MainGame.isLoading;
	}

	/** The render view: the first child of the frame that MainGame sets as its content. */
	public View surface() {
		ViewGroup content = game.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Taps the middle of an entity of the scene (its scene coordinates, less the camera's corner). */
	public void tapEntity(org.andengine.entity.shape.IAreaShape entity) {
		tap(entity.getX() + entity.getWidthScaled() / 2 - game.getCamera().getXMin(),
				entity.getY() + entity.getHeightScaled() / 2 - game.getCamera().getYMin());
	}

	/** From the menu, taps New and waits for stage 1 to be fighting. */
	public GameScreen2D newGame() throws Exception {
		runUntilScene(MainGame.SCENE_MENU);
		run(0.3);
		tapEntity((org.andengine.entity.shape.IAreaShape) TestState.field(game.myMenuGame, "buttonNewSprite"));
		runUntilScene(MainGame.SCENE_GAME);
		run(1);
		return game.myGameScreen;
	}

	/** Asserts that none of the named texture atlases of a scene is still loaded. */
	public void assertUnloaded(Object scene, String... atlases) throws Exception {
		for (String atlas : atlases) {
			org.junit.Assert.assertFalse(atlas, game.getTextureManager().isTextureLoaded(TestState.field(scene, atlas)));
		}
	}

	/** Saves progress as the game would have left it, before the game starts. */
	public static void save(int stage, int life) {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, 0).edit()
				.putInt("stage", stage).putInt("life", life).commit();
	}

	/** Puts in a SIM card of the given country, before the game starts. */
	public static void setSimCountry(String country) {
		android.telephony.TelephonyManager telephony = (android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimCountryIso(country);
	}

	/** Starts the game on progress saved before (stage and lives) and taps Continue on the menu. */
	public static Player continueSaved(int stage, int life) throws Exception {
		save(stage, life);
		Player player = new Player();
		player.continueGame();
		return player;
	}

	/** From the menu, taps Continue. */
	public void continueGame() throws Exception {
		runUntilScene(MainGame.SCENE_MENU);
		run(0.3);
		tapEntity((org.andengine.entity.shape.IAreaShape) TestState.field(game.myMenuGame, "buttonContSprite"));
	}

	/** A tap at a point of the camera's view (x, y in camera pixels). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(0.1);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.1);
	}

	public void touch(int action, float x, float y) {
		View view = surface();
		float px = x * view.getWidth() / game.getCamera().getWidth();
		float py = y * view.getHeight() / game.getCamera().getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void keyDown(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	public void keyUp(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Holds a key down for the given seconds of game time. */
	public void hold(int keyCode, double seconds) {
		keyDown(keyCode);
		run(seconds);
		keyUp(keyCode);
	}

	/** Clicks a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the open dialog. */
	public boolean clickDialog(int which) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
			return false;
		}
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
	public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
}
