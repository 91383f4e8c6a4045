/*
 * Shows a loading screen: a full-screen background image with a small sprite that slides along a
 * fixed track forever. Positions are written for the background's 800x480 size and scaled to the
 * real camera size. onLoadResources must run before onLoadScene. onUnloadResoures null-checks each
 * resource, so it tolerates being called before anything was loaded.
 */
package com.game.soldier;

import com.game.scenemanager.IScenePattern;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class LoadingScene implements IScenePattern {

	private long testTime;
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	private MainGame myGame;

	private BitmapTextureAtlas loadingAtlas;
	private TiledTextureRegion loadingRegion;
	private AnimatedSprite loadingSprite;

	private BitmapTextureAtlas stageAtlas;
	private TiledTextureRegion stageRegion;
	private Sprite stageSprite;

	public LoadingScene(MainGame myGame, int CAMERA_WIDTH, int CAMERA_HEIGHT) {
		this.myGame = myGame;
		this.CAMERA_WIDTH = CAMERA_WIDTH;
		this.CAMERA_HEIGHT = CAMERA_HEIGHT;
	}

	@Override
	public void onLoadResources(BaseGameActivity pContext) {
		// The asset base path is global to the factory, so it is reset here; otherwise the path
		// last set by another scene, such as FinishScene's "Enemy/", would be used.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		loadingAtlas = new BitmapTextureAtlas(myGame.getTextureManager(), 20,
				19, TextureOptions.BILINEAR);
		loadingRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(loadingAtlas, myGame.getAssets(),
						"Loading.png", 0, 0, 1, 1);
		loadingAtlas.load();

		stageAtlas = new BitmapTextureAtlas(myGame.getTextureManager(), 800,
				480, TextureOptions.BILINEAR);
		stageRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(stageAtlas, myGame.getAssets(),
						"LoadingBackground.png", 0, 0, 1, 1);
		stageAtlas.load();
	}

	@Override
	public Scene onLoadScene(BaseGameActivity pContext) {
		final Scene scene = new Scene();
		scene.setBackground(new Background(0, 0, 0));
		// Recentring the camera keeps the background, drawn from 0,0, filling the view.
		myGame.getCamera().setChaseEntity(null);
		myGame.getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		stageSprite = new Sprite(0, 0, stageRegion,
				myGame.getVertexBufferObjectManager());
		// Ratios are taken before setSize, while the sprite still has its 800x480 texture size.
		// They map design coordinates to the camera: a 1280x720 camera gives 1.6 and 1.5.
		float ratioWidth = (float) CAMERA_WIDTH / stageSprite.getWidth();
		float ratioHeight = (float) CAMERA_HEIGHT / stageSprite.getHeight();
		scene.setBackground(new SpriteBackground(stageSprite));
		stageSprite.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);

		loadingSprite = new AnimatedSprite(CAMERA_WIDTH / 2 - 51,
				CAMERA_HEIGHT / 2 - 51, this.loadingRegion,
				myGame.getVertexBufferObjectManager());
		// Overrides the centred start position; with ratios 1.6 and 1.5 the sprite lands at x
		// 940.8, y 640.5.
		loadingSprite.setPosition(588 * ratioWidth, 427 * ratioHeight);
		// Moves x from scaled 585 to 755 in one second; LoopEntityModifier without a count repeats
		// this without end, restarting from 585.
		MoveXModifier modifier = new MoveXModifier(1, 585 * ratioWidth,
				755 * ratioWidth);
		loadingSprite.registerEntityModifier(new LoopEntityModifier(modifier));
		scene.attachChild(loadingSprite);

		return scene;
	}

	@Override
	public void onUnloadResoures(BaseGameActivity pContext) {
		// Modifiers are cleared before the textures they animate are unloaded, and the sprite
		// fields are dropped with their atlases.
		if (loadingSprite != null) {
			loadingSprite.clearEntityModifiers();
		}
		if (stageAtlas != null) {
			stageSprite = null;
			stageAtlas.unload();
		}
		if (loadingAtlas != null) {
			loadingAtlas.unload();
			loadingSprite = null;
		}

	}

}
