/*
 * Shows a screen between stages with a medal, the remaining lives as digits, a tile for the
 * current stage, and next and back buttons. onLoadResources must run before onLoadScene, because
 * the scene builds its sprites from the regions that call loads. onUnloadResoures frees those
 * textures and the sound. An update handler registered on the scene lays the sprites out around
 * the camera centre. After a button click it counts updates, reveals three bullet marks over that
 * button with a sound each, and then switches through a loading scene to the menu or to a game
 * screen. The click listeners and the update handler share isNext, isBack and count.
 */
package com.game.soldier;

import com.game.scenemanager.IScenePattern;
import com.game.scenemanager.SceneSwitcher;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class QuestionScene implements IScenePattern {

	private Scene mScene;
	private TiledTextureRegion medalRegion, numbRegion, stageRegion,
			nextRegion, backRegion, bulletRegion;
	/**
	 * Index 0 shows tile 10; indexes 1 to 3 show the hundreds, tens and units of infoLife.
	 */
	private AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	private AnimatedSprite medalSprite, stageSprite;
	private BitmapTextureAtlas medalAtlas, numbAtlas, stageAtlas, nextAtlas,
			backAtlas, bulletAtlas;
	private ButtonSprite nextButton, backButton;
	/**
	 * These stay hidden until count reaches 6, 12 and 18, one mark at each of those values.
	 */
	private AnimatedSprite[] bulletSprite = new AnimatedSprite[3];

	public Sound soundFire;
	/**
	 * The click listeners set exactly one of these true. It picks which button the bullets cover
	 * and which scene follows.
	 */
	private boolean isNext = false, isBack = false;
	private long testTime;

	/**
	 * A value of 0 means idle. A click sets it to 1, and each passing update adds one; once it is
	 * above 18 the scene switches.
	 */
	private int count = 0;

	private MainGame mainGame;
	private int CAMERA_WIDTH, CAMERA_HEIGHT;

	public QuestionScene(MainGame mainGame, int camera_width, int camera_height) {
		this.mainGame = mainGame;
		CAMERA_WIDTH = camera_width;
		CAMERA_HEIGHT = camera_height;
	}

	/**
	 * The update handler recomputes these from the camera each time its time check passes.
	 */
	float xCen, yCen, width, height, xMin, xMax, yMin;

	@Override
	public void onLoadResources(BaseGameActivity baseGameActivity) {
		// IMG : MEDAL
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		medalAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 24,
				51, TextureOptions.BILINEAR);
		medalRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(medalAtlas, mainGame.getAssets(),
						"medal.png", 0, 0, 1, 1);
		medalAtlas.load();

		// NUMBER
		numbAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 60,
				60, TextureOptions.BILINEAR);
		// The 60x60 atlas is cut into a 4x3 grid, so each of the 12 tiles is 15x20 pixels. Tile
		// indexes 0-9 are set straight from digit values.
		numbRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				numbAtlas, mainGame.getAssets(), "number.png", 0, 0, 4, 3);
		numbAtlas.load();
		// NEXT BUTTON
		nextAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 354,
				52, TextureOptions.BILINEAR);
		// Both image choices use the same 2x1 layout on a 354-wide atlas, so each tile is 177
		// wide. The update handler relies on that 177 width when it places the buttons.
		if (MainGame.isVietNam) {
			nextRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(nextAtlas, mainGame.getAssets(),
							"nextButton.png", 0, 0, 2, 1);
		} else {
			nextRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(nextAtlas, mainGame.getAssets(),
							"nextButtonFT.png", 0, 0, 2, 1);
		}
		nextAtlas.load();
		// BACK BUTTON
		backAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 354,
				52, TextureOptions.BILINEAR);
		if (MainGame.isVietNam) {
			backRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(backAtlas, mainGame.getAssets(),
							"backButton.png", 0, 0, 2, 1);
		} else {
			backRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(backAtlas, mainGame.getAssets(),
							"backButtonFT.png", 0, 0, 2, 1);
		}

		backAtlas.load();
		// BULLET
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("menu/");
		bulletAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 30,
				30, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletAtlas, mainGame.getAssets(),
						"menu-bullet1.png", 0, 0, 1, 1);
		bulletAtlas.load();
		// IMG : STAGE
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		stageAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 400,
				320, TextureOptions.BILINEAR);
		// A 2x8 grid on a 400x320 atlas gives 16 tiles of 200x40. onLoadScene picks one with
		// infoStage - 1, so stages map to tiles 0 to 15.
		stageRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(stageAtlas, mainGame.getAssets(),
						"stage.png", 0, 0, 2, 8);
		stageAtlas.load();
		// On IOException the stack trace is printed and soundFire stays null; onUnloadResoures
		// checks for that null.
		try {
			soundFire = SoundFactory.createSoundFromAsset(
							mainGame.getSoundManager(), mainGame,"sound-expBullet.wav");
					
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Scene onLoadScene(BaseGameActivity baseGameActivity) {
		mainGame.adsHandler.post(mainGame.showAdsRunnable);
		mScene = new Scene();
		mScene.setBackground(new Background(0, 0, 0));
		// CAMERA
		mainGame.mCamera.setChaseEntity(null);
		mainGame.mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		// MEDAL SPRITE
		medalSprite = new AnimatedSprite(0, 0, medalRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(medalSprite);
		// NUMBER SPRITE
		numbSprite[0] = new AnimatedSprite(0, 0, numbRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[0]);
		numbSprite[1] = new AnimatedSprite(0, 0, numbRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[1]);
		numbSprite[2] = new AnimatedSprite(0, 0, numbRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[2]);
		numbSprite[3] = new AnimatedSprite(0, 0, numbRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[3]);
		numbSprite[0].setCurrentTileIndex(10);
		// Java's % keeps the sign of the dividend, so adding 10 and taking % 10 again keeps each
		// index in 0..9. For example, infoLife = 123 gives tiles 1, 2, 3, and infoLife = -7 gives
		// units (-7 + 10) % 10 = 3.
		numbSprite[1]
				.setCurrentTileIndex((mainGame.infoLife / 100 % 10 + 10) % 10);
		numbSprite[2]
				.setCurrentTileIndex((mainGame.infoLife / 10 % 10 + 10) % 10);
		numbSprite[3].setCurrentTileIndex((mainGame.infoLife % 10 + 10) % 10);
		// STAGE SPRITE
		stageSprite = new AnimatedSprite(0, 0, stageRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(stageSprite);
		stageSprite.setCurrentTileIndex(mainGame.infoStage - 1);
		// NEXT BUTTON
		nextButton = new ButtonSprite(0, 0, nextRegion,
				mainGame.getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// Clicking again resets count to 1, which restarts the shot sequence;
						// the button clicked last decides.
						isNext = true;
						isBack = false;
						count = 1;
					}
				});
		mScene.attachChild(nextButton);
		// Without registerTouchArea the button gets no touch events, so its listener would never
		// set the flags.
		mScene.registerTouchArea(nextButton);
		// BACK BUTTON
		backButton = new ButtonSprite(0, 0, backRegion,
				mainGame.getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						isBack = true;
						isNext = false;
						count = 1;
					}
				});
		mScene.attachChild(backButton);
		mScene.registerTouchArea(backButton);
		// BULLET SPRITE FOR CLICK
		bulletSprite[0] = new AnimatedSprite(0, 0, bulletRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(bulletSprite[0]);
		bulletSprite[1] = new AnimatedSprite(0, 0, bulletRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(bulletSprite[1]);
		bulletSprite[2] = new AnimatedSprite(0, 0, bulletRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(bulletSprite[2]);
		// The three bullet marks end up 30, 20 and 15 pixels wide: the atlas tile size, then these
		// two overrides.
		bulletSprite[1].setSize(20, 20);
		bulletSprite[2].setSize(15, 15);
		bulletSprite[0].setVisible(false);
		bulletSprite[1].setVisible(false);
		bulletSprite[2].setVisible(false);
		mScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The layout runs when the clock passes testTime plus 40 ms. testTime is never
				// assigned in this class, so it stays 0 and the check passes on each update.
				if (System.currentTimeMillis() > testTime + 40) {
					// The centre is forced to (256, 224) on each pass, replacing the one set in
					// onLoadScene, so every position below is relative to that point.
					mainGame.getCamera().setCenter(256,224);
					System.out.println("========================================");
					System.out.println("CEN X = "+ mainGame.getCamera().getCenterX());
					System.out.println("CEN Y = "+ mainGame.getCamera().getCenterY());
					System.out.println("========================================");
					xCen = mainGame.getCamera().getCenterX();
					yCen = mainGame.getCamera().getCenterY();
					width = mainGame.getCamera().getWidth();
					height = mainGame.getCamera().getHeight();

					// For example, a camera 512 wide centred at 256 gives xMin = 0 and xMax = 512.
					xMin = xCen - width / 2;
					xMax = xCen + width / 2;
					yMin = yCen - height / 2;

					medalSprite.setPosition(xCen - 18, yCen - 30);
					numbSprite[0].setPosition(medalSprite.getX() + 18, yCen - 30);
					numbSprite[1].setPosition(medalSprite.getX() + 18 + 15, yCen - 30);
					numbSprite[2].setPosition(medalSprite.getX() + 18 + 30, yCen - 30);
					numbSprite[3].setPosition(medalSprite.getX() + 18 + 45, yCen - 30);
					// Centres the stage tile horizontally on the left edge of the hundreds digit.
					stageSprite.setPosition(numbSprite[1].getX()- stageSprite.getWidth() / 2, yCen + 25);
					// Each button is 177 wide, and 2/7 of the spare width (width - 354) becomes
					// each outer margin. For width 512 the spare width is 158, the margin is about
					// 45.1, and the gap between the buttons is about 67.7.
					nextButton.setPosition(xMin + (width - 354) * 2 / 7, yCen + 72);
					backButton.setPosition(xMax - 177 - (width - 354) * 2 / 7, yCen + 72);

					if (count > 0) {
						// The bullet positions are fixed only on the first counted update, using
						// whichever flag the last click set. Later clicks reset count to 1, so the
						// marks are placed again.
						if (count == 1) {
							if (isNext) {
								bulletSprite[0].setPosition(nextButton.getX() + 20, nextButton.getY() + 5);
								bulletSprite[1].setPosition(nextButton.getX() + 130, nextButton.getY() + 15);
								bulletSprite[2].setPosition(nextButton.getX() + 80, nextButton.getY() + 30);
							} else if (isBack) {
								bulletSprite[0].setPosition(backButton.getX() + 20, backButton.getY() + 5);
								bulletSprite[1].setPosition(backButton.getX() + 130, backButton.getY() + 15);
								bulletSprite[2].setPosition(backButton.getX() + 80, backButton.getY() + 30);
							}

						}
						count++;
						// With one increment per update, the three shots come 5, 11 and 17 updates
						// after the click.
						if (count == 6) {
							bulletSprite[0].setVisible(true);
							soundFire.play();
						}
						if (count == 12) {
							bulletSprite[1].setVisible(true);
							soundFire.play();
						}
						if (count == 18) {
							bulletSprite[2].setVisible(true);
							soundFire.play();
						}
						if (count > 18) {
							if (isBack) {
								// The order matters. The loading flag is set and the camera
								// re-centred, then this screen's textures are unloaded. Next the
								// loading scene is built and loaded, and only then is the menu
								// handed to SceneSwitcher together with it.
								MainGame.isLoading = true;
								mainGame.getCamera().setChaseEntity(null);
								mainGame.getCamera().setCenter(
										CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
								onUnloadResoures(mainGame);
								mainGame.myLoading = new LoadingScene(mainGame,
										CAMERA_WIDTH, CAMERA_HEIGHT);
								mainGame.myLoading.onLoadResources(mainGame);
								Scene loadingScene = mainGame.myLoading
										.onLoadScene(mainGame);
								mainGame.myMenuGame = new MenuScene(mainGame,
										CAMERA_WIDTH, CAMERA_HEIGHT);
								SceneSwitcher.switchScene(mainGame,
										mainGame.myMenuGame, loadingScene,
										mainGame.myLoading, true);
								mainGame.mySttScene = MainGame.SCENE_MENU;
							} else if (isNext) {
								MainGame.isLoading = true;
								System.out.println("IS LOADING");
								onUnloadResoures(mainGame);
								System.out.println("UNLOADED");
								mainGame.myLoading = new LoadingScene(mainGame,CAMERA_WIDTH,CAMERA_HEIGHT);
								System.out.println("NEW LOADING");
								mainGame.myLoading.onLoadResources(mainGame);
								System.out.println("ON LOAD RESOURCE LOADING");
								Scene loadingScene = mainGame.myLoading.onLoadScene(mainGame);
								System.out.println("LOAD SCENE LOADING");
								// Stages whose remainder mod 8 is 2 or 4 (for example 2, 4, 10,
								// 12) open the 3D screen, and every other stage opens the 2D
								// screen.
								if (mainGame.infoStage%8 == 2 || mainGame.infoStage%8 == 4){
									mainGame.myGameScreen3D = new GameScreen3D(CAMERA_WIDTH, CAMERA_HEIGHT, mainGame.infoStage);
									SceneSwitcher.switchScene(mainGame,mainGame.myGameScreen3D, loadingScene,mainGame.myLoading, true);
									mainGame.mySttScene = MainGame.SCENE_GAME3D;
								} else {
									mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH, CAMERA_HEIGHT, mainGame.infoStage);
									System.out.println("NEW SCENE");
									SceneSwitcher.switchScene(mainGame,mainGame.myGameScreen, loadingScene,mainGame.myLoading, true);
									System.out.println("SWITCH");
									mainGame.mySttScene = MainGame.SCENE_GAME;
									System.out.println("CHECK");
								}
							}
						}
					}
				}
			}
		});
		return mScene;
	}

	/**
	 * After these unloads the sprites built on these regions have no texture, so this is called
	 * only as part of leaving the screen.
	 */
	@Override
	public void onUnloadResoures(BaseGameActivity baseGameActivity) {
		medalAtlas.unload();
		numbAtlas.unload();
		stageAtlas.unload();
		nextAtlas.unload();
		backAtlas.unload();
		bulletAtlas.unload();
		if (soundFire != null)
			soundFire.release();
	}

	/**
	 * The body is empty, so calling this has no effect.
	 */
	public void setIgnoreUpdateScene(boolean ignoreUpdate) {

	}
}
