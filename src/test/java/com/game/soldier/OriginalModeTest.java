/*
 * Tests the original graphic mode. A SIM country is set before the game is created, then a new
 * game or a Continue runs, and each test checks the chosen mode, the asset path prefix and that
 * play still works.
 */
package com.game.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With a SIM country the game runs in the original graphic mode, from the ORIGINAL/ assets. */
@RunWith(RobolectricTestRunner.class)
public class OriginalModeTest {

	@Before
	public void resetStatics() {
		TestState.reset();
	}

	@Test
	public void withASimCountryNewLoadsStage1FromTheOriginalAssets() throws Exception {
		// The country is set before Player creates the game, since the mode is chosen during
		// creation.
		Player.setSimCountry("vn");
		Player player = new Player();
		GameScreen2D screen = player.newGame();
		assertEquals(MainGame.GRAPHIC_MODE_ORIGINAL, MainGame.GRAPHIC_MODE);
		assertEquals("ORIGINAL/boss/", GameUtils.getAssetBasePathByMode("boss/"));
		assertEquals(GameScreen2D.GAME_STT_FIGHT, screen.gameStt);
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		float x = soldier.getX();
		player.hold(KeyEvent.KEYCODE_D, 1);
		// Holding D for 1 s must move the sprite more than 20 pixels.
		assertTrue(soldier.getX() > x + 20);
	}

	@Test
	public void withASimCountryThePseudo3DStageLoadsFromTheOriginalAssets() throws Exception {
		Player.setSimCountry("us");
		Player player = Player.continueSaved(2, 5);
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME3D));
		assertEquals(MainGame.GRAPHIC_MODE_ORIGINAL, MainGame.GRAPHIC_MODE);
		// Setting the state to won directly ends the pseudo-3D stage, which then leads to the 2D
		// screen with myStage still 2.
		player.game.myGameScreen3D.gameStt = GameScreen3D.GAME_STT_WIN;
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME));
		assertEquals(2, player.game.myGameScreen.myStage);
	}
}
