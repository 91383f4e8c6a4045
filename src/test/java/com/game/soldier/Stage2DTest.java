/*
 * Plays the 2D stage through a Player on Robolectric and checks how the soldier moves, shoots and
 * takes hits. The setup saves progress that a new game must discard, then starts a new game, so
 * every test begins on stage 1. Some tests send keys, touches and seconds of frames through the
 * Player. Others use TestState to read private fields, place sprites and call one update or hit
 * test directly. continueStage tears down the running game and builds a new Player on saved
 * progress.
 */
package com.game.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		// Sets MainGame's static loading, SIM and ads-mode flags to known values before the game
		// is built.
		TestState.reset();
		// This saved progress (3 lives, stage 6, gun 30) differs from the new-game values 15, 1
		// and 10, so the first test can tell a reset from a load.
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
		// Player checks that the menu's two named atlases were released when the game left the
		// menu.
		player.assertUnloaded(player.game.myMenuGame, "moreGamesDragonBallAtlas", "moreGamesPorioAtlas");
	}

	@Test
	public void soldierStandsOnTheGroundAndTheCameraFollows() {
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		// The first second of frames lets the soldier settle, and the second must leave his Y
		// within 1 px, so he stands rather than falls.
		player.run(1);
		float y = soldier.getY();
		player.run(1);
		assertEquals(y, soldier.getY(), 1f);
		assertTrue(soldier.getY() < player.game.getCamera().getYMax());
		float cameraX = player.game.getCamera().getCenterX();
		// Three seconds of D walk him right, and the camera centre has to move with him.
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
		// The left arrow must bring him more than 20 px back from the point the D key reached.
		player.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1);
		assertTrue(soldier.getX() < right - 20);
	}

	@Test
	public void jumpKeyLiftsTheSoldier() {
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		float ground = soldier.getY();
		// Y grows downward, so the smallest Y over 20 steps of 0.03 s (0.6 s) is the top of the
		// jump.
		player.keyDown(KeyEvent.KEYCODE_Z);
		float top = ground;
		for (int i = 0; i < 20; i++) {
			player.run(0.03);
			top = Math.min(top, soldier.getY());
		}
		player.keyUp(KeyEvent.KEYCODE_Z);
		assertTrue("jumped: " + ground + " -> " + top, top < ground - 20);
		// Two seconds after release he must be back within 2 px of the ground he started on.
		player.run(2);
		assertEquals(ground, soldier.getY(), 2f);
	}

	@Test
	public void soldierFiresBulletsThatTheGameMoves() throws Exception {
		player.hold(KeyEvent.KEYCODE_X, 0.5);
		// The shot is found through the soldier's isUse flags, and the last slot in use is kept;
		// bullet_R_Sprite is indexed by the same slot.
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
		// Any change in X counts, whichever way the shot flies.
		assertTrue(bullet.getX() != x);
	}

	@Test
	public void theAButtonJumpsAndTheOnScreenPadMovesTheSoldier() throws Exception {
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		float ground = soldier.getY();
		org.andengine.entity.sprite.ButtonSprite a = (org.andengine.entity.sprite.ButtonSprite) TestState.field(screen, "buttonA");
		assertNotNull(a);
		// The touch goes to the centre of the A button, from its position plus half its scaled
		// size.
		float aX = a.getX() + a.getWidthScaled() / 2, aY = a.getY() + a.getHeightScaled() / 2;
		player.touch(MotionEvent.ACTION_DOWN, aX, aY);
		float top = ground;
		for (int i = 0; i < 20; i++) {
			player.run(0.03);
			top = Math.min(top, soldier.getY());
		}
		player.touch(MotionEvent.ACTION_UP, aX, aY);
		assertTrue("A jumped: " + ground + " -> " + top, top < ground - 20);
		// 1.5 s lets him land before the pad is tried.
		player.run(1.5);

		// The visible pad's right and left arrows, near the bottom left corner.
		float bottom = player.game.getCamera().getHeight();
		float x = soldier.getX();
		// Each arrow is pressed for one second of frames and then released, and the soldier must
		// cover more than 20 px.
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

	private static float number(Object owner, String method) throws Exception {
		// Calls a no-argument method by reflection and widens its Number result to float; any
		// other result throws ClassCastException.
		return ((Number) TestState.call(owner, method)).floatValue();
	}

	/**
	 * Fires a flame bullet (tile 2, flipped: turned 90 degrees, its tip 24 px below its centre)
	 * whose tip lies 1 px inside the left edge of a target's box (centre cx, cy, half-sizes rx, ry,
	 * with the 8 px slack of the hit tests), lets the target test it, and tells whether it hit.
	 */
	private boolean flameHits(Object target, float cx, float cy, float rx, float ry) throws Exception {
		AnimatedSprite flame = screen.mainCharacter.bullet_F_Sprite[0];
		flame.setVisible(true);
		flame.setFlippedHorizontal(true);
		flame.setCurrentTileIndex(2);
		// The sprite's centre lands at x = cx - rx - 7, 1 px inside the slack edge cx - rx - 8,
		// and its tip, 24 px below its centre, lands at cy; for example, cx 100 and rx 20 put the
		// centre at 73, against an edge at 72.
		flame.setPosition(cx - rx - 7 - flame.getWidth() / 2, cy - 24 - flame.getHeight() / 2);
		TestState.call(target, "testBulletF");
		// A hit shows as the target hiding the flame, so a flame still visible means a miss.
		return !flame.isVisible();
	}

	private Monster2DStatic enemyStatic(int type) throws Exception {
		// Returns the first static enemy whose myType matches, and fails the test if none does.
		for (Monster2DStatic enemy : (Monster2DStatic[]) TestState.field(screen, "enemyStatic")) {
			if ((Integer) TestState.field(enemy, "myType") == type) {
				return enemy;
			}
		}
		throw new AssertionError("no enemy of type " + type);
	}

	@Test
	public void aFlameHitsWhereItsTurnedTipPoints() throws Exception {
		Object reward = ((Object[]) TestState.field(screen, "rewardStatic"))[0];
		assertTrue(flameHits(reward, number(reward, "getCenterX"), number(reward, "getCenterY"),
				number(reward, "getRadiusX"), number(reward, "getRadiusY")));
		Monster2DStatic standMan = enemyStatic(Monster2DStatic.TYPE_STAND_MAN);
		int health = standMan.health;
		assertTrue(flameHits(standMan, number(standMan, "getCenterX"), number(standMan, "getCenterY"),
				number(standMan, "getRadiusX"), number(standMan, "getRadiusY")));
		// One flame costs the stand man exactly one point of health.
		assertEquals(health - 1, standMan.health);
		Object boss = TestState.field(screen, "boss1");
		AnimatedSprite gun = (AnimatedSprite) TestState.field(boss, "gunLeftSprite");
		float rx = number(boss, "getRadiusGunX"), ry = number(boss, "getRadiusGunY");
		// The left gun's box centre is its sprite's top-left corner plus the gun radii.
		assertTrue(flameHits(boss, gun.getX() + rx, gun.getY() + ry, rx, ry));
		// The single flame leaves the first gun's health at 9.
		assertEquals(9, TestState.field(boss, "healthGun1"));
	}

	@Test
	public void aBossBulletThatHitsTheSoldierIsRetired() throws Exception {
		Object boss = TestState.field(screen, "boss1");
		AnimatedSprite bullet = ((AnimatedSprite[]) TestState.field(boss, "bulletSprite"))[0];
		MainSoldier2D soldier = screen.mainCharacter;
		bullet.setVisible(true);
		// The bullet is centred on the soldier, and updateBullet runs once with no frame between,
		// so only the hit test decides.
		bullet.setPosition(soldier.getCenterX() - bullet.getWidth() / 2, soldier.getCenterY() - bullet.getHeight() / 2);
		TestState.call(boss, "updateBullet");
		assertFalse(bullet.isVisible());
	}

	@Test
	public void aWaitingFortIsAliveAndAStandManAimsDiagonallyAtASoldierUpAndAside() throws Exception {
		Monster2DStatic fort = enemyStatic(Monster2DStatic.TYPE_MINI_FORT);
		// The mini fort is hidden while it waits, yet isDie reports it alive.
		assertFalse(((AnimatedSprite) TestState.field(fort, "mySprite")).isVisible());
		assertFalse(fort.isDie());

		Monster2DStatic standMan = enemyStatic(Monster2DStatic.TYPE_STAND_MAN);
		AnimatedSprite man = (AnimatedSprite) TestState.field(standMan, "mySprite");
		AnimatedSprite soldier = screen.mainCharacter.mySprite;
		// Puts the soldier's centre 100 px right of and 100 px above the stand man's; Y subtracts
		// the gap between his centre and his sprite's top, so a 30 px gap gives manCY - 130.
		soldier.setPosition(number(standMan, "getCenterX") + 100 - soldier.getWidth() / 2,
				number(standMan, "getCenterY") - 100 - (screen.mainCharacter.getCenterY() - soldier.getY()));
		// With timeFight at 0, the stand man acts in this update instead of waiting.
		TestState.set(standMan, "timeFight", 0);
		TestState.call(standMan, "updateStandMan");
		// Tile 1, not flipped, is the diagonal aim this test expects.
		assertEquals(1, man.getCurrentTileIndex());
		assertFalse(man.isFlippedHorizontal());
	}

	@Test
	public void aHiddenExplosionDoesNotFreeTheSlotOfAWalkingEnemyAgain() throws Exception {
		Monster2DMove enemy = (Monster2DMove) ((Object[]) TestState.field(screen, "enemyMove"))[0];
		AnimatedSprite explosion = (AnimatedSprite) TestState.field(enemy, "explodeSprite");
		int index = (Integer) TestState.field(enemy, "index");
		explosion.setVisible(true);
		// Tile 6 on a visible explosion makes updateExplode mark the enemy's slot free in
		// testEnemyMove.
		explosion.setCurrentTileIndex(6);
		TestState.call(enemy, "updateExplode");
		assertTrue(screen.testEnemyMove[index]);
		// The slot is taken again by a new enemy while the hidden explosion loops on.
		screen.testEnemyMove[index] = false;
		// The second pass at tile 6 must leave the reused slot as the new enemy left it.
		explosion.setCurrentTileIndex(6);
		TestState.call(enemy, "updateExplode");
		assertFalse(screen.testEnemyMove[index]);
	}

	/** Leaves stage 1 and continues the given stage, fighting. */
	private void continueStage(int stage) throws Exception {
		// The old game is paused, stopped and destroyed before statics are reset and a new Player
		// is made.
		player.controller.pause().stop().destroy();
		TestState.reset();
		player = Player.continueSaved(stage, 5);
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME));
		screen = player.game.myGameScreen;
	}

	@Test
	public void boss5sHiddenBulletsMissAndBoss8sHeartIsHitOverItsWholeHeight() throws Exception {
		continueStage(5);
		// timeCreate 0 ends the soldier's blinking start, so a bullet could now kill him; a hidden
		// bullet centred on him must not.
		TestState.set(screen.mainCharacter, "timeCreate", 0);
		AnimatedSprite bullet = ((AnimatedSprite[]) TestState.field(screen.boss5, "bulletSprite"))[0];
		bullet.setVisible(false);
		bullet.setPosition(screen.mainCharacter.getCenterX() - bullet.getWidth() / 2,
				screen.mainCharacter.getCenterY() - bullet.getHeight() / 2);
		TestState.call(screen.boss5, "updateBullet");
		assertFalse(TestState.field(screen.mainCharacter, "myStt").equals(TestState.field(screen.mainCharacter, "STT_DIE")));

		// Stage 16 is the one whose screen holds boss8.
		continueStage(16);
		Object boss = TestState.field(screen, "boss8");
		AnimatedSprite heart = (AnimatedSprite) TestState.field(boss, "mySprite");
		AnimatedSprite shot = screen.mainCharacter.bullet_R_Sprite[0];
		shot.setVisible(true);
		// The shot is centred across the heart and 20 px above its bottom edge, so it hits only if
		// the whole height of the heart is tested.
		shot.setPosition(heart.getX() + heart.getWidth() / 2 - shot.getWidth() / 2, heart.getY() + heart.getHeight() - 20);
		TestState.call(boss, "testCollideBullet");
		assertFalse(shot.isVisible());
		assertTrue(flameHits(boss, number(boss, "getCenterX"), number(boss, "getCenterY"), heart.getWidth() / 2, heart.getHeight() / 2));
	}

	@Test
	public void aHitCostsALife() throws Exception {
		int lives = player.game.infoLife;
		WinLoseTest.hitSoldier(player);
		// hitSoldier waits out the blinking and makes the hit; nine seconds later the lives are
		// one fewer and the fight goes on.
		player.run(9);
		assertEquals(lives - 1, player.game.infoLife);
		assertEquals(GameScreen2D.GAME_STT_FIGHT, screen.gameStt);
	}
}
