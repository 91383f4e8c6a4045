/*
 * Plays whole stages through a Player on Robolectric, from winning or losing to the scene that
 * follows. A win is forced by setting the current screen's gameStt to WIN, and a loss by hitting
 * the soldier when he has one life left. Each test then runs frames until the expected scene
 * appears, and checks stage, lives and released resources, or answers the reborn dialog. Progress
 * comes from newGame, continueSaved or save, after the static flags are reset.
 */
package com.game.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.shape.IAreaShape;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Winning a stage (stage end, next stage, ending) and losing one (the reborn offer). */
@RunWith(RobolectricTestRunner.class)
public class WinLoseTest {

	@Before
	public void resetStatics() {
		TestState.reset();
	}

	/** Wins the current stage as the boss's death does, and waits for the stage-end screen. */
	private static void winStage(Player player) {
		// Only sets the state of the screen that matches the current scene; callers then run
		// frames until the scene changes.
		if (player.game.mySttScene == MainGame.SCENE_GAME3D) {
			player.game.myGameScreen3D.gameStt = GameScreen3D.GAME_STT_WIN;
		} else {
			player.game.myGameScreen.gameStt = GameScreen2D.GAME_STT_WIN;
		}
	}

	private static void tapQuestionButton(Player player, String button) throws Exception {
		// Runs 0.3 s of frames, then taps the end-stage entity held in the named field.
		player.run(0.3);
		player.tapEntity((IAreaShape) TestState.field(player.game.endStage, button));
	}

	@Test
	public void aWonStageLeadsToTheStageEndWithOneMoreLifeAndNextLoadsTheNextStage() throws Exception {
		Player player = new Player();
		GameScreen2D stage = player.newGame();
		winStage(player);
		assertTrue(player.runUntilScene(MainGame.SCENE_ENDSTAGE));
		player.assertUnloaded(stage, "backgroundAtlas", "bannerAdsBgAtlas", "medalAtlas", "numbAtlas");
		// Winning stage 1 raises 15 lives to 16 and the stage to 2.
		assertEquals(16, player.game.infoLife);
		assertEquals(2, player.game.infoStage);
		tapQuestionButton(player, "nextButton");
		// Stage 2 opens in its pseudo-3D part.
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME3D));
		assertEquals(2, TestState.field(player.game.myGameScreen3D, "myStage"));
	}

	@Test
	public void everyStageLoadsInTurnSkippingStage8AndBackGoesToTheMenu() throws Exception {
		Player player = Player.continueSaved(3, 5);
		// Walks the stages 3, 4, 5, 6, 7, 9 ... 15, with 7 going straight to 9.
		for (int stage = 3; stage <= 15; stage = stage == 7 ? 9 : stage + 1) {
			// Within this range only stages 4 (4 % 8 = 4), 10 (2) and 12 (4) start in pseudo-3D.
			if (stage % 8 == 2 || stage % 8 == 4) {
				// The pseudo-3D part comes first; winning it leads to the stage's 2D part.
				assertTrue("stage " + stage, player.runUntilScene(MainGame.SCENE_GAME3D));
				player.run(0.5);
				winStage(player);
				player.run(1);
			}
			assertTrue("stage " + stage, player.runUntilScene(MainGame.SCENE_GAME));
			assertEquals(stage, player.game.myGameScreen.myStage);
			player.run(0.5);
			winStage(player);
			assertTrue(player.runUntilScene(MainGame.SCENE_ENDSTAGE));
			assertEquals(stage == 7 ? 9 : stage + 1, player.game.infoStage);
			// After stage 15 there is no Next; the back button after the loop leads to the menu.
			if (stage < 15) {
				tapQuestionButton(player, "nextButton");
			}
		}
		tapQuestionButton(player, "backButton");
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		assertEquals(16, player.game.infoStage);
	}

	@Test
	public void winningStage16LeadsToTheEndingAndThenTheMenu() throws Exception {
		Player player = Player.continueSaved(16, 5);
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME));
		player.run(0.5);
		winStage(player);
		assertTrue(player.runUntilScene(MainGame.SCENE_ENDING));
		FinishScene ending = player.game.myEnding;
		assertNotNull(ending);
		// The ending is given a limit of 120, longer than the default.
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU, 120));
		player.assertUnloaded(ending, "helicopterAtlas", "islandAtlas", "expAtlas");
		// Reads the ending's explosion sound's mReleased field to check that it was released.
		assertTrue((Boolean) TestState.field(ending.soundExplode, "mReleased"));
	}

	/** Hits the soldier as an enemy's bullet does, once his blinking start is over. */
	static void hitSoldier(Player player) throws Exception {
		MainSoldier2D soldier = player.game.myGameScreen.mainCharacter;
		// Waits at most 100 steps of 0.1 s while the blinking lasts, then calls getCollision as an
		// enemy's bullet would.
		for (int i = 0; i < 100 && (Integer) TestState.field(soldier, "timeCreate") > 0; i++) {
			player.run(0.1);
		}
		soldier.getCollision();
	}

	/** Continues stage 1 with one life and loses it to a hit: the reborn offer appears. */
	private static Player loseTheLastLife() throws Exception {
		Player player = Player.continueSaved(1, 1);
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME));
		hitSoldier(player);
		// Up to 10 s for the screen to reach LOSE, then 0.5 s for the offer dialog.
		for (int i = 0; i < 100 && player.game.myGameScreen.gameStt != GameScreen2D.GAME_STT_LOSE; i++) {
			player.run(0.1);
		}
		player.run(0.5);
		return player;
	}

	@Test
	public void takingTheRebornOfferGrantsFiveLivesAndPlayResumes() throws Exception {
		Player player = loseTheLastLife();
		assertEquals(0, player.game.infoLife);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(player.clickDialog(Player.POSITIVE));
		player.run(1);
		// Accepting gives 5 lives and counts one watched video.
		assertEquals(5, player.game.infoLife);
		assertEquals(1, player.game.numberWatchVideoReborn);
		assertEquals(GameScreen2D.GAME_STT_FIGHT, player.game.myGameScreen.gameStt);
		assertTrue(player.game.getEngine().isRunning());
		// The engine runs and the scene takes updates again, so play has resumed.
		assertFalse(player.game.getEngine().getScene().isIgnoreUpdate());
	}

	@Test
	public void cancellingTheRebornOfferFadesToTheMenuWithProgressReset() throws Exception {
		Player player = loseTheLastLife();
		assertTrue(player.clickDialog(Player.NEGATIVE));
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		assertEquals(1, player.game.infoStage);
		// Declining resets progress to stage 1 with 15 lives.
		assertEquals(15, player.game.infoLife);
	}

	@Test
	public void afterThreeVideosTheOfferIsSkippedAndTheGameFadesToTheMenu() throws Exception {
		Player.save(1, 1);
		Player player = new Player();
		// With the counter already at its maximum, the loss skips the offer and fades to the menu
		// within a limit of 60.
		player.game.numberWatchVideoReborn = MainGame.MAX_WATCH_VIDEO_REBORN;
		player.continueGame();
		assertTrue(player.runUntilScene(MainGame.SCENE_GAME));
		hitSoldier(player);
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU, 60));
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
