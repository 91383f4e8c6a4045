package com.game.soldier;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: launches MainGame on Robolectric as its host and plays it from commands read on
 * standard input, one a line (with no input it just runs for -Dseconds, 8 by default):
 * wait S | tap X Y (camera pixels) | key NAME S (hold A, D, W, S, Z, X, LEFT, RIGHT, UP, DOWN for S
 * seconds) | back | ok | cancel | state. -Dsim=COUNTRY, -Dstage=N and -Dlife=N set the host's state first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The host leaves threads behind; the game is over, so the launcher ends them.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		// The host's state before the start: -Dsim=vn puts in a SIM card of that country (the
		// original graphic mode), -Dstage=N and -Dlife=N stand for progress saved before.
		if (System.getProperty("sim") != null) {
			Player.setSimCountry(System.getProperty("sim"));
		}
		if (System.getProperty("stage") != null || System.getProperty("life") != null) {
			Player.save(Integer.getInteger("stage", 1), Integer.getInteger("life", 5));
		}
		Player player = new Player();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("> commands: wait S | tap X Y | key NAME S | back | ok | cancel | state | quit");
		String line = in.readLine();
		if (line == null) {
			player.run(Double.parseDouble(System.getProperty("seconds", "8")));
			state(player);
			return;
		}
		for (; line != null; line = in.readLine()) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "wait": player.run(Double.parseDouble(w[1])); break;
				case "tap": player.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
				case "key": player.hold(KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase()),
						w.length > 2 ? Double.parseDouble(w[2]) : 0.2); break;
				case "back": player.keyDown(KeyEvent.KEYCODE_BACK); player.keyUp(KeyEvent.KEYCODE_BACK); break;
				case "ok": System.out.println("> clicked: " + player.clickDialog(Player.POSITIVE)); break;
				case "cancel": System.out.println("> clicked: " + player.clickDialog(Player.NEGATIVE)); break;
				case "quit": return;
				default: break;
			}
			state(player);
		}
	}

	private static String sceneName(int scene) {
		switch (scene) {
			case MainGame.SCENE_MENU: return "menu";
			case MainGame.SCENE_GAME: return "2D stage";
			case MainGame.SCENE_GAME3D: return "3D stage";
			case MainGame.SCENE_ENDSTAGE: return "stage end";
			case MainGame.SCENE_ENDING: return "ending";
			default: return "splash";
		}
	}

	private static void state(Player player) {
		MainGame game = player.game;
		StringBuilder s = new StringBuilder("> scene " + sceneName(game.mySttScene) + (MainGame.isLoading ? " (loading)" : "")
				+ ", stage " + game.infoStage + ", lives " + game.infoLife + ", gun " + game.infoGun
				+ ", camera centre " + game.getCamera().getCenterX() + "," + game.getCamera().getCenterY());
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
			s.append(", dialog \"").append(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog).getMessage())
					.append("\" (ok / cancel)");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			s.append(", toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
		}
		System.out.println(s);
	}
}
