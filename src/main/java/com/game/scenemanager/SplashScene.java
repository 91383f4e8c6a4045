/*
 * Builds the opening scene: one full-screen image is loaded into an 800x480 atlas and drawn
 * stretched to the camera size, while an update handler sums frame time. Once the sum reaches
 * SPLASH_SECONDS the handler removes itself and hands over to the menu: it raises the loading
 * flag, frees the splash atlas, loads the loading scene on the spot, and lets SceneSwitcher load
 * the menu on the next engine update. onLoadResources has to run before onLoadScene, because the
 * sprite reads splashRegion.
 */
package com.game.scenemanager;

import com.game.soldier.LoadingScene;
import com.game.soldier.MainGame;
import com.game.soldier.MenuScene;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The first scene: shows the splash for SPLASH_SECONDS, then goes through the loading scene to the
 * first menu.
 */
public class SplashScene implements IScenePattern {

	private static final float SPLASH_SECONDS = 2f;

	/**
	 * The camera size stretches the splash sprite and is passed on to the loading and menu scenes.
	 */
	private final int CAMERA_WIDTH;
	private final int CAMERA_HEIGHT;

	private BitmapTextureAtlas splashAtlas;
	private ITextureRegion splashRegion;

	public SplashScene(int CAMERA_WIDTH, int CAMERA_HEIGHT) {
		this.CAMERA_WIDTH = CAMERA_WIDTH;
		this.CAMERA_HEIGHT = CAMERA_HEIGHT;
	}

	@Override
	public void onLoadResources(BaseGameActivity pContext) {
		// The factory's base path is static and shared, so it is set to empty here to make
		// "splash.png" resolve from the assets root whatever path another scene left.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		splashAtlas = new BitmapTextureAtlas(pContext.getTextureManager(), 800, 480, TextureOptions.BILINEAR);
		splashRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashAtlas, pContext.getAssets(),
				"splash.png", 0, 0);
		// The texture must be loaded before the sprite can draw it.
		splashAtlas.load();
	}

	@Override
	public Scene onLoadScene(BaseGameActivity pContext) {
		final MainGame game = (MainGame) pContext;
		final Scene scene = new Scene();
		final Sprite splash = new Sprite(0, 0, splashRegion, game.getVertexBufferObjectManager());
		// The sprite is stretched to the camera, so an image drawn for 800x480 fills any camera
		// size.
		splash.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		scene.attachChild(splash);
		scene.registerUpdateHandler(new IUpdateHandler() {
			// The count belongs to this handler only; at 0.016 s per frame it reaches 2 after 125
			// frames.
			private float elapsed;

			@Override
			public void onUpdate(float pSecondsElapsed) {
				elapsed += pSecondsElapsed;
				if (elapsed >= SPLASH_SECONDS) {
					// The handler removes itself before the switch, so showMenu runs once;
					// otherwise every later frame would start another switch.
					scene.unregisterUpdateHandler(this);
					showMenu(game);
				}
			}

			@Override
			public void reset() {
				elapsed = 0;
			}
		});
		return scene;
	}

	private void showMenu(MainGame game) {
		// isLoading is raised before anything loads, and SceneSwitcher lowers it only once the
		// menu is on the engine.
		MainGame.isLoading = true;
		onUnloadResoures(game);
		game.myLoading = new LoadingScene(game, CAMERA_WIDTH, CAMERA_HEIGHT);
		game.myLoading.onLoadResources(game);
		// The loading scene is loaded on this thread so switchScene can show it at once.
		Scene loadingScene = game.myLoading.onLoadScene(game);
		game.myMenuGame = new MenuScene(game, CAMERA_WIDTH, CAMERA_HEIGHT);
		SceneSwitcher.switchScene(game, game.myMenuGame, loadingScene, game.myLoading, true);
		// The scene id is already the menu while the menu still loads, so waiting for it alone
		// does not mean the menu is ready.
		game.mySttScene = MainGame.SCENE_MENU;
	}

	@Override
	public void onUnloadResoures(BaseGameActivity pContext) {
		// The null check makes a repeated unload do nothing.
		if (splashAtlas != null) {
			splashAtlas.unload();
			splashAtlas = null;
		}
	}
}
