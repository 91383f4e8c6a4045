/*
 * Robolectric tests drive MainGame through Player with key presses, dialog clicks, touches and
 * real-time frames. They then check the engine's scene, the dialogs, SharedPreferences, the
 * started activities, ad callbacks and analytics log lines. Before each test TestState.reset
 * clears the static state that MainGame keeps, such as isLoading and adsMode, which would
 * otherwise carry over from one test to the next. Scene changes are awaited with runUntilScene,
 * which waits for the scene id and for the end of loading together.
 */
package com.game.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.entity.shape.IAreaShape;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The back key (in a stage and on the menu), the saved progress, the ads and analytics, and the
 * pause and resume of the scene's music.
 */
@RunWith(RobolectricTestRunner.class)
public class BackSaveAdsTest {

	/**
	 * JUnit runs this before every test, so each game starts from cleared statics.
	 */
	@Before
	public void resetStatics() {
		TestState.reset();
	}

	/**
	 * A press and a release, so the game sees a whole key press as a device sends it.
	 */
	private static void back(Player player) {
		player.keyDown(KeyEvent.KEYCODE_BACK);
		player.keyUp(KeyEvent.KEYCODE_BACK);
	}

	/**
	 * The test fails unless the newest alert dialog exists and is on screen.
	 */
	private static AlertDialog shownAlertDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	/**
	 * This is the preferences file named by MainGame.PREFS_NAME, so the test reads exactly what
	 * the game wrote.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainGame.PREFS_NAME, Context.MODE_PRIVATE);
	}

	// ---- Back key ----

	@Test
	public void backInAStageAsksBackToMenuWithTheStagePausedAndOkReturnsToTheMenu() throws Exception {
		Player player = new Player();
		GameScreen2D screen = player.newGame();
		// The stage's scene is taken before the back press, so later checks compare against the
		// same object.
		Scene stage = player.game.getEngine().getScene();
		back(player);
		AlertDialog dialog = shownAlertDialog();
		assertEquals("Back to Menu?", shadowOf(dialog).getMessage().toString());
		// An ignored update means the engine no longer advances the stage while the question is
		// open.
		assertTrue(stage.isIgnoreUpdate());
		// Frames run for 0.2 s to show that time passing does not close the dialog.
		player.run(0.2);
		assertTrue(dialog.isShowing());
		assertTrue(player.clickDialog(Player.POSITIVE));
		assertFalse(dialog.isShowing());
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		// The menu's own scene must be the one the engine shows, not only the scene id.
		assertSame(TestState.field(player.game.myMenuGame, "mScene"), player.game.getEngine().getScene());
		assertFalse(player.game.isDialog);
		// The stage left behind has unloaded its number texture.
		assertFalse(((BitmapTextureAtlas) TestState.field(screen, "numbAtlas")).isLoaded());
	}

	@Test
	public void cancelOnBackToMenuResumesTheStage() throws Exception {
		Player player = new Player();
		player.newGame();
		Scene stage = player.game.getEngine().getScene();
		back(player);
		// The positive case shows the pause, so clearing it below can only come from the negative
		// button.
		assertTrue(stage.isIgnoreUpdate());
		assertTrue(player.clickDialog(Player.NEGATIVE));
		assertFalse(stage.isIgnoreUpdate());
		assertFalse(player.game.isDialog);
		// Frames keep running to show that no switch away from the stage was left pending.
		player.run(0.3);
		assertEquals(MainGame.SCENE_GAME, player.game.mySttScene);
		assertSame(stage, player.game.getEngine().getScene());
	}

	@Test
	public void backOnTheMenuAsksToRateAndItsPositiveButtonQuits() throws Exception {
		Player player = new Player();
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		back(player);
		AlertDialog dialog = shownAlertDialog();
		// The expected texts come from the app's resources, so the test follows any translation.
		assertEquals(player.game.getString(R.string.rate_us_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(player.game.getString(R.string.rate_us_dialog_message), shadowOf(dialog).getMessage().toString());
		// Checked first, so the finishing state seen after the click comes from the positive
		// button.
		assertFalse(player.game.isFinishing());
		assertTrue(player.clickDialog(Player.POSITIVE));
		assertTrue(player.game.isFinishing());
	}

	/**
	 * The rate dialog's negative button asks for the store with a market:// intent, which the
	 * filter drops; an intent passes only without ACTION_SEND and with no data or a URI of empty
	 * path whose scheme is not a market one.
	 */
	@Test
	public void startActivityLetsThroughOnlyIntentsWithoutAStoreOrAPath() throws Exception {
		Player player = new Player();
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		Application application = RuntimeEnvironment.getApplication();
		back(player);
		AlertDialog dialog = shownAlertDialog();
		assertTrue(player.clickDialog(Player.NEGATIVE));
		assertFalse(dialog.isShowing());
		// Nothing is started, so the store intent from the negative button never reached the host.
		assertNull(shadowOf(application).getNextStartedActivity());
		assertFalse(player.game.isFinishing());
		// The dialog is closed, so the back key asks again.
		back(player);
		// A new dialog object shows that the back key built the question again.
		assertNotSame(dialog, shownAlertDialog());

		MainGame game = player.game;
		Intent noData = new Intent(Intent.ACTION_VIEW);
		Intent webSite = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"));
		// getNextStartedActivity takes one intent off the queue, so each passing intent is matched
		// and the queue is empty again for the next check.
		for (Intent passes : new Intent[] { noData, webSite }) {
			game.startActivity(passes);
			assertSame(passes, shadowOf(application).getNextStartedActivity());
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		Intent marketWithPath = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details/x"));
		Intent webPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/page"));
		// A null intent is included; the loop expects it to start nothing and throw nothing.
		for (Intent dropped : new Intent[] { send, marketWithPath, webPage, null }) {
			game.startActivity(dropped);
			assertNull(shadowOf(application).getNextStartedActivity());
		}
	}

	@Test
	public void backDoesNothingMoreWhileLoadingOrWithADialogOpen() throws Exception {
		Player player = new Player();
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		player.run(0.3);
		// Pressing and releasing New starts the switch to stage 1, which loads on the next frame.
		IAreaShape buttonNew = (IAreaShape) TestState.field(player.game.myMenuGame, "buttonNewSprite");
		// This is the centre of New in camera pixels, as tapEntity computes it, but the press and
		// the release are sent apart so the loading state can be checked right after the release.
		float x = buttonNew.getX() + buttonNew.getWidthScaled() / 2 - player.game.getCamera().getXMin();
		float y = buttonNew.getY() + buttonNew.getHeightScaled() / 2 - player.game.getCamera().getYMin();
		player.touch(MotionEvent.ACTION_DOWN, x, y);
		player.run(0.1);
		player.touch(MotionEvent.ACTION_UP, x, y);
		// Loading is still raised because SceneSwitcher loads the stage only on a later engine
		// update.
		assertTrue(MainGame.isLoading);
		back(player);
		// No dialog is built at all while loading, and the dialog flag stays down.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(player.game.isDialog);

		assertTrue(player.runUntilScene(MainGame.SCENE_GAME));
		back(player);
		AlertDialog dialog = shownAlertDialog();
		back(player);
		// A second back press with the question open shows no new dialog, so only one dialog was
		// ever shown.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	// ---- Saved progress ----

	@Test
	public void progressIsSavedOnBackAndOnStop() throws Exception {
		Player player = new Player();
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		MainGame game = player.game;
		// Values are set straight on the game, and back on the menu must write them.
		game.infoStage = 7;
		game.infoLife = 9;
		game.infoGun = 30;
		game.regGame = 0;
		MainGame.adsMode = MainGame.ADS_MODE_NONE;
		back(player);
		SharedPreferences prefs = prefs();
		// The -5 default makes a key that was never written fail the check instead of matching by
		// chance.
		assertEquals(7, prefs.getInt("stage", -5));
		assertEquals(9, prefs.getInt("life", -5));
		assertEquals(30, prefs.getInt("Gun", -5));
		assertEquals(0, prefs.getInt("KHGame", -5));
		assertEquals(MainGame.ADS_MODE_NONE, prefs.getInt("ads_mode", -5));

		// New values tell the save on stop apart from the earlier save on back.
		game.infoStage = 8;
		game.infoLife = 4;
		game.infoGun = 20;
		game.regGame = 1;
		MainGame.adsMode = MainGame.ADS_MODE_ADMOB;
		// Pause comes before stop, the order in which Android's lifecycle runs.
		player.controller.pause().stop();
		assertEquals(8, prefs.getInt("stage", -5));
		assertEquals(4, prefs.getInt("life", -5));
		assertEquals(20, prefs.getInt("Gun", -5));
		assertEquals(1, prefs.getInt("KHGame", -5));
		assertEquals(MainGame.ADS_MODE_ADMOB, prefs.getInt("ads_mode", -5));
	}

	/** KHGame is read too, but without a Vietnamese country the created game always sets regGame to 1. */
	@Test
	public void savedGunAndAdsModeAreReadAtCreate() {
		// commit writes synchronously, so the values are in place before the game is created and
		// reads them.
		prefs().edit().putInt("Gun", 25).putInt("ads_mode", MainGame.ADS_MODE_ADMOB).putInt("KHGame", 0).commit();
		Player player = new Player();
		assertEquals(25, player.game.infoGun);
		assertEquals(MainGame.ADS_MODE_ADMOB, MainGame.adsMode);
		assertEquals(1, player.game.regGame);
	}

	// ---- Ads and analytics ----

	@Test
	public void theBannerIsAttachedOverTheGame() {
		Player player = new Player();
		View banner = player.game.unityAdsBanner;
		// The banner sits inside topBannerView, which shares the frame with the render surface at
		// index 1, above the surface at index 0.
		assertSame(player.game.topBannerView, banner.getParent());
		ViewGroup frame = (ViewGroup) player.game.topBannerView.getParent();
		assertSame(frame, player.surface().getParent());
		assertEquals(0, frame.indexOfChild(player.surface()));
		assertEquals(1, frame.indexOfChild(player.game.topBannerView));
		assertEquals(View.VISIBLE, player.game.topBannerView.getVisibility());
		assertTrue(banner.isShown());
		// Player makes the activity visible, so layout has run and a banner that is really on
		// screen has a nonzero size.
		assertTrue(banner.getWidth() > 0 && banner.getHeight() > 0);
	}

	/** Each scene's load asks for an ad: the menu's shows one placement and logs it, unless ads are off. */
	@Test
	public void theMenuShowsAnAdAndLogsItOnlyWithAdsOn() throws Exception {
		// Filled in the order the ad callbacks arrive.
		final List<String> heard = new ArrayList<String>();
		UnityAds.addListener(new IUnityAdsListener() {
			public void onUnityAdsReady(String placement) {
			}

			public void onUnityAdsStart(String placement) {
				heard.add("start " + placement);
			}

			public void onUnityAdsFinish(String placement, UnityAds.FinishState state) {
				heard.add("finish " + placement + " " + state);
			}

			public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
				heard.add("error " + message);
			}
		});
		Player player = new Player();
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		player.run(0.2);
		// Exactly one start and one finish are expected; the list is printed if the count differs.
		assertEquals(heard.toString(), 2, heard.size());
		// The placement is read from the start entry, and either known placement is accepted.
		String placement = heard.get(0).substring("start ".length());
		assertTrue(placement, placement.equals(MainGame.UNITYADS_INTERSTITIAL_PLACEMENT_)
				|| placement.equals(MainGame.UNITYADS_REWARDVIDEO_PLACEMENT_));
		assertEquals("finish " + placement + " COMPLETED", heard.get(1));
		assertTrue(analyticsLog().contains("event ad_impression {ad_format=interstitial}"));
		// The first game is fully destroyed before a second one is created.
		player.controller.pause().stop().destroy();

		TestState.reset();
		heard.clear();
		ShadowLog.clear();
		// ads_mode is read when the game is created, so it is saved before the new Player.
		prefs().edit().putInt("ads_mode", MainGame.ADS_MODE_NONE).commit();
		player = new Player();
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		player.run(0.2);
		assertTrue(heard.toString(), heard.isEmpty());
		assertFalse(analyticsLog().contains("event ad_impression {ad_format=interstitial}"));
	}

	@Test
	public void newGameLogsItsEventsToTheAnalytics() throws Exception {
		Player player = new Player();
		player.newGame();
		List<String> log = analyticsLog();
		assertTrue(log.toString(), log.contains("event select_content {value=new_game}"));
		assertTrue(log.toString(), log.contains("event level_start {level=1}"));
	}

	private static List<String> analyticsLog() {
		List<String> messages = new ArrayList<String>();
		// ShadowLog keeps the app's log calls; the analytics events are the messages under this
		// tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			messages.add(item.msg);
		}
		return messages;
	}

	// ---- Pause and resume ----

	@Test
	public void pauseAndResumePauseAndResumeTheMusicOfTheMenuAndOfAStage() throws Exception {
		Player player = new Player();
		assertTrue(player.runUntilScene(MainGame.SCENE_MENU));
		// Frames run so the music has started before the pause.
		player.run(0.3);
		MenuScene menu = player.game.myMenuGame;
		assertTrue(menu.backGroundMusic.isPlaying());
		player.controller.pause();
		assertFalse(menu.backGroundMusic.isPlaying());
		player.controller.resume();
		assertTrue(menu.backGroundMusic.isPlaying());

		GameScreen2D stage = player.newGame();
		// The stage has its own music object, so this pause and resume act on the stage's music,
		// not the menu's.
		assertNotSame(menu.backGroundMusic, stage.backGroundMusic);
		assertTrue(stage.backGroundMusic.isPlaying());
		player.controller.pause();
		assertFalse(stage.backGroundMusic.isPlaying());
		player.controller.resume();
		assertTrue(stage.backGroundMusic.isPlaying());
	}
}
