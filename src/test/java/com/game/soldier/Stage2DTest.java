package com.game.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** New game from the menu, and the 2D stage played from the keys and the on-screen controls. */
@RunWith(RobolectricTestRunner.class)
public class Stage2DTest {

	private Player player;
	private GameScreen2D screen;

	@Before
	public void startStage1() throws Exception {
		TestState.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("life", 3).putInt("stage", 6).putInt("Gun", 30).commit();
		player = new Player();
		screen = player.newGame();
	}

	@Test
	public void newGameLoadsStage1WithResetProgress() throws Exception {
		assertEquals(MainGame.SCENE_GAME, player.game.mySttScene);
		assertEquals(1, screen.myStage);
		assertEquals(1, player.game.infoStage);
		assertEquals(15, player.game.infoLife);
		assertEquals(10, player.game.infoGun);
		assertSame(TestState.field(screen, "mScene"), player.game.getEngine().getScene());
		assertEquals(GameScreen2D.GAME_STT_FIGHT, screen.gameStt);
	}

	@Test
	public void soldierStandsOnTheGroundAndTheCameraFollows() {
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		player.run(1);
		float y = soldier.getY();
		player.run(1);
		assertEquals(y, soldier.getY(), 1f);
		assertTrue(soldier.getY() < player.game.getCamera().getYMax());
		float cameraX = player.game.getCamera().getCenterX();
		player.hold(KeyEvent.KEYCODE_D, 3);
		assertTrue(player.game.getCamera().getCenterX() > cameraX);
	}

	@Test
	public void heldRightKeyMovesTheSoldierRightAndLeftKeyBack() {
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		float x = soldier.getX();
		player.hold(KeyEvent.KEYCODE_D, 1);
		float right = soldier.getX();
		assertTrue("moved right: " + x + " -> " + right, right > x + 20);
		player.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertTrue(soldier.getX() < right - 20);
	}

	@Test
	public void jumpKeyLiftsTheSoldier() {
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		float ground = soldier.getY();
		player.keyDown(KeyEvent.KEYCODE_Z);
		float top = ground;
		for (int i = 0; i < 20; i++) {
			player.run(0.03);
			top = Math.min(top, soldier.getY());
		}
		player.keyUp(KeyEvent.KEYCODE_Z);
		assertTrue("jumped: " + ground + " -> " + top, top < ground - 20);
		player.run(2);
		assertEquals(ground, soldier.getY(), 2f);
	}

	@Test
	public void soldierFiresBulletsThatTheGameMoves() throws Exception {
		player.hold(KeyEvent.KEYCODE_X, 0.5);
		boolean[] inUse = (boolean[]) TestState.field(screen.mainCharacter, "isUse");
		int slot = -1;
		for (int i = 0; i < inUse.length; i++) {
			if (inUse[i]) {
				slot = i;
			}
		}
		assertTrue("a bullet is in flight", slot >= 0);
		AnimatedSprite bullet = ((AnimatedSprite[]) TestState.field(screen.mainCharacter, "bullet_R_Sprite"))[slot];
		float x = bullet.getX();
		player.run(0.1);
		assertTrue(bullet.getX() != x);
	}

	@Test
	public void theAButtonJumpsAndTheOnScreenPadMovesTheSoldier() throws Exception {
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		float ground = soldier.getY();
		org.andengine.entity.sprite.ButtonSprite a = (org.andengine.entity.sprite.ButtonSprite) TestState.field(screen, "buttonA");
		assertNotNull(a);
		float aX = a.getX() + a.getWidthScaled() / 2, aY = a.getY() + a.getHeightScaled() / 2;
		player.touch(MotionEvent.ACTION_DOWN, aX, aY);
		float top = ground;
		for (int i = 0; i < 20; i++) {
			player.run(0.03);
			top = Math.min(top, soldier.getY());
		}
		player.touch(MotionEvent.ACTION_UP, aX, aY);
		assertTrue("A jumped: " + ground + " -> " + top, top < ground - 20);
		player.run(1.5);

		// The visible pad's right and left arrows, near the bottom left corner.
		float bottom = player.game.getCamera().getHeight();
		float x = soldier.getX();
		player.touch(MotionEvent.ACTION_DOWN, 116, bottom - 94);
		player.run(1);
		player.touch(MotionEvent.ACTION_UP, 116, bottom - 94);
		float right = soldier.getX();
		assertTrue("pad moved right: " + x + " -> " + right, right > x + 20);
		player.touch(MotionEvent.ACTION_DOWN, 52, bottom - 84);
		player.run(1);
		player.touch(MotionEvent.ACTION_UP, 52, bottom - 84);
		assertTrue("pad moved left: " + right + " -> " + soldier.getX(), soldier.getX() < right - 20);
	}

	@Test
	public void aHitCostsALife() throws Exception {
		int lives = player.game.infoLife;
		WinLoseTest.hitSoldier(player);
		player.run(9);
		assertEquals(lives - 1, player.game.infoLife);
		assertEquals(GameScreen2D.GAME_STT_FIGHT, screen.gameStt);
	}
}
