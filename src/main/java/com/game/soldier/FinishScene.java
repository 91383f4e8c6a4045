/*
 * Plays an ending cutscene and then hands control back to the menu. onLoadResources must run
 * before onLoadScene, because the sprites are built from its texture regions. An update handler
 * calls update about every 40 ms, and update drives a three-state machine held in myStt. In the
 * first state the helicopter lifts off the island and flies out of view. In the second, two
 * explosions play over the island. In the last, the scene unloads its own textures and sound,
 * builds a LoadingScene and a MenuScene, and switches to the menu.
 */
package com.game.soldier;

import com.game.scenemanager.IScenePattern;
import com.game.scenemanager.SceneSwitcher;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class FinishScene implements IScenePattern {

	/**
	 * States of the update state machine, taken in this order: helicopter departure, explosions,
	 * then switch to the menu.
	 */
	private static final int STT_ISLAND = 1;
	private static final int STT_ISLAND_EXP = 2;
	private static final int STT_FINISH = 3;
	
	/**
	 * Pixels per update step that the helicopter moves during its diagonal climb: 1 left and 2 up.
	 */
	public static final float addX = 1f;
	public static final float addY = 2f;
	
	/**
	 * Cap on countIsland; the counter stops at 25, so the countIsland == 2 setup in update runs
	 * exactly once.
	 */
	private static final int countIslandMax = 25;
	
	private static final long[] ANIMATED_FLY1 = { 100, 100, 100, 100, 100 };
	private static final long[] ANIMATED_FLY2 = { 100, 100, 100 };
	/**
	 * The last explosion frame holds for 7500 ms, so the 40 ms update step is sure to see tile 6
	 * and hide the sprite before the loop restarts.
	 */
	private static final long[] ANIMATED_EXP = { 75, 75, 75, 75, 75, 75, 7500 };

	public Sound soundExplode;
	
	private Rectangle sea;
	
	private int countIsland;
	private int myStt;
	
	/**
	 * Shared flag: in the climb it toggles each step so tiles 5 to 8 advance every other step; set
	 * true on entering STT_ISLAND_EXP so the second explosion starts only once.
	 */
	private boolean test;
	
	private MainGame mainGame;
	
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;

	private BitmapTextureAtlas helicopterAtlas;
	private TiledTextureRegion helicopterRegion;
	private AnimatedSprite helicopterSprite;

	private BitmapTextureAtlas islandAtlas;
	private TiledTextureRegion islandRegion;
	private AnimatedSprite islandSprite;

	private BitmapTextureAtlas expAtlas;
	private TiledTextureRegion expRegion;
	private AnimatedSprite expSprite1;
	private AnimatedSprite expSprite2;

	/**
	 * Only stores the game and camera size and starts at STT_ISLAND with a zero step counter; no
	 * textures are touched here.
	 */
	public FinishScene(MainGame mainGame, int CAMERA_WIDTH,int CAMERA_HEIGHT, int SAVED_COIN) {
		this.mainGame = mainGame;
		this.CAMERA_HEIGHT = CAMERA_HEIGHT;
		this.CAMERA_WIDTH = CAMERA_WIDTH;

		myStt = STT_ISLAND;
		countIsland = 0;
	}

	/**
	 * Atlas sizes split evenly into tiles: helicopter 816 px over 12 tiles is 68 px each, island
	 * 710 px over 2 is 355, explosion 392 px over 7 is 56. Texture paths go through
	 * getAssetBasePathByMode, but the sound path does not. If the sound fails to load, the error
	 * is printed and soundExplode stays null.
	 */
	@Override
	public void onLoadResources(BaseGameActivity pContext) {
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath(GameUtils.getAssetBasePathByMode("character/"));
		helicopterAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),
				816, 41, TextureOptions.BILINEAR);
		helicopterRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(helicopterAtlas, mainGame.getAssets(),
						"helicopter.png", 0, 0, 12, 1);
		helicopterAtlas.load();

		islandAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 710,
				130, TextureOptions.BILINEAR);
		islandRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(islandAtlas, mainGame.getAssets(),
						"island.png", 0, 0, 2, 1);
		islandAtlas.load();

		// EXPLODE
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath(GameUtils.getAssetBasePathByMode("Enemy/"));
		expAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 392,
				56, TextureOptions.BILINEAR);
		expRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(expAtlas, mainGame.getAssets(),
						"explode.png", 0, 0, 7, 1);
		expAtlas.load();
		
        SoundFactory.setAssetBasePath("music/");
        try {
			soundExplode = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-explode.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Scene onLoadScene(BaseGameActivity pContext) {
		mainGame.adsHandler.post(mainGame.showAdsRunnable);

		final Scene scene = new Scene();

		// Attach order sets draw order: the helicopter goes first, so the sea and island are drawn
		// over it. With a 480-high camera the centre is at y 240 and the sea's top edge is at 304.
		mainGame.getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);

		helicopterSprite = new AnimatedSprite(mainGame.getCamera().getXMin(),
				mainGame.getCamera().getYMin(), helicopterRegion,
				mainGame.getVertexBufferObjectManager());
		scene.attachChild(helicopterSprite);
		helicopterSprite.setVisible(false);

		sea = new Rectangle(0, mainGame.getCamera().getCenterY() + 64,
				CAMERA_WIDTH, CAMERA_HEIGHT,
				mainGame.getVertexBufferObjectManager());
		sea.setColor(0, 0, 1, 1);
		scene.attachChild(sea);

		islandSprite = new AnimatedSprite(mainGame.getCamera().getCenterX()
				- 180, mainGame.getCamera().getCenterY(),
				islandRegion, mainGame.getVertexBufferObjectManager());
		scene.attachChild(islandSprite);
		islandSprite.setCurrentTileIndex(0);

		expSprite1 = new AnimatedSprite(0, 0, expRegion,
				mainGame.getVertexBufferObjectManager());
		scene.attachChild(expSprite1);
		expSprite1.setSize(120, 60);
		expSprite1.setVisible(false);
		expSprite2 = new AnimatedSprite(0, 0, expRegion,
				mainGame.getVertexBufferObjectManager());
		scene.attachChild(expSprite2);
		expSprite2.setSize(120, 60);
		expSprite2.setVisible(false);

		scene.registerUpdateHandler(new IUpdateHandler() {
			// Starts at creation time, so the first step comes only after 40 ms have passed; all
			// movement speeds are therefore per step, not per second.
			private long testTime = System.currentTimeMillis();

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// throttle the animation step to roughly every 40 ms
				if (System.currentTimeMillis() - testTime > 40) {
					testTime = System.currentTimeMillis();

					FinishScene.this.update();
				}
			}

			@Override
			public void reset() {

			}
		});

		return scene;
	}

	private void update() {
		switch (myStt) {
		case STT_ISLAND:
			// The counter only matters at 2 (setup) and above 2 (movement).
			if (countIsland < countIslandMax)
				countIsland++;
			sea.setPosition(0, mainGame.getCamera().getCenterY() + 64);

			// On the second step the helicopter appears at camera centre on the sea line and loops
			// tiles 0 to 4.
			if (countIsland == 2) {
				helicopterSprite.setVisible(true);
				helicopterSprite.setCurrentTileIndex(0);
				helicopterSprite.setPosition(mainGame.getCamera().getCenterX(),
						mainGame.getCamera().getCenterY() + 64);
				helicopterSprite.animate(ANIMATED_FLY1, 0, 4, true);
			}
			if (countIsland > 2) {
				// The take-off loop only shows tiles 0 to 4, so this branch runs until the climb
				// freezes it on tile 5. Example: starting at y 304 with the camera top at 0, it
				// climbs 2 px per step and passes y 192 after 57 steps.
				if (helicopterSprite.getCurrentTileIndex() < 5) {
					helicopterSprite.setPosition(helicopterSprite.getX()
							- addX, helicopterSprite.getY() - addY);

					if (helicopterSprite.getY() < (mainGame.getCamera()
							.getYMin() + 192)) {
						helicopterSprite.stopAnimation();
						helicopterSprite.setCurrentTileIndex(5);
						test = true;
					}
				} else if (helicopterSprite.getCurrentTileIndex() < 9) {
					// Tile advances only when test flips to true, so reaching tile 9 from 5 takes
					// 8 steps while rising 3.6 px per step.
					test = !test;
					if (test) {
						helicopterSprite
								.setCurrentTileIndex(helicopterSprite
										.getCurrentTileIndex() + 1);
					}

					helicopterSprite
							.setPosition(helicopterSprite.getX(),
									helicopterSprite.getY() - addY * 1.8f);
					if (helicopterSprite.getCurrentTileIndex() == 9) {
						// From tile 9 the index stays between 9 and 11, so every later step takes
						// the else branch.
						helicopterSprite.animate(ANIMATED_FLY2, 9, 11, true);
					}
				} else {
					// Leaves the climb state once the helicopter's bottom edge is above the camera
					// top, fully out of view; the first explosion is placed 20 px into the island.
					helicopterSprite.setPosition(helicopterSprite.getX() + 2,
							helicopterSprite.getY() - 5);

					if (helicopterSprite.getY() + helicopterSprite.getHeight() < mainGame
							.getCamera().getYMin()) {
						myStt = STT_ISLAND_EXP;
						expSprite1.setVisible(true);
						expSprite1.setPosition(islandSprite.getX() + 20,
								islandSprite.getY());
						expSprite1.setCurrentTileIndex(0);
						expSprite1.animate(ANIMATED_EXP, 0, 6, true);
						soundExplode.play();
						test = true;
					}
				}
			}
			break;
		case STT_ISLAND_EXP:
			sea.setPosition(0, mainGame.getCamera().getCenterY() + 64);
			// First step in this state: the second explosion sits 190 px into the island, 170 px
			// right of the first, and the island switches to tile 1.
			if (test) {
				test = false;
				expSprite2.setVisible(true);
				expSprite2.setPosition(islandSprite.getX() + 190,
						islandSprite.getY());
				expSprite2.setCurrentTileIndex(0);
				expSprite2.animate(ANIMATED_EXP, 0, 6, true);
				soundExplode.play();
				islandSprite.setCurrentTileIndex(1);
			}
			if (expSprite1.getCurrentTileIndex() == 6) {
				expSprite1.stopAnimation();
				expSprite1.setVisible(false);
			}
			if (expSprite2.getCurrentTileIndex() == 6) {
				expSprite2.stopAnimation();
				expSprite2.setVisible(false);
			}
			// Both explosions must have reached frame 6 and been hidden; the thread running update
			// then pauses 300 ms before the final state.
			if (!expSprite1.isVisible() && !expSprite2.isVisible()) {
				myStt = STT_FINISH;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;

		case STT_FINISH:
			// Runs in one step: it resets the camera, frees this scene's resources, then loads the
			// loading scene and builds its Scene before the switch. MenuScene is only constructed
			// here; SceneSwitcher.switchScene receives it with the loading scene.
			mainGame.isBackMenu = true;
			MainGame.isLoading = true;
			Scene loadingScene = null;
			
			System.out.println("==IS LOADING");

			mainGame.getCamera().setChaseEntity(null);
            mainGame.getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
            
            System.out.println("==CAMERA");

			onUnloadResoures(mainGame);
			
			System.out.println("==UN LOAD RESOURCE");

			mainGame.myLoading = new LoadingScene(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
			
			System.out.println("==NEW LOADING");

			mainGame.myLoading.onLoadResources(mainGame);
			
			System.out.println("==ON LOAD RESOURCE LOADING");
			
			loadingScene = mainGame.myLoading.onLoadScene(mainGame);
			
			System.out.println("==ON LOAD SCENE LOADING");

			mainGame.myMenuGame = new MenuScene(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
			
			System.out.println("==NEW MENU");

			SceneSwitcher.switchScene(mainGame, mainGame.myMenuGame, loadingScene,mainGame.myLoading, true);
			
			System.out.println("==SWITCH");

			mainGame.mySttScene = MainGame.SCENE_MENU;
			break;
		}
	}

	/**
	 * Expects onLoadResources to have run, since the atlases are not null-checked; only the sound
	 * is guarded, because its load can fail.
	 */
	@Override
	public void onUnloadResoures(BaseGameActivity pContext) {
		helicopterAtlas.unload();
		islandAtlas.unload();
		expAtlas.unload();
		if (soundExplode != null)
			soundExplode.release();
	}

}
