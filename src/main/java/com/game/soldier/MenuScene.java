/*
 * Builds and runs the game's main menu as an IScenePattern. onLoadResources loads the textures,
 * menu music and a sound, onLoadScene builds the scene from those regions, and onUnloadResoures
 * frees them before a game scene takes over. Button clicks go through newGame, continueGame or
 * continueGameWithoutLife, which read and change shared state in MainGame such as infoLife,
 * infoStage, isCont and its static flags. A per-frame update handler starts the music once and
 * pins the life counter, stage badge and buttons to the camera, while updateDisplayInfo refreshes
 * the life digits after infoLife changes.
 */
package com.game.soldier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.game.scenemanager.IScenePattern;
import com.game.scenemanager.SceneSwitcher;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

public class MenuScene implements IScenePattern {
	private BitmapTextureAtlas buttonAtlas;
	private TiledTextureRegion buttonNewRegion, buttonContRegion, buttonBuyRegion;
	private ButtonSprite buttonNewSprite, buttonContSprite, buttonHackSprite;
	private BitmapTextureAtlas backgroundAtlas;
	private TiledTextureRegion backgroundRegion;
	private AnimatedSprite backgroundSprite;
	private BitmapTextureAtlas virtualButtonAtlas;
	private TiledTextureRegion virtualButtonRegion;
	private BitmapTextureAtlas medalAtlas;
	private TiledTextureRegion medalRegion;
	private AnimatedSprite medalSprite;
	private BitmapTextureAtlas numbAtlas;
	private TiledTextureRegion numbRegion;
	/**
	 * Four sprites that share the 4x3 number sheet: slot 0 shows a fixed tile and slots 1 to 3
	 * show the hundreds, tens and units of mainGame.infoLife.
	 */
	private AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	private BitmapTextureAtlas stageAtlas;
	private TiledTextureRegion stageRegion;
	private AnimatedSprite stageSprite;
	private Scene mScene;
	/**
	 * Local flags read by processSuggestLife; continueGameWithoutLife and the paid-continue branch
	 * reset isCont and count to their defaults.
	 */
	private boolean isCont = false;
	private boolean isNew = false;
	private boolean isHack = false;
	private int count = 0;
	/**
	 * Camera bounds recomputed on every qualifying update and shared by all the HUD and button
	 * positioning in the update handler.
	 */
	float xCen, yCen, xMin, xMax, yMin, width, height;
	/**
	 * Time stamp taken at the end of texture loading; the update handler does nothing until 40 ms
	 * after it.
	 */
	private long testTime;
	MainGame mainGame;
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;

	/**
	 * Stores the camera size used for centring, background sizing and the game scenes created
	 * later; no resources are touched until onLoadResources.
	 */
	public MenuScene(MainGame mainGame, int cameraWidth, int cameraHeight) {
		this.mainGame = mainGame;
		this.CAMERA_WIDTH = cameraWidth;
		this.CAMERA_HEIGHT = cameraHeight;

	}

	private BitmapTextureAtlas moreGamesDragonBallAtlas;
	private TiledTextureRegion moreGamesDragonRegion;
	private ButtonSprite moreGamesDragonSprite;
	private BitmapTextureAtlas moreGamesPorioAtlas;
	private TiledTextureRegion moreGamesPorioRegion;
	private ButtonSprite moreGamesPorioSprite;
	public Sound soundFire;

	@Override
	public void onLoadResources(BaseGameActivity activity) {
		// The asset base path is global factory state, so each setAssetBasePath call decides the
		// folder for every atlas that follows it; reordering these blocks would load files from
		// the wrong folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("menu/");
		// One 560x207 atlas holds three button images stacked at y 0, 69 and 138, each split into
		// 2 columns that ButtonSprite uses as normal and pressed frames.
		buttonAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),
				560, 207, TextureOptions.BILINEAR);
		// Only the new and continue images differ by region; the buy image is the same in both
		// branches.
		if (MainGame.isVietNam) {
			buttonNewRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"choimoi.png", 0, 0, 2, 1);
			buttonContRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"choitiep.png", 0, 69, 2, 1);
			buttonBuyRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"buylifeButton.png", 0, 138, 2, 1);
		} else {
			buttonNewRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"newButton.png", 0, 0, 2, 1);
			buttonContRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"contButton.png", 0, 69, 2, 1);
			buttonBuyRegion = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(buttonAtlas, mainGame.getAssets(),
							"buylifeButton.png", 0, 138, 2, 1);
		}
		buttonAtlas.load();
		backgroundAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(),
				800, 480, TextureOptions.BILINEAR);
		backgroundRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(backgroundAtlas, mainGame.getAssets(),
						"background.png", 0, 0, 1, 1);
		backgroundAtlas.load();

		moreGamesDragonBallAtlas = new BitmapTextureAtlas(
				mainGame.getTextureManager(), 506, 182, TextureOptions.BILINEAR);
		moreGamesDragonRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(moreGamesDragonBallAtlas,
						mainGame.getAssets(), "more-game-shooteggs.png", 0, 0,
						1, 1);
		moreGamesDragonBallAtlas.load();

		moreGamesPorioAtlas = new BitmapTextureAtlas(
				mainGame.getTextureManager(), 506, 182, TextureOptions.BILINEAR);
		moreGamesPorioRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(moreGamesPorioAtlas,
						mainGame.getAssets(), "more-games-porio.png", 0, 0, 1,
						1);
		moreGamesPorioAtlas.load();
		virtualButtonAtlas = new BitmapTextureAtlas(
				mainGame.getTextureManager(), 20, 10, TextureOptions.BILINEAR);
		virtualButtonRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(virtualButtonAtlas, mainGame.getAssets(),
						"menu-virtual-button.png", 0, 0, 2, 1);
		virtualButtonAtlas.load();
		// Medal and number sheets come from the button folder; the path is cleared to empty again
		// before the stage sheet.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		medalAtlas = new BitmapTextureAtlas(mainGame.getEngine()
				.getTextureManager(), 24, 51, TextureOptions.BILINEAR);
		medalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				medalAtlas, mainGame.getAssets(), "medal.png", 0, 0, 1,
				1);
		medalAtlas.load();

		numbAtlas = new BitmapTextureAtlas(mainGame.getEngine()
				.getTextureManager(), 60, 60, TextureOptions.BILINEAR);
		// 60x60 split into 4x3 gives 12 tiles of 15x20, which matches the 15-pixel digit spacing
		// in the update handler.
		numbRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				numbAtlas, mainGame.getAssets(),
				"number.png", 0, 0, 4, 3);
		numbAtlas.load();
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");

		stageAtlas = new BitmapTextureAtlas(mainGame.getEngine()
				.getTextureManager(), 400, 320, TextureOptions.BILINEAR);
		// 2x8 grid gives 16 stage tiles, chosen later by infoStage - 1, so infoStage is expected
		// to be from 1 to 16.
		stageRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(stageAtlas, mainGame.getAssets(),
						"stage.png", 0, 0, 2, 8);
		stageAtlas.load();

		testTime = System.currentTimeMillis();

		MusicFactory.setAssetBasePath("music/");
		try {
			System.out.println("LOAD NHAC GAME!");
			backGroundMusic = MusicFactory.createMusicFromAsset(mainGame.getEngine()
					.getMusicManager(), mainGame, "menu.mid");
			// Looping is off so the track plays once; isPlayedMusic keeps the update handler from
			// restarting it after it ends.
			backGroundMusic.setLooping(false);
			backGroundMusic.setVolume(0.7f);
			System.out.println("LOAD NHAC XONGGGGGGGGGGGGGGGGGGGG!");
		} catch (final IOException e) {
			Debug.e(e);
		}
		

		SoundFactory.setAssetBasePath("music/");
		try {
			soundFire = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-expBullet.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
/**
 * Created in onLoadResources and released in onUnloadResoures; isPlayedMusic marks that the single
 * playback has started.
 */
public  Music backGroundMusic;
		public boolean isPlayedMusic;
	
	
	
	@Override
	public Scene onLoadScene(BaseGameActivity activity) {
		mainGame.adsHandler.post(mainGame.showAdsRunnable);
		mScene = new Scene();
		mScene.setBackground(new Background(0, 0, 0));
		// Clearing the chase entity stops the camera following a game object, so setCenter can fix
		// it on the menu view.
		mainGame.mCamera.setChaseEntity(null);
		mainGame.mCamera.setCenter(this.CAMERA_WIDTH / 2, this.CAMERA_HEIGHT
				/ 2);

		backgroundSprite = new AnimatedSprite(0, 0, this.backgroundRegion,
				mainGame.getVertexBufferObjectManager());
		// Stretching the background to the camera size makes it cover the screen whatever the
		// atlas size.
		backgroundSprite.setSize(this.CAMERA_WIDTH, this.CAMERA_HEIGHT);
		mScene.setBackground(new SpriteBackground(backgroundSprite));
		
		moreGamesDragonSprite = new ButtonSprite(0, 0,
				moreGamesDragonRegion, mainGame.getVertexBufferObjectManager());
		mScene.attachChild(moreGamesDragonSprite);
		mScene.registerTouchArea(moreGamesDragonSprite);
		moreGamesDragonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Catching the exception keeps a tap from crashing the menu when no installed app
				// can handle the view intent.
				try {
					mainGame.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.moregame.one")));
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The two promo buttons sit side by side 190 pixels apart, 125 pixels above the bottom
		// edge, scaled to 0.36 and hidden.
		moreGamesDragonSprite.setPosition(CAMERA_WIDTH / 2 - 165,
				CAMERA_HEIGHT - 125);
		moreGamesDragonSprite.setScale(0.360f);
		moreGamesDragonSprite.setVisible(false);
		moreGamesPorioSprite = new ButtonSprite(0, 0,
				moreGamesPorioRegion, mainGame.getVertexBufferObjectManager());
		mScene.attachChild(moreGamesPorioSprite);
		mScene.registerTouchArea(moreGamesPorioSprite);
		moreGamesPorioSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				try {
					mainGame.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.moregame.two")));
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
		moreGamesPorioSprite.setPosition(CAMERA_WIDTH / 2 - 165 + 190,
				CAMERA_HEIGHT - 125);
		moreGamesPorioSprite.setScale(0.360f);
		moreGamesPorioSprite.setVisible(false);
		buttonNewSprite = new ButtonSprite(0, 0, this.buttonNewRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(buttonNewSprite);
		mScene.registerTouchArea(buttonNewSprite);
		buttonNewSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
					Bundle bundle = new Bundle();
					bundle.putString("value", "new_game");
					mainGame.firebaseLogEvent("select_content", bundle);
				// GRAPHIC_MODE 0 diverts to the SMS flow with message type 3; otherwise a new game
				// starts only when isVietNam or isInternet is set, and the tap does nothing if
				// neither is.
				if (MainGame.GRAPHIC_MODE == 0) {
					mainGame.typeMessage = 3;
					mainGame.sendSMSExample();
				} else if (MainGame.isVietNam || MainGame.isInternet) {
					newGame();
				}

			}
		});

		buttonHackSprite = new ButtonSprite(0, 0, this.buttonBuyRegion,
				mainGame.getVertexBufferObjectManager());
		mScene.attachChild(buttonHackSprite);
		buttonHackSprite
				.setOnClickListener(new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
					}
				});

		// testCont runs before mainGame.isCont is read; buttonContSprite exists only when that
		// value is 1, and the update handler relies on the same check before touching it.
		mainGame.testCont();
		if (mainGame.isCont == 1) {
			buttonContSprite = new ButtonSprite(0, 0, this.buttonContRegion,
					mainGame.getVertexBufferObjectManager());
			mScene.attachChild(buttonContSprite);
			mScene.registerTouchArea(buttonContSprite);
			buttonContSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					
					Bundle bundle = new Bundle();
					bundle.putString("value", "continue_game");
					mainGame.firebaseLogEvent("select_content", bundle);
					if (MainGame.GRAPHIC_MODE == 0) {
						mainGame.typeMessage = 3;
						mainGame.sendSMSExample();
					} else {
						// Stage below 2 or regGame equal to 1 lets the player continue straight
						// away, and infoLife then picks between resuming and the out-of-life
						// toast; any other case goes to sendSMS(0) and resets the local continue
						// state.
						if (mainGame.infoStage < 2 || mainGame.regGame == 1) {
							if (mainGame.infoLife > 0) {
								continueGame();
							} else {
								continueGameWithoutLife();
							}
						} else {
							mainGame.sendSMS(0);
							isCont = false;
							count = 0;
						}
					}
				}
			});
		}

		buttonHackSprite.setVisible(false);

		medalSprite = new AnimatedSprite(0, 0, medalRegion,
				mainGame.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(medalSprite);
		numbSprite[0] = new AnimatedSprite(0, 0, numbRegion, mainGame.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[0]);
		// Tile 10 is fixed and is not taken from infoLife.
		numbSprite[0].setCurrentTileIndex(10);
		numbSprite[1] = new AnimatedSprite(0, 0, numbRegion, mainGame.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[1]);
		// Adding 10 before the final modulo keeps the index in 0..9 even when infoLife is
		// negative; for infoLife 125 the three digit tiles are 1, 2 and 5, and for -3 they are 0,
		// 0 and 7.
		numbSprite[1].setCurrentTileIndex((mainGame.infoLife / 100 % 10 + 10)
				% 10);
		numbSprite[2] = new AnimatedSprite(0, 0, numbRegion, mainGame.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[2]);
		numbSprite[2]
				.setCurrentTileIndex((mainGame.infoLife / 10 % 10 + 10) % 10);
		numbSprite[3] = new AnimatedSprite(0, 0, numbRegion, mainGame.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(numbSprite[3]);
		numbSprite[3].setCurrentTileIndex(Math.max(0,
				(mainGame.infoLife % 10 + 10) % 10));

		stageSprite = new AnimatedSprite(0, 0, stageRegion, mainGame
				.getEngine().getVertexBufferObjectManager());
		mScene.attachChild(stageSprite);
		// Stage 1 maps to tile 0 of the stage sheet.
		stageSprite.setCurrentTileIndex(mainGame.infoStage - 1);
		mScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Until 40 ms have passed since testTime the handler skips both the music start
				// and all positioning.
				if (System.currentTimeMillis() > testTime + 40) {
					// Plays the track at most once per load: the isPlayedMusic flag stays true
					// after the track finishes and isPlaying turns false.
					if (backGroundMusic != null && !backGroundMusic.isPlaying() && !isPlayedMusic) {
						backGroundMusic.play();
						isPlayedMusic = true;
					}
					xCen = mainGame.getCamera().getCenterX();
					// Shifts the anchor 5 pixels up; with an 800x480 camera centred at (400,240),
					// xMin is 0, yCen is 235 and yMin is -5.
					yCen = mainGame.getCamera().getCenterY() - 5;
					width = mainGame.getCamera().getWidth();
					height = mainGame.getCamera().getHeight();
					xMin = xCen - width / 2;
					xMax = xCen + width / 2;
					yMin = yCen - height / 2;
					// With those numbers the medal sits at (0,-5), the digits at x 18, 33, 48 and
					// 63 with y 10, and the stage badge at (-45,42).
					medalSprite.setPosition(0, yMin);
					numbSprite[0].setPosition(medalSprite.getX() + 18,
							yMin + 15);
					numbSprite[1].setPosition(medalSprite.getX() + 18 + 15,
							yMin + 15);
					numbSprite[2].setPosition(medalSprite.getX() + 18 + 30,
							yMin + 15);
					numbSprite[3].setPosition(medalSprite.getX() + 18 + 45,
							yMin + 15);
					stageSprite.setPosition(xMin - 45, yMin + 47);
					// Button spacing differs by flag and by whether continue exists; for example,
					// outside Vietnam with continue, new sits at yCen, continue 79 below it and
					// the hidden buy button 73 below that.
					if (!MainGame.isVietNam) {
						if (mainGame.isCont == 1) {
							buttonNewSprite.setPosition(xMin, yCen);
							buttonContSprite.setPosition(xMin,
									buttonNewSprite.getY() + 79);
							buttonHackSprite.setPosition(xMin,
									buttonContSprite.getY() + 73);
						} else {
							buttonNewSprite.setPosition(xMin, yCen + 79);
							buttonHackSprite.setPosition(xMin,
									buttonNewSprite.getY() + 79);
						}
					} else {
						if (mainGame.isCont == 1) {
							buttonNewSprite.setPosition(xMin, yCen);
							buttonContSprite.setPosition(xMin,
									buttonNewSprite.getY() + 73);
							buttonHackSprite.setPosition(xMin,
									buttonContSprite.getY() + 73);
						} else {
							buttonNewSprite.setPosition(xMin, yCen);
							buttonHackSprite.setPosition(xMin,
									buttonNewSprite.getY() + 79);
						}
					}

				}
			}
		});

		return mScene;
	}
	/**
	 * Repeats the click outcome from the local isNew and isCont flags, using infoLife to choose
	 * between resuming and the out-of-life toast.
	 */
	public void processSuggestLife() {
		if (isNew) {
			newGame();
		} else if (isCont) {
			if (mainGame.infoLife > 0) {
				continueGame();
			} else {
				continueGameWithoutLife();
			}
		}
	}

	/**
	 * resetInfo runs first so the 2D screen is created with the reset infoStage; the menu frees
	 * its own textures before the loading scene loads its resources.
	 */
	public void newGame() {
		mainGame.resetInfo();
		MainGame.isLoading = true;
		System.out.println("IS LOADING");
		// Unloading here also releases the menu music and sound, so the menu must run
		// onLoadResources again before it is shown next time.
		onUnloadResoures(mainGame);
		System.out.println("UNLOADED");
		mainGame.myLoading = new LoadingScene(mainGame,
				CAMERA_WIDTH, CAMERA_HEIGHT);
		mainGame.myLoading.onLoadResources(mainGame);
		Scene loadingScene = mainGame.myLoading.onLoadScene(mainGame);
		mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH,
				CAMERA_HEIGHT, mainGame.infoStage);
		System.out.println("NEW SCENE");
		SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen, loadingScene,
				mainGame.myLoading, true);
		System.out.println("SWITCH");
		mainGame.mySttScene = MainGame.SCENE_GAME;
		System.out.println("CHECK");
	}

	/**
	 * Keeps the saved progress, unlike newGame: stages 2 and 4 open GameScreen3D and set
	 * SCENE_GAME3D, and every other stage opens GameScreen2D and sets SCENE_GAME.
	 */
	public void continueGame() {
		MainGame.isLoading = true;
		System.out.println("IS LOADING");
		onUnloadResoures(mainGame);
		System.out.println("UNLOADED");
		mainGame.myLoading = new LoadingScene(mainGame,
				CAMERA_WIDTH, CAMERA_HEIGHT);
		System.out.println("NEW LOADING");
		mainGame.myLoading.onLoadResources(mainGame);
		System.out.println("ON LOAD RESOURCE LOADING");
		Scene loadingScene = mainGame.myLoading.onLoadScene(mainGame);
		System.out.println("LOAD SCENE LOADING");
		// The loading scene is already built at this point, so both branches hand the same loading
		// scene to SceneSwitcher.
		if (mainGame.infoStage == 2 || mainGame.infoStage == 4) {
			mainGame.myGameScreen3D = new GameScreen3D(CAMERA_WIDTH, CAMERA_HEIGHT,
					mainGame.infoStage);
			SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen3D, loadingScene, mainGame.myLoading, true);
			mainGame.mySttScene = MainGame.SCENE_GAME3D;
		} else {
			mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH,
					CAMERA_HEIGHT, mainGame.infoStage);
			System.out.println("NEW SCENE");
			SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen,
					loadingScene, mainGame.myLoading, true);
			System.out.println("SWITCH");
			mainGame.mySttScene = MainGame.SCENE_GAME;
			System.out.println("CHECK");
		}

	}

	/**
	 * Clears the local continue state and shows an out-of-life toast in the language picked by
	 * isVietNam; no scene change happens.
	 */
	public void continueGameWithoutLife() {
		isCont = false;
		count = 0;
		if (MainGame.isVietNam) {
			mainGame.showToast("Bạn đã hết mạng chơi, hãy mua thêm mạng hoặc chơi lại từ đầu!");
		} else {
			mainGame.showToast("Run out of life!");
		}
	}

	@Override
	public void onUnloadResoures(BaseGameActivity activity) {
		// Each resource is null-checked, so this can run even when onLoadResources left some
		// fields unassigned.
		if (buttonAtlas != null)
			buttonAtlas.unload();
		if (backgroundAtlas != null)
			backgroundAtlas.unload();
		if (virtualButtonAtlas != null)
			virtualButtonAtlas.unload();
		if (medalAtlas != null)
			medalAtlas.unload();
		if (numbAtlas != null)
			numbAtlas.unload();
		if (stageAtlas != null)
			stageAtlas.unload();
		if (moreGamesDragonBallAtlas != null)
			moreGamesDragonBallAtlas.unload();
		if (moreGamesPorioAtlas != null)
			moreGamesPorioAtlas.unload();
		if(backGroundMusic != null)
		backGroundMusic.release();
		if(soundFire != null) 
			soundFire.release();
	}

	/**
	 * Exceptions such as a NullPointerException from calling this before onLoadScene has created
	 * mScene are caught and printed.
	 */
	public void setIgnoreUpdateScene(boolean ignoreUpdate) {
		try {
			mScene.setIgnoreUpdate(ignoreUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same digit formula as onLoadScene; any exception, such as null sprites before the
	 * scene is built, is swallowed and the display stays unchanged.
	 */
	public void updateDisplayInfo() {
		try {
			numbSprite[1]
					.setCurrentTileIndex((mainGame.infoLife / 100 % 10 + 10) % 10);
			numbSprite[2]
					.setCurrentTileIndex((mainGame.infoLife / 10 % 10 + 10) % 10);
			numbSprite[3].setCurrentTileIndex(Math.max(0,
					(mainGame.infoLife % 10 + 10) % 10));
		} catch (Exception e) {

		}
	}

}
