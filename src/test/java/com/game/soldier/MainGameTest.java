/*
 * Checks the start of the game and the connection helper. Saved progress is written before the
 * activity is created, then the test waits for the menu and looks at its scene, its sprites and
 * the rewarded ad. The second test swaps in the Robolectric shadow of ConnectivityManager to check
 * that a network with no info counts as no connection.
 */
package com.game.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start: MainGame, launched as its host launches it, shows the splash and then the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	@Before
	public void resetStatics() {
		TestState.reset();
	}

	@Test
	public void startsOnTheMenuWithTheSavedProgress() throws Exception {
		// Progress is saved before the game is created, so reading it must happen at creation.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("life", 7).putInt("stage", 3).commit();
		Player player = new Player();
		// Just after creation the game is either still loading or not yet on the menu.
		assertTrue(MainGame.isLoading || player.game.mySttScene != MainGame.SCENE_MENU);
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		assertSame(TestState.field(player.game.myMenuGame, "mScene"), player.game.getEngine().getScene());
		assertFalse(MainGame.isLoading);
		assertEquals(7, player.game.infoLife);
		assertEquals(3, player.game.infoStage);
		Object stage = TestState.field(player.game.myMenuGame, "stageSprite");
		// The stage sprite must be attached to the menu's own scene.
		assertSame(TestState.field(player.game.myMenuGame, "mScene"), ((org.andengine.entity.IEntity) stage).getParent());
		assertTrue(((com.google.android.gms.ads.reward.RewardedVideoAd) TestState.field(player.game, "mRewardedVideoAd")).isLoaded());
	}

	@Test
	public void aNetworkWhoseInfoIsGoneIsNotAConnection() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager connectivity = shadowOf(context.getSystemService(ConnectivityManager.class));
		// All networks are removed first, so the two added below are the only ones the helper
		// sees.
		connectivity.clearAllNetworks();
		connectivity.addNetwork(ShadowNetwork.newInstance(1), null);
		assertFalse(GameUtils.isConnected(context));
		// A connected Wi-Fi network added beside the one with no info makes the helper report a
		// connection.
		connectivity.addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(GameUtils.isConnected(context));
	}
}
