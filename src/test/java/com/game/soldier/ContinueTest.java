/*
 * Tests of Continue on the menu. Each saves a stage and a number of lives before creating the
 * game, taps Continue through Player, and then checks which screen the engine shows, the soldier's
 * movement, the enemy reset or the toast, going by the saved values. Statics are cleared before
 * each test so no loading flag or mode carries over.
 */
package com.game.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Continue from the menu: the saved 2D or pseudo-3D stage, or the toast with no lives. */
@RunWith(RobolectricTestRunner.class)
public class ContinueTest {

	@Before
	public void resetStatics() {
		TestState.reset();
	}

	@Test
	public void continueLoadsTheSaved2DStage() throws Exception {
		// Stage 3 with 4 lives leads to the 2D screen.
		Player player = Player.continueSaved(3, 4);
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME));
		assertEquals(3, player.game.myGameScreen.myStage);
		assertEquals(4, player.game.infoLife);
		assertSame(TestState.field(player.game.myGameScreen, "mScene"), player.game.getEngine().getScene());
	}

	@Test
	public void continueWithStage2LoadsThePseudo3DStageWhereKeysMoveTheSoldier() throws Exception {
		Player player = Player.continueSaved(2, 4);
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME3D));
		GameScreen3D screen = player.game.myGameScreen3D;
		// The stage is a private field, so it is read through reflection and compared as a boxed
		// Integer.
		assertEquals(2, TestState.field(screen, "myStage"));
		assertSame(TestState.field(screen, "mScene"), player.game.getEngine().getScene());
		// Frames run first so the stage settles before the starting position is read.
		player.run(1.5);
		Body body = screen.mainCharacter.myBody;
		float x = body.getPosition().x;
		player.hold(KeyEvent.KEYCODE_D, 1);
		// The position is in physics-body units, and moving more than 0.5 counts as a real move.
		assertTrue("moved right: " + x + " -> " + body.getPosition().x, body.getPosition().x > x + 0.5f);
		float right = body.getPosition().x;
		player.hold(KeyEvent.KEYCODE_A, 1);
		assertTrue(body.getPosition().x < right - 0.5f);
		// The on-screen pad's right arrow does the same.
		float left = body.getPosition().x;
		float bottom = player.game.getCamera().getHeight();
		// The point is measured up from the camera's bottom edge, so it stays on the pad whatever
		// the camera height.
		player.touch(MotionEvent.ACTION_DOWN, 116, bottom - 94);
		player.run(1);
		player.touch(MotionEvent.ACTION_UP, 116, bottom - 94);
		assertTrue(body.getPosition().x > left + 0.5f);
	}

	/** A pseudo-3D layer's enemies are reset as their layer comes up; one that died fights again. */
	@Test
	public void aPseudo3DEnemyThatDiedIsResetWithItsHealth() throws Exception {
		Player player = Player.continueSaved(2, 4);
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME3D));
		int killed = 0;
		for (Object enemy : (Object[]) TestState.field(player.game.myGameScreen3D, "enemyLayer2")) {
			// Types above TYPE_GUN are skipped, and only the others are killed and reset.
			if ((Integer) TestState.field(enemy, "myType") > Monster3DStatic.TYPE_GUN) {
				continue;
			}
			((Monster3DStatic) enemy).reset();
			// With health at zero the bullet check marks the enemy dead; the reset that follows
			// must bring it back so the same check leaves it alive.
			TestState.set(enemy, "health", 0);
			TestState.call(enemy, "testCollideBullet");
			assertTrue((Boolean) TestState.field(enemy, "isDie"));
			((Monster3DStatic) enemy).reset();
			TestState.call(enemy, "testCollideBullet");
			assertFalse((Boolean) TestState.field(enemy, "isDie"));
			killed++;
		}
		// At least one enemy must have gone through the cycle, or the loop proved nothing.
		assertTrue(killed > 0);
	}

	@Test
	public void continueWithNoLivesShowsTheToastAndStaysOnTheMenu() throws Exception {
		Player player = Player.continueSaved(3, 0);
		// The scene id never changes here, so fixed frames give the toast time to appear.
		player.run(1);
		assertEquals("Run out of life!", ShadowToast.getTextOfLatestToast());
		assertEquals(MainGame.SCENE_MENU, player.game.mySttScene);
		assertSame(TestState.field(player.game.myMenuGame, "mScene"), player.game.getEngine().getScene());
	}
}
