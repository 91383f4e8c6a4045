package com.game.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: MainGame, launched as its host launches it, shows the splash and then the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	@Before
	public void resetStatics() {
		TestState.reset();
	}

	@Test
	public void startsOnTheMenuWithTheSavedProgress() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("life", 7).putInt("stage", 3).commit();
		Player player = new Player();
		assertTrue(MainGame.isLoading || player.game.mySttScene != MainGame.SCENE_MENU);
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		assertSame(TestState.field(player.game.myMenuGame, "mScene"), player.game.getEngine().getScene());
		assertFalse(MainGame.isLoading);
		assertEquals(7, player.game.infoLife);
		assertEquals(3, player.game.infoStage);
	}
}
