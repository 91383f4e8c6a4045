/*
 * Runs one corridor-style stage as an AndEngine scene. onLoadResources loads a TMX map, textures,
 * sounds and a Box2D world, then onLoadScene builds the sprites, physics walls, HUD controls and a
 * per-frame handler that branches on gameStt. The stage holds up to five enemy layers read from
 * map object groups, and only the current one, myLayer, is updated. Once a layer is cleared, a
 * front frame grows as currentH falls, and testLayer starts the next layer when currentH drops
 * below MILESTONE. Shared input flags such as isLeft and isJump are set by keys, the on-screen pad
 * and the jump button, then passed to mainCharacter.update each frame. A win or loss fades a black
 * HUD rectangle in, unloads the screen through onUnloadResoures and switches to another scene.
 */
package com.game.soldier;

import android.os.Bundle;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.game.scenemanager.IScenePattern;
import com.game.scenemanager.SceneSwitcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.engine.camera.hud.controls.DigitalOnScreenControl;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

/**
 * The code expects onLoadResources to run before onLoadScene, because it assigns mainGame, and
 * getEngine, getCamera and every loader reach the engine through that field; the win and lose
 * branches call onUnloadResoures themselves before switching scene.
 */
public class GameScreen3D implements IScenePattern {
	
	/**
	 * Root scene of the stage; the physics world, map walls, sprites and the frame handler are all
	 * registered on it, so pausing it pauses all of them together.
	 */
	private Scene mScene;
	/**
	 * Overlay holding the arrow pad graphics, jump button, life counter and the fade rectangle;
	 * testControl replaces it with a new one, and onUnloadResoures clears and disposes it.
	 */
	public HUD keyHUD;
	/**
	 * Box2D world stepped at a fixed 30 steps per second with gravity (0, 20), so a positive y
	 * velocity points the way bodies fall; it steps only while registered on mScene.
	 */
	private FixedStepPhysicsWorld mPhysicsWorld;
	public MainGame mainGame;
	/**
	 * Pixel size of the last TMX layer of the map, set in onLoadScene; MAP_HEIGHT is passed as the
	 * height of the next GameScreen2D after a win.
	 */
	private int MAP_WIDTH,MAP_HEIGHT;
	
	private BitmapTextureAtlas mOnScreenControlTexture;
	private ITextureRegion mOnScreenControlBaseTextureRegion;
	private ITextureRegion mOnScreenControlKnobTextureRegion;
	
	private TMXTiledMap mTMXTiledMap;
	private TMXTiledMap mTMXTiledMap1;
	/**
	 * Pad whose base and knob are hidden; it is set as mScene's child scene and only feeds the
	 * direction flags.
	 */
	private DigitalOnScreenControl mDigitalOnScreenControl;
	
	/**
	 * Input flags handed to mainCharacter.update each frame; the key polling and the pad listener
	 * only ever set them to true, and resetKey and resetFire are what clear them.
	 */
	public boolean isLeft, isUp, isRight, isDown, isFire, isJump;
	
	public MainSoldier3D mainCharacter;
	
	public Sound soundFire, soundDie, soundGrenade, soundExplode;
	public Music backGroundMusic;
	
	/**
	 * Static enemies for each layer, sized from the counts loadEnemy finds; an array stays null
	 * when its layer has no objects, and every loop over it is bounded by the matching nEnemyLayer
	 * count.
	 */
	private Monster3DStatic enemyLayer1[];
	private Monster3DStatic enemyLayer2[];
	private Monster3DStatic enemyLayer3[];
	private Monster3DStatic enemyLayer4[];
	private Monster3DStatic enemyLayer5[];
	/**
	 * Layer in play, from 1 to 5; updateEnemyStatic and testLayer switch on it, and only testLayer
	 * moves it forward.
	 */
	private int myLayer = 1;
	
	private BitmapTextureAtlas frontAtlas;
	private TiledTextureRegion frontRegion;
	public AnimatedSprite frontSprite;
	
	private BitmapTextureAtlas pearlAtlas;
	public TiledTextureRegion pearlRegion;
	
	private BitmapTextureAtlas miniPearlAtlas;
	public TiledTextureRegion miniPearlRegion;
	
	private BitmapTextureAtlas gunAtlas;
	public TiledTextureRegion gunRegion;
	
	private BitmapTextureAtlas pearlControlAtlas;
	private TiledTextureRegion pearlControlRegion;
	public AnimatedSprite pearlControlSprite;
	
	private BitmapTextureAtlas directControlAtlas;
	private TiledTextureRegion directControlRegion;
	/**
	 * Nine arrow sprites laid out as a 3x3 grid in createVirtualKey, all hidden right after
	 * creation.
	 */
	public AnimatedSprite directControlSprite[] = new AnimatedSprite[9];
	
	/**
	 * Arms the jump button: onClick sets it, and the frame handler clears it when it turns a
	 * pressed button into one jump, so each jump through the button needs a fresh click.
	 */
	public boolean isJumpTest = true;
	public boolean isFireTest = true;
	
	private BitmapTextureAtlas doorAtlas;
	public TiledTextureRegion doorRegion;
	
	private BitmapTextureAtlas wallAtlas;
	private TiledTextureRegion wallRegion;
	private AnimatedSprite wallSprite;
	
	public ButtonSprite buttonA;
	private BitmapTextureAtlas buttonAaAtlas;
	private TiledTextureRegion buttonAaRegion;
	
	private BitmapTextureAtlas medalAtlas;
	private TiledTextureRegion medalRegion;
	public AnimatedSprite medalSprite;
	
	private BitmapTextureAtlas numbAtlas;
	private TiledTextureRegion numbRegion;
	public AnimatedSprite numbSprite[] = new AnimatedSprite[4];
	
	private BitmapTextureAtlas backgroundControlAtlas;
	private TiledTextureRegion backgroundControlRegion;
	public AnimatedSprite backgroundControlSprite;
	
	private BitmapTextureAtlas enemyGreenAtlas;
	public TiledTextureRegion enemyGreenRegion;
	
	private BitmapTextureAtlas enemyRedAtlas;
	public TiledTextureRegion enemyRedRegion;
	
	private BitmapTextureAtlas expAtlas;
	public TiledTextureRegion expRegion;
	private AnimatedSprite expFrontSprite;
	
	private BitmapTextureAtlas createRollerAtlas;
	public TiledTextureRegion createRollerRegion;
	
	private BitmapTextureAtlas rollerAtlas;
	public TiledTextureRegion rollerRegion;
	
	private BitmapTextureAtlas electricAtlas;
	public TiledTextureRegion electricRegion;
	/**
	 * Two rows of twelve sparks shown across the frame while a layer is being fought; testLayer
	 * hides them when the layer is cleared and shows them again when the next layer starts.
	 */
	private AnimatedSprite electricSprite[] = new AnimatedSprite[24];
	private static final int nElectric = 24;
	/**
	 * Frame times in milliseconds: the spark strip switches between its two tiles every 60 ms.
	 */
	private static final long[] ANIMATED_ELECTRIC = new long[] {60, 60};
	/**
	 * Six 75 ms frames, then a 7500 ms hold on frame 6; updateOther hides the sprite as soon as it
	 * reaches tile 6, so the looping animation is not seen again.
	 */
	private static final long[] ANIMATED_EXP = new long[] {75, 75, 75, 75, 75, 75, 7500};
	
	/**
	 * Object counts per layer from loadEnemy; createEnemy fills exactly this many slots in each
	 * layer array.
	 */
	private int nEnemyLayer1, nEnemyLayer2, nEnemyLayer3, nEnemyLayer4, nEnemyLayer5;
	/**
	 * Black rectangle covering the camera, held on the HUD; its alpha rises during the win and
	 * lose fades.
	 */
	private Rectangle rectDisplay;
	private Random rd = new Random();
	
	private BitmapTextureAtlas bulletAtlas;
	public TiledTextureRegion bulletRegion;
	
	/**
	 * Ring of ten moving enemies handed out by getIndexDyn; each spawn takes the slot after the
	 * previous one, so the eleventh spawn reuses the slot of the first.
	 */
	private Monster3DMove[] enemyDynamic = new Monster3DMove[10];
	/**
	 * Ring of twenty weapons; onLoadScene builds every slot, and updateWeapon updates all of them
	 * whether in use or not.
	 */
	private Weapon3D[] weapon = new Weapon3D[20];
	
	/**
	 * Set when a new layer starts; the next fight frame turns it into a single isJump.
	 */
	private boolean checkJump = false;
	/**
	 * Slot last handed out by the weapon ring and by the enemy ring; both pre-increment, so the
	 * first slot returned is 1, not 0.
	 */
	private int lastWeapon = 0, lastDynEnemy = 0;
	/**
	 * Pool sizes, plus the value at which the spawn timer countDynEnemy wraps.
	 */
	private static final int nDynEnemy = 10,nWeaponMax = 20, countDynEnemyMax = 100;
	/**
	 * Depth that currentH restarts from; a lower currentH means a wider front frame.
	 */
	public final static float H_MAX = 1024;
	/**
	 * Spawn timer that advances 1 or 2 per update and wraps at 100; spawning happens only on the
	 * exact value 50.
	 */
	private int countDynEnemy = 0;
	
	/**
	 * States of the frame handler: FIGHT runs input and the player, LOSE makes the revive offer,
	 * WIN and NEXT_ENDING_LOSE fade out and switch scene.
	 */
	public static final int GAME_STT_FIGHT = 1;
	public static final int GAME_STT_LOSE = 2;
	public static final int GAME_STT_WIN = 3;
	public static final int GAME_STT_NEXT_ENDING_LOSE = 4;
	public int gameStt = GameScreen3D.GAME_STT_FIGHT;
	
	/**
	 * Current alpha of rectDisplay during a fade, rising from 0 in steps of 0.02.
	 */
	private float alphaText;
	/**
	 * Set once the revive offer has been made, so the LOSE branch makes it at most once per
	 * screen.
	 */
	public boolean testBuy = false;
	/**
	 * Marks that lastTime has been seeded for the fade in progress; the first fade frame only
	 * records the time.
	 */
	private boolean testTime = false;;
	private long lastTime;
	
	/**
	 * When currentH falls below this, testLayer treats the frame as reached and starts the next
	 * layer.
	 */
	public final static float MILESTONE = 16;
	/**
	 * Depth step used once in onLoadScene: (1024 + 1024 - 7) % 1024 gives a starting currentH of
	 * 1017.
	 */
	public final static float addH = 7;
	
	/**
	 * Box2D category bits: two fixtures collide only when each one's mask contains the other's
	 * category.
	 */
	public final static short CATEGORYBIT_WALL = 0x0001;
    public final static short CATEGORYBIT_BOX = 0x0002;
    public final static short CATEGORYBIT_CIRCLE = 0x0004;
    public static short MASKBITS_CIRCLE = CATEGORYBIT_WALL | CATEGORYBIT_CIRCLE;
	public final static short MASKBITS_CIRCLE_1 = CATEGORYBIT_WALL | CATEGORYBIT_BOX | CATEGORYBIT_CIRCLE;
    /**
     * WALL's mask takes every category, but BOX's mask leaves out WALL, so WALL and BOX fixtures
     * pass through each other while both hit CIRCLE.
     */
    public final static short MASKBITS_WALL = CATEGORYBIT_WALL | CATEGORYBIT_BOX | CATEGORYBIT_CIRCLE;
    public final static short MASKBITS_BOX = CATEGORYBIT_BOX | CATEGORYBIT_CIRCLE;
    
    
    /**
     * Arguments are density, elasticity, friction, sensor flag, category, mask and group; every
     * definition here is solid (not a sensor) and uses group 0.
     */
    public final static FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0.5f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short)0);
    public final static FixtureDef BOX_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0f, 0.5f, false, CATEGORYBIT_BOX, MASKBITS_BOX, (short)0);
    /**
     * Same BOX filter as BOX_FIXTURE_DEF but with friction 1.5 instead of 0.5.
     */
    public final static FixtureDef ROCK_CHAIR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0f, 1.5f, false, CATEGORYBIT_BOX, MASKBITS_BOX, (short)0);
    public final static FixtureDef BOX_FIXTURE_DEF1= PhysicsFactory.createFixtureDef(100, 0f, 0.5f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short)0);
    /**
     * WALL category like BOX_FIXTURE_DEF1, but it bounces (elasticity 0.5) and has no friction.
     */
    public final static FixtureDef BOX_FIXTURE_DEF2 = PhysicsFactory.createFixtureDef(100, 0.5f, 0f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short)0);
    /**
     * The CIRCLE definitions use MASKBITS_WALL, so they hit walls, boxes and other circles.
     */
    public static FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0f, 0.5f, false, CATEGORYBIT_CIRCLE, MASKBITS_WALL, (short)0);
    /**
     * Friction 0; initUnwalkableObjects uses it for the map's wall2 boxes.
     */
    public static FixtureDef CIRCLE_FIXTURE_DEF2 = PhysicsFactory.createFixtureDef(100, 0f, 0f, false, CATEGORYBIT_CIRCLE, MASKBITS_WALL, (short)0);
    public static FixtureDef ROCK_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0.1f, 0.5f, false, CATEGORYBIT_CIRCLE, MASKBITS_WALL, (short)0);
    /**
     * CIRCLE category but a mask of BOX only, so these fixtures collide only with BOX-category
     * bodies, such as the wall boxes built in initUnwalkableObjects.
     */
    public static FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0.0f, 0.5f, false, CATEGORYBIT_CIRCLE, CATEGORYBIT_BOX, (short)0);
	
	/**
	 * Camera size in pixels, used to place HUD items; the height is set to 448 here in the
	 * constructor and again in createVirtualKey.
	 */
	public int CAMERA_WIDTH;
	public int CAMERA_HEIGHT;
	
	/**
	 * Stores the stage number and the starting frame values read by onLoadScene and updateScreen:
	 * currentH starts at 1024, x0 is half the width, y0 = 160 is the anchor for the front frame's
	 * vertical position, and AB_MAX = 384 is the width the frame approaches as currentH nears 0.
	 */
	public GameScreen3D(int w, int h, int stage) {
		CAMERA_WIDTH = w;
		CAMERA_HEIGHT = 448;
		myStage = stage;
		
		currentH = H_MAX;
		x0 = CAMERA_WIDTH / 2;
		y0 = 160;
		AB_MAX = 384;
	}
	
	/*lap day mo nhac*/
	private void loadSound() {
		// Loads the looping background music at 0.8 volume and four effects from the music/ asset
		// folder; a failed load is logged and leaves its field null, and playMusic and
		// onUnloadResoures check for null before use.
		MusicFactory.setAssetBasePath("music/");
		try {
		System.out.println("LOAD NHAC GAME!");
		backGroundMusic = MusicFactory.createMusicFromAsset(mainGame.getEngine().getMusicManager(), mainGame, "map3d.mid");
		backGroundMusic.setLooping(true);
		backGroundMusic.setVolume(0.8f);
		System.out.println("LOAD NHAC XONGGGGGGGGGGGGGGGGGGGG!");
		} catch (final IOException e) {
			Debug.e(e);
		}
		// SoundFactory has its own base path, separate from MusicFactory's, so it is set again
		// before the effects load.
		SoundFactory.setAssetBasePath("music/");
		try {
			soundDie = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-die.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			soundExplode = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-explode.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			soundFire = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-expBullet.wav");
		} catch (IOException e) {
			e.printStackTrace();
		}
		soundFire.setVolume(0.5f);
		try {
			soundGrenade = SoundFactory.createSoundFromAsset(mainGame.getSoundManager(), mainGame, "sound-grenade.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads everything onLoadScene needs: logs a level_start event, picks the TMX map by stage and
	 * graphic mode, creates the physics world, then loads the controls, the player, the background
	 * textures, the enemy counts and the sounds, in that order.
	 */
	@Override
	public void onLoadResources(BaseGameActivity activity) {
		// Every later helper reaches the engine, camera and assets through mainGame, so this
		// assignment must come first.
		mainGame = (MainGame)activity;
		
		Bundle params = new Bundle();
		// The stage number is sent as a string parameter.
		params.putString("level", mainGame.infoStage+"");
		mainGame.firebaseLogEvent("level_start", params);
		
		TMXLoader tmxLoader = new TMXLoader(mainGame.getAssets(), mainGame.getEngine().getTextureManager(), mainGame.getEngine().getVertexBufferObjectManager());
		try 
		{
			// Stages 2, 10 and 12 have their own maps, and every other stage uses stage04;
			// GRAPHIC_MODE_REMAKE reads from the asset root, and any other mode reads from the
			// ORIGINAL/ folder.
			if(myStage == 2)
			{
				if(MainGame.GRAPHIC_MODE == MainGame.GRAPHIC_MODE_REMAKE)
				{
					this.mTMXTiledMap = tmxLoader.loadFromAsset("stage02.tmx");
				}
				else
				{
					this.mTMXTiledMap = tmxLoader.loadFromAsset("ORIGINAL/stage02.tmx");
				}
			}
			else if(myStage == 10)
			{
				if(MainGame.GRAPHIC_MODE == MainGame.GRAPHIC_MODE_REMAKE)
				{
					this.mTMXTiledMap = tmxLoader.loadFromAsset("stage010.tmx");
				}
				else
				{
					this.mTMXTiledMap = tmxLoader.loadFromAsset("ORIGINAL/stage010.tmx");
				}
			}
			else if(myStage == 12)
			{
				if(MainGame.GRAPHIC_MODE == MainGame.GRAPHIC_MODE_REMAKE)
				{
					this.mTMXTiledMap = tmxLoader.loadFromAsset("stage012.tmx");
				}
				else
				{
					this.mTMXTiledMap = tmxLoader.loadFromAsset("ORIGINAL/stage012.tmx");
				}
			}
			else
			{
				if(MainGame.GRAPHIC_MODE == MainGame.GRAPHIC_MODE_REMAKE)
				{
							this.mTMXTiledMap = tmxLoader.loadFromAsset("stage04.tmx");
				}
				else
				{
					this.mTMXTiledMap = tmxLoader.loadFromAsset("ORIGINAL/stage04.tmx");
				}
			}
		} catch (final TMXLoadException e) {
			Debug.e(e);
			e.printStackTrace();
		}
		
		
		// 30 fixed steps per second, gravity of 20 along +y, and sleeping bodies allowed.
		mPhysicsWorld = new FixedStepPhysicsWorld(30, new Vector2(0, 20), true);
		
		try {
			// Short pauses between loading steps; the three sleeps in this method add about 300 ms
			// in total.
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// The control and button textures load before MainSoldier3D is built, and loadEnemy below
		// needs the map loaded above because it reads its object groups.
		loadVirtualControl();
		loadFunctionKey();
		mainCharacter  =new MainSoldier3D(this);
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		loadBackground();
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		loadEnemy();
		loadSound();
	}
	
	//**************** LOAD TAI NGUYEN MAN HINH **************** **************** **************** ****************
	private int myStage;
	/**
	 * Loads the corridor textures from the 3D/ folder; the tile counts given here fix how many
	 * frames each AnimatedSprite can show, for example front has 2, where tile 0 is the fighting
	 * state and tile 1 the cleared one.
	 */
	private void loadBackground () {
		// The factory's base path is static state shared by every loader, so each load method sets
		// it before creating regions, and it is switched to Enemy/ further down for the explosion
		// and the bullet.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("3D/"));
		/* Front */
		frontAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 256, 96, TextureOptions.BILINEAR);
		// Stages where myStage % 8 == 2 use the first art set and the others use the files with a
		// 2 suffix: stage 10 gives 10 % 8 = 2 and front.png, while stage 12 gives 4 and
		// front2.png.
		if (myStage % 8 == 2)
			frontRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frontAtlas, mainGame.getAssets(), "front.png", 0, 0, 2, 1);
		else
			frontRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frontAtlas, mainGame.getAssets(), "front2.png", 0, 0, 2, 1);
		frontAtlas.load();
		
		/* Door */
		doorAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 64, 96, TextureOptions.BILINEAR);
		if (myStage % 8 == 2)
			doorRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(doorAtlas, mainGame.getAssets(), "door.png", 0, 0, 1, 1);
		else
			doorRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(doorAtlas, mainGame.getAssets(), "door2.png", 0, 0, 1, 1);
		doorAtlas.load();
		
		/* Wall */
		wallAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 384, 320, TextureOptions.BILINEAR);
		if (myStage % 8 == 2)
			wallRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(wallAtlas, mainGame.getAssets(), "wall.png", 0, 0, 1, 1);
		else
			wallRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(wallAtlas, mainGame.getAssets(), "wall2.png", 0, 0, 1, 1);
		wallAtlas.load();
		
		/* Pearl */
		pearlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 192, 54, TextureOptions.BILINEAR);
		if (myStage % 8 == 2)
			pearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlAtlas, mainGame.getAssets(), "pearl.png", 0, 0, 4, 1);
		else 	
			pearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlAtlas, mainGame.getAssets(), "pearl2.png", 0, 0, 4, 1);
		pearlAtlas.load();
		
		/* Mini Pearl */
		miniPearlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 224, 32, TextureOptions.BILINEAR);
		if (myStage % 8 == 2)
			miniPearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(miniPearlAtlas, mainGame.getAssets(), "miniPearl.png", 0, 0, 7, 1);
		else 	
			miniPearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(miniPearlAtlas, mainGame.getAssets(), "miniPearl2.png", 0, 0, 7, 1);
		miniPearlAtlas.load();
		
		/* Gun */
		gunAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 224, 32, TextureOptions.BILINEAR);
		if (myStage % 8 == 2)
			gunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gunAtlas, mainGame.getAssets(), "gun.png", 0, 0, 7, 1);
		else 	
			gunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gunAtlas, mainGame.getAssets(), "gun2.png", 0, 0, 7, 1);
		gunAtlas.load();
		
		/* Electric */
		electricAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 46, 14, TextureOptions.BILINEAR);
		// Two-frame spark strip shared by the 24 spark sprites that createBackground builds.
		electricRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(electricAtlas, mainGame.getAssets(), "electric.png", 0, 0, 2, 1);
		electricAtlas.load();
		
		/* Enemy Green */
		enemyGreenAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 264, 44+6, TextureOptions.BILINEAR);
		enemyGreenRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemyGreenAtlas, mainGame.getAssets(), "enemyGreen.png", 0, 0, 6, 1);
		enemyGreenAtlas.load();
		
		/* Enemy Red */
		enemyRedAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 264, 44+6, TextureOptions.BILINEAR);
		enemyRedRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemyRedAtlas, mainGame.getAssets(), "enemyRed.png", 0, 0, 6, 1);
		enemyRedAtlas.load();
		
		/* Roller */
		rollerAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 66, 10, TextureOptions.BILINEAR);
		rollerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(rollerAtlas, mainGame.getAssets(), "roller.png", 0, 0, 3, 1);
		rollerAtlas.load();
		
		/* Create Roller */
		createRollerAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 128, 17, TextureOptions.BILINEAR);
		if (myStage % 8 == 2)
			createRollerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(createRollerAtlas, mainGame.getAssets(), "rollerCreater.png", 0, 0, 1, 1);
		else
			createRollerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(createRollerAtlas, mainGame.getAssets(), "rollerCreater2.png", 0, 0, 1, 1);
		createRollerAtlas.load();
		
		/* Explode */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("Enemy/"));
		expAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 392, 56, TextureOptions.BILINEAR);
		expRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(expAtlas, mainGame.getAssets(), "explode.png", 0, 0, 7, 1);
		expAtlas.load();
		
		bulletAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 16, 16, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletAtlas, mainGame.getAssets(), "bulletR.png", 0, 0, 1, 1);
		bulletAtlas.load();
		
	}
	//**************** LOAD QUAI ****************
	private void loadEnemy () {
		// First pass over the map: counts the objects in groups flagged layer1 to layer5 so that
		// createEnemy can size its arrays. A group is counted under the first flag it matches, and
		// createEnemy tests the flags in the same order, so the counts and the fill positions
		// agree.
		nEnemyLayer1 = 0;
		nEnemyLayer2 = 0;
		nEnemyLayer3 = 0;
		nEnemyLayer4 = 0;
		nEnemyLayer5 = 0;
		for (final TMXObjectGroup tmxObjectGroup : this.mTMXTiledMap.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer1", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					nEnemyLayer1++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer2", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					nEnemyLayer2++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer3", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					nEnemyLayer3++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer4", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					nEnemyLayer4++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer5", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					nEnemyLayer5++;
				}
			}
		}
	}
	
	/**
	 * Puts the pad base and knob in one 256x256 atlas, at x 0 and x 128, then loads the pad
	 * background, the centre pearl and a two-frame arrow strip that all nine direction sprites
	 * share.
	 */
	private void loadVirtualControl () {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("button/"));
		/* Pad */
        this.mOnScreenControlTexture = new BitmapTextureAtlas(this.mainGame.getEngine().getTextureManager(), 256, 256, TextureOptions.BILINEAR);

		this.mOnScreenControlBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenControlTexture, this.mainGame, "onscreen_control.png", 0, 0);
		this.mOnScreenControlKnobTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOnScreenControlTexture, this.mainGame, "onscreen_control_knob.png", 128, 0);
		this.mOnScreenControlTexture.load();
		
		/* Background */
		backgroundControlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		backgroundControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backgroundControlAtlas, mainGame.getAssets(), "backgroundControl.png", 0, 0, 1, 1);
		backgroundControlAtlas.load();
		
		/* Pearl */
		pearlControlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 54, 54, TextureOptions.BILINEAR);
		pearlControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlControlAtlas, mainGame.getAssets(), "pearl.png", 0, 0, 1, 1);
		pearlControlAtlas.load();
		
		/* Direction */
		directControlAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		directControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(directControlAtlas, mainGame.getAssets(), "direction.png", 0, 0, 2, 1);
		directControlAtlas.load();
	}
	
	/**
	 * Loads the two-frame jump button, the medal icon and a 4x3 digit sheet whose 12 tiles the
	 * numbSprite entries index.
	 */
	private void loadFunctionKey () {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("button/"));
		
		buttonAaAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 190, 95, TextureOptions.BILINEAR);
		buttonAaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(buttonAaAtlas, mainGame.getAssets(), "buttonAA.png", 0, 0, 2, 1);
		buttonAaAtlas.load();
		
		medalAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 24, 51, TextureOptions.BILINEAR);
		medalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(medalAtlas, mainGame.getAssets(), "medal.png", 0, 0, 1, 1);
		medalAtlas.load();
		
		numbAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 60, 60, TextureOptions.BILINEAR);
		numbRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(numbAtlas, mainGame.getAssets(), "number.png", 0, 0, 4, 3);
		numbAtlas.load();
	}
	
	//**************** TAO MAN HINH **************** **************** **************** **************** ****************
	@Override
	public Scene onLoadScene(BaseGameActivity activity) {
		// Builds the playable scene in a fixed order. The front comes before the enemies and the
		// background, because createBackground places the wall against frontSprite. The map layers
		// come before the camera bounds. The contact listener, weapons and map walls come before
		// the physics world is registered. The player comes before the HUD. The opening frame size
		// and the frame handler come last.
		mainGame.adsHandler.post(mainGame.showAdsRunnable);
		this.mScene = new Scene();
        this.mScene.setBackgroundEnabled(true);
        this.mScene.registerUpdateHandler(new FPSLogger());
        
        try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        // The black masks below are first placed in camera pixels, then moved again once the
        // camera is bounded to the map.
        mainGame.mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
        
        try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        
        createFront();
        createEnemy();
        createBackground();
        
        /* Mau den de hide background */
        Rectangle rectD = new Rectangle(0, 0, getCamera().getWidth(), 64, getEngine().getVertexBufferObjectManager());
		rectD.setColor(0, 0, 0);
		mScene.attachChild(rectD);
        
		Rectangle rectU = new Rectangle(0, getCamera().getHeight() - 64, getCamera().getWidth(), 64, getEngine().getVertexBufferObjectManager());
		rectU.setColor(0, 0, 0);
		mScene.attachChild(rectU);
		
		Rectangle rectL = new Rectangle(0, 0, getCamera().getWidth()/2 -256 + 64, getCamera().getHeight(), getEngine().getVertexBufferObjectManager());
		rectL.setColor(0, 0, 0);
		mScene.attachChild(rectL);
        
		Rectangle rectR = new Rectangle(getCamera().getXMax() - 64, 0, getCamera().getWidth()/2 - 256 + 64, getCamera().getHeight(), getEngine().getVertexBufferObjectManager());
		rectR.setColor(0, 0, 0);
		mScene.attachChild(rectR);
        
        // Every TMX tile layer except those flagged wall or ladder is drawn; tmpTxml ends as the
        // last layer, and its size becomes the camera bounds and MAP_WIDTH and MAP_HEIGHT.
        final ArrayList<TMXLayer> tmxLayersMapTile1 = this.mTMXTiledMap.getTMXLayers();
        TMXLayer tmpTxml = tmxLayersMapTile1.get(0);
        for(int i=0; i<this.mTMXTiledMap.getTMXLayers().size() ; i++)
        {
        	tmpTxml = this.mTMXTiledMap.getTMXLayers().get(i);
        	if(!tmpTxml.getTMXLayerProperties().containsTMXProperty("wall", "true") && !tmpTxml.getTMXLayerProperties().containsTMXProperty("ladder", "true"))
        			mScene.attachChild(tmpTxml);
        }
        
        initBoundCamera(tmpTxml.getWidth(),tmpTxml.getHeight());
        this.MAP_WIDTH = tmpTxml.getWidth();
        this.MAP_HEIGHT = tmpTxml.getHeight();
        // Detects the player landing. When a contact involves mainCharacter.myBody, the body's
        // velocity at each contact point is summed separately by sign on each axis. setCollideDown
        // fires only if the player is above the other body and the +y (falling) sum beats the
        // upward sum and both horizontal sums. For example, two points moving at (1, 5) give max1
        // = 10, min1 = 0, max3 = 2 and min3 = 0, so contact from above counts as a landing.
        mPhysicsWorld.setContactListener(new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				try 
				{
					if(contact.getFixtureA().getBody()==(mainCharacter.myBody) || contact.getFixtureB().getBody()==(mainCharacter.myBody))
					{
						boolean posDown;
						// Picks whichever fixture body is not the player, so the test works
						// whichever side of the contact the player is on.
						final Body other = (contact.getFixtureA().getBody() == mainCharacter.myBody ? contact.getFixtureB()
								.getBody():contact.getFixtureA().getBody());
						final float characterY = mainCharacter.myBody.getPosition().y;
						final float otherY = other.getPosition().y;
						// y grows in the direction of gravity in this world, so a smaller y means
						// the player's centre is above the other body's.
						if(characterY < otherY) posDown = true;
						else posDown = false;
						float max1 = 0,min1 = 0; //theo truc oy
						float max3 = 0,min3 = 0; //truc ox
					  	for(int i=0; i<contact.getWorldManifold().getNumberOfContactPoints(); i++)
					   	{
					    	Vector2 vv = mainCharacter.myBody.getLinearVelocityFromWorldPoint(contact.getWorldManifold().getPoints()[i]);
					       	
					    	if(vv.y < 0)
					    		min1+=vv.y;
					       		if(vv.y > 0)
					       			max1 += vv.y;
					       	if(vv.x > 0) {
					       		max3 += (vv.x);
					       	}
					       	else if(vv.x < 0) {
					       		min3 += (vv.x);
					       	}
					    }
						if(Math.abs(max1) > Math.abs(min1))
						{
							if(Math.abs(max1) > Math.abs(min3)) 
							{
								if(Math.abs(max1) > Math.abs(max3) && (max1)>0) 
								{
									if(posDown)
										mainCharacter.setCollideDown();
								}
							}
						}
					}
				}
				catch(Exception ex){}
			}
			
			@Override
			public void endContact(Contact contact) {
			}
			
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}
			
			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}
		});
        // All twenty weapon slots exist before any createWeapon call; createWeapon only
        // repositions them.
        for(int i=0; i<nWeaponMax; i++)
        {
        	weapon[i] = new Weapon3D(this);
        }
        // Map walls are built before the world is registered on the scene, so they are present at
        // the first physics step.
        initUnwalkableObjects();
        mScene.registerUpdateHandler(mPhysicsWorld);
        // createCharacter2 and then createCharacter both look up the map object named nvc in
        // groups flagged contra, and pass its position divided by 64.
        createCharacter2();//tao nv
        createCharacter();
		// The HUD must exist before createFunctionKey and createVirtualKey, which attach to
		// keyHUD.
		keyHUD = new HUD();
	    createFunctionKey();
		mainGame.getCamera().setHUD(this.keyHUD);
        this.createVirtualKey();
        // The pad is a child scene of mScene rather than part of the HUD.
        this.mScene.setChildScene(this.mDigitalOnScreenControl);
        
        // Sets the opening frame size: currentH becomes 1017, so width = 384 * (1536 - 1017) /
        // 1536 = 129.75 px, and the height keeps the front image's aspect ratio.
        currentH = (currentH + H_MAX - addH) % H_MAX;
        // scale the front frame by its current depth
        float width = AB_MAX * (1536 - currentH) / 1536;
        float height = frontSprite.getBaseHeight() * width / frontSprite.getBaseWidth();
        frontSprite.setSize(width, height);
        frontSprite.setPosition(getCamera().getCenterX() - frontSprite.getWidth() / 2, y0 - frontSprite.getHeight() / 3);
        // The wall is scaled by the same width and height ratios as the front, and its top sits
        // half the front's width above the front's top.
        width = wallSprite.getBaseWidth() * frontSprite.getWidth() / frontSprite.getBaseWidth();
        height = wallSprite.getBaseHeight() * frontSprite.getHeight() / frontSprite.getBaseHeight();
        wallSprite.setSize(width, height);
        wallSprite.setPosition(getCamera().getCenterX() - wallSprite.getWidth() / 2, frontSprite.getY() - frontSprite.getWidth() / 2);
        
        // With the camera now bounded to the map, the masks are moved to the camera's actual
        // corners.
        rectD.setPosition(getCamera().getXMin(), getCamera().getYMin());
        rectU.setPosition(getCamera().getXMin(), getCamera().getYMax() - 64);
        rectL.setPosition(getCamera().getXMin(), getCamera().getYMin());
        rectR.setPosition(getCamera().getXMax() - (getCamera().getWidth()/2 - 256 + 64), getCamera().getYMin());
        
        // Two rows of 12 sparks, 23 px apart and starting 138 px left of centre, so together they
        // span 276 px centred on the camera; the rows sit 52 and 84 px below centre.
        for (int i = nElectric - 1; i >= 0; i--) {
			electricSprite[i].setPosition(getCamera().getCenterX() - 138 + 23 * (i % 12), getCamera().getCenterY() + 52 + 32 * (i / 12));
		}
        
        playMusic();
        // Runs every frame and branches on gameStt; only FIGHT reads input and updates the player,
        // while the other states handle the revive offer and the fade-out.
        this.mScene.registerUpdateHandler(new IUpdateHandler() {
			
			public void reset() {
			}
			
			public void onUpdate(float pSecondsElapsed) {
				if(gameStt == GAME_STT_FIGHT)
				{
					// Touch areas on mScene are cleared every frame; the jump button is registered
					// on the HUD, which is a separate scene, so this does not affect it.
					mScene.clearTouchAreas();
					// A jump pending from the start of a new layer is delivered once, here.
					if(checkJump == true) {
						isJump = true;
						checkJump = false;
					}
					// Keys only ever set flags to true; nothing in this handler clears them, so
					// releasing them is left to resetKey.
					mainGame.input.getKeyEvents();
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_A) ||  mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_LEFT))
					{
						isLeft=true;
					}
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_D) ||  mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_RIGHT))
					{
						isRight=true;
					}
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_W) || mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_UP)) isUp=true;
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_S) || mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_DOWN))isDown=true;
					if(mainGame.input.isKeyPressed(KeyEvent.KEYCODE_Z) || mainGame.input.isKeyPressed(KeyEvent.KEYCODE_X))isJump=true;
					
					// The flags are passed before the jump button is checked, so a jump from the
					// button reaches the player on the next frame.
					mainCharacter.update(isLeft,isRight,isUp,isDown,isFire,isJump);
					// ButtonSprite shows tile 1 while pressed; a press while armed gives one jump
					// and disarms the button until onClick sets isJumpTest again.
					if(buttonA.getCurrentTileIndex() == 1 && isJumpTest == true)
					{
						isJump = true;
						isJumpTest = false;
						buttonA.clearUpdateHandlers();
					}
				}
				else if(gameStt == GAME_STT_LOSE)
				{
					// The revive offer is made at most once per screen: with fewer than 3 watched
					// revives it logs a select_content event and calls sendSMS(1), otherwise the
					// state goes straight to the losing fade.
					if(!testBuy){
						if (mainGame.numberWatchVideoReborn < 3) {
							Bundle params = new Bundle();
							params.putString("content", "reborn");
							params.putString("level", mainGame.infoStage+"");
							mainGame.firebaseLogEvent("select_content", params);
							mainGame.sendSMS(1);
							testBuy = true;
						} else {
							gameStt = GAME_STT_NEXT_ENDING_LOSE;
						}
					}
					// Whenever infoLife is positive, the player is revived and fighting resumes,
					// whether or not the offer was made.
					if (mainGame.infoLife > 0) {
						gameStt = GAME_STT_FIGHT;
						mainCharacter.regen();
					}
				}
				else if(gameStt == GAME_STT_NEXT_ENDING_LOSE)
				{
					// Fade-out: the first frame only records the time; after that the alpha rises
					// by 0.02 each time at least 40 ms have passed, so passing 0.90 takes about 45
					// steps, or at least about 1.8 s.
					if(!testTime)
					{
						lastTime = System.currentTimeMillis();
						testTime = true;
					}
					else
					{
						if(System.currentTimeMillis() - lastTime >= 40)
						{
							lastTime = System.currentTimeMillis();
							alphaText += 0.02f;
							rectDisplay.setAlpha(alphaText);
						}
						
					}
					// At the end of the losing fade it logs level_end, resets the player data,
					// stops the camera chase, unloads this screen and switches to a new menu
					// behind a freshly loaded loading scene.
					if(alphaText > 0.90)
					{
						Bundle params = new Bundle();
						params.putString("level", mainGame.infoStage+"");
						mainGame.firebaseLogEvent("level_end", params);
						mainGame.resetInfo();
						MainGame.isLoading = true;
						getCamera().setChaseEntity(null);
						getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
						onUnloadResoures(mainGame);
						mainGame.myLoading = new LoadingScene(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
						mainGame.myLoading.onLoadResources(mainGame);
						Scene loadingScene = mainGame.myLoading.onLoadScene(mainGame);
						mainGame.myMenuGame = new MenuScene(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
						SceneSwitcher.switchScene(mainGame, mainGame.myMenuGame, loadingScene, mainGame.myLoading, true);
						mainGame.mySttScene = MainGame.SCENE_MENU;
						
					}
				}
				else if(gameStt == GAME_STT_WIN)
				{
					// On the first WIN frame the player's gun type is copied into mainGame.infoGun
					// before the fade begins.
					if(!testTime) {
						lastTime = System.currentTimeMillis();
						testTime = true;
						mainGame.infoGun = mainCharacter.myGunType;
					} else {
						if(System.currentTimeMillis() - lastTime >= 40)
						{
							lastTime = System.currentTimeMillis();
							alphaText += 0.02f;
							rectDisplay.setAlpha(alphaText);
						}
						
					}
					// After the winning fade it logs level_up, unloads this screen and switches to
					// a new GameScreen2D for mainGame.infoStage, using MAP_HEIGHT as its height;
					// infoLife gains one unless MainGame.isVietNam is set.
					if(alphaText > 0.90) {
						Bundle params = new Bundle();
						params.putString("level", mainGame.infoStage+"");
						mainGame.firebaseLogEvent("level_up", params);
						MainGame.isLoading = true;
						getCamera().setChaseEntity(null);
						getCamera().setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
						onUnloadResoures(mainGame);
						mainGame.myLoading = new LoadingScene(mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
						mainGame.myLoading.onLoadResources(mainGame);
						Scene loadingScene = mainGame.myLoading.onLoadScene(mainGame);
						mainGame.myGameScreen = new GameScreen2D(CAMERA_WIDTH, MAP_HEIGHT, mainGame.infoStage);
						SceneSwitcher.switchScene(mainGame, mainGame.myGameScreen, loadingScene, mainGame.myLoading, true);
						mainGame.mySttScene = MainGame.SCENE_GAME;
							if (!MainGame.isVietNam)mainGame.infoLife++;
					}
				}
			}
		});
        return this.mScene;
	}
	
	//**************** phát nhạc ****************
	public void playMusic() {
			// Starts the music only if it loaded and is not already playing, so repeated calls do
			// not restart the track.
			if (backGroundMusic != null) {
				if(!backGroundMusic.isPlaying()){
					backGroundMusic.play();
				}
			}
	}
	
	//**************** xử lí backgroung screen **************** **************** ****************** **************** ****************** 
	private float x0, y0, AB_MAX;
	/**
	 * Depth of the front frame, running from 1024 down toward 0; the frame's width is AB_MAX *
	 * (1536 - currentH) / 1536.
	 */
	private float currentH;
	
	/**
	 * Brings the frame closer only while the front shows tile 1, the cleared layer. Each call
	 * subtracts 21 * (1536 - currentH) / 1536, so the step grows as the frame nears: from 1024 it
	 * is exactly 7, and at 16 it is about 20.8. After a reset to 1024, one call lands on 1017, the
	 * value onLoadScene starts from. At currentH 16 the width is 384 * 1520 / 1536 = 380 px.
	 */
	public void updateScreen () {
		if(frontSprite.getCurrentTileIndex() == 1)
		{
			currentH -= 21 * (1536 - currentH) / 1536;
			float width = AB_MAX * (1536 - currentH) / 1536;
	        float height = frontSprite.getBaseHeight() * width / frontSprite.getBaseWidth();
	        frontSprite.setSize(width, height);
	        frontSprite.setPosition(getCamera().getCenterX() - frontSprite.getWidth() / 2, y0 - frontSprite.getHeight() / 3);
	        width = wallSprite.getBaseWidth() * frontSprite.getWidth() / frontSprite.getBaseWidth();
	        height = wallSprite.getBaseHeight() * frontSprite.getHeight() / frontSprite.getBaseHeight();
	        wallSprite.setSize(width, height);
	        wallSprite.setPosition(getCamera().getCenterX() - wallSprite.getWidth() / 2, frontSprite.getY() - frontSprite.getWidth() / 2);
		}
	}

	//**************** XU LI QUA TRINH GAME **************** **************** **************** **************** **************** 
	public void updateOther2() {
		// Weapons update before testLayer, which may end the layer or the stage.
		updateWeapon(); //xu lí súng của người chơi
		testLayer(); 
	}
	
	/**
	 * Rebuilds the controls on a new HUD: a fresh jump button and pad are created, and the camera
	 * switches to the new HUD.
	 */
	public void testControl() {
		keyHUD = new HUD();
	    createFunctionKey();
		mainGame.getCamera().setHUD(this.keyHUD);
        this.createVirtualKey();
	}
	public void updateOther() {
		// Hides the explosion once it reaches its last tile, then updates the current layer's
		// static enemies and the moving enemies.
		if (expFrontSprite.isVisible() && expFrontSprite.getCurrentTileIndex() == 6) {
			expFrontSprite.setVisible(false);
		}
		
		updateEnemyStatic();
		updateDynEnemy();
	}
	private int getIndexWeapon() {
		// Pre-increment ring: the first call returns 1, and after 19 it wraps to 0.
		lastWeapon = (lastWeapon + 1) % nWeaponMax;
		return lastWeapon;
	}
	public void createWeapon(float x, float y,int tp) {
		// A bullet starts at (x, y), with the player's centre supplying the second x and second y
		// arguments; any other type spawns five rollers at once.
		if(tp == Weapon3D.TYPE_BULLET)
		{
			int index = getIndexWeapon();
			weapon[index].setPosition(x, mainCharacter.getCenterX(), y, mainCharacter.getCenterY(), Weapon3D.TYPE_BULLET);
		}
		else
		{
			int index;
			index = getIndexWeapon();
			// Five rollers start across the camera centre at offsets -48, -24, 0, +48 and +24 px,
			// and each second x argument is three times its offset (-144, -72, 0, +144, +72), so
			// they fan outward; y runs from 7 px above centre to 132 px below, and the five slots
			// taken from the ring overwrite the oldest entries.
			weapon[index].setPosition(getCamera().getCenterX()-48 , getCamera().getCenterX() - 48 - 96, getCamera().getCenterY()-7,getCamera().getCenterY() + 104 + 28 , Weapon3D.TYPE_ROLLER);
			
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX()-24 , getCamera().getCenterX() - 24 - 48, getCamera().getCenterY()-7,getCamera().getCenterY() + 104 + 28  , Weapon3D.TYPE_ROLLER);
			
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX(), getCamera().getCenterX() , getCamera().getCenterY()-7,getCamera().getCenterY() + 104 + 28  , Weapon3D.TYPE_ROLLER);
			
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX()+48 , getCamera().getCenterX() + 48 + 96, getCamera().getCenterY()-7,getCamera().getCenterY() + 104 + 28 , Weapon3D.TYPE_ROLLER);
			
			index = getIndexWeapon();
			weapon[index].setPosition(getCamera().getCenterX()+24 , getCamera().getCenterX() + 24 + 48, getCamera().getCenterY()-7,getCamera().getCenterY() + 104 + 28  , Weapon3D.TYPE_ROLLER);
		}
		
	}
	private void updateEnemyStatic () {
		// Only the current layer's enemies are updated; the other layers stay as they are until
		// testLayer resets them.
		switch (myLayer) {
		case 1:
			for (int i=0 ; i<nEnemyLayer1 ; i++) {
				enemyLayer1[i].update();
			}
			break;
			
		case 2:
			for (int i=0 ; i<nEnemyLayer2 ; i++) {
				enemyLayer2[i].update();
			}
			break;
		
		case 3:
			for (int i=0 ; i<nEnemyLayer3 ; i++) {
				enemyLayer3[i].update();
			}
			break;
			
		case 4:
			for (int i=0 ; i<nEnemyLayer4 ; i++) {
				enemyLayer4[i].update();
			}
			break;
		
		case 5:
			for (int i=0 ; i<nEnemyLayer5 ; i++) {
				enemyLayer5[i].update();
			}
			break;
		}
	}
	private void updateWeapon()
	{
		// Every slot is updated on each call, whether in use or not.
		for(int i=0; i<nWeaponMax; i++)
		{
			weapon[i].update();
		}
	}
	
	/**
	 * While the front shows tile 0 (fighting), the timer advances 1 or 2 per call and spawns only
	 * on the exact value 50, so a step from 49 to 51 skips spawning for that lap. Once a layer is
	 * cleared and the front shows tile 1, every moving enemy is destroyed on each call.
	 */
	private void updateDynEnemy () {
		for (int i=0 ; i<nDynEnemy ; i++) {
			enemyDynamic[i].update();
		}
		if (frontSprite.getCurrentTileIndex() == 0) 
		{
			countDynEnemy = (countDynEnemy + 1 + rd.nextInt(2)) % countDynEnemyMax;
			
			if (countDynEnemy == 50) {
				// One time in five the spawn is a group of five from the same side, with second
				// arguments 79, 94, 34, 49 and 64; otherwise it is a single enemy from a random
				// side with 0.
				if(rd.nextInt(5) == 1)
				{
					
					boolean fromLeft = rd.nextInt(2) == 1;
					int index;
					index = getIndexDyn();
					enemyDynamic[index].create(fromLeft, 79, false);
					index = getIndexDyn();
					enemyDynamic[index].create(fromLeft, 94, false);
					
					index = getIndexDyn();
					enemyDynamic[index].create(fromLeft, 34, false);
					
					index = getIndexDyn();
					enemyDynamic[index].create(fromLeft, 49, false);
					
					index = getIndexDyn();
					enemyDynamic[index].create(fromLeft, 64, false);
				}
				else
				{
					int index = getIndexDyn();
					if (rd.nextInt(2) == 1) {
						enemyDynamic[index].create(true, 0, false);
					} else {
						enemyDynamic[index].create(false, 0, false);
					}
				}
			}
		} 
		else 
		{
			for (int i=0 ; i<nDynEnemy ; i++) {
				enemyDynamic[i].destroy();
			}
		}
	}
	/**
	 * Same pre-increment ring as getIndexWeapon, over 10 slots.
	 */
	private int getIndexDyn() {
		lastDynEnemy = (lastDynEnemy + 1) % nDynEnemy;
		return lastDynEnemy;
	}
	/**
	 * Drives layer progress. While fighting (front tile 0) with currentH at 16 or more, the layer
	 * is cleared once every enemy in it reports isFinishLayer, and a layer with no enemies counts
	 * as cleared at once. Clearing shows front tile 1, hides the sparks, turns off the layer and
	 * plays the explosion over the front, after which updateScreen closes the distance. When
	 * currentH drops below 16, the next layer starts, or after layer 5 the stage is won.
	 */
	private void testLayer () {
		if(currentH >= MILESTONE && frontSprite.getCurrentTileIndex()==0) {
			switch (myLayer) {
			case 1: {
				boolean flag = true;
				for (int i=0 ; i<nEnemyLayer1 ; i++) {
					if (!enemyLayer1[i].isFinishLayer())
					{
						flag = false;
						break;
					}
				}
				if (flag) {
					frontSprite.setCurrentTileIndex(1);
					for (int i = nElectric - 1; i >= 0; i--) {
						electricSprite[i].setVisible(false);
					}
					for (int i = 0; i < nEnemyLayer1; i++) {
						enemyLayer1[i].turnOff();
					}
					expFrontSprite.setVisible(true);
					// The explosion is made square, using the front's width for both sides.
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
				}
				break;
				}
			
			case 2: {
				boolean flag = true;
				for (int i=0 ; i<nEnemyLayer2 ; i++) {
					if (!enemyLayer2[i].isFinishLayer())
					{
						flag = false;
						break;
					}
				}
				
				if (flag) {
					frontSprite.setCurrentTileIndex(1);
					for (int i = nElectric - 1; i >= 0; i--) {
						electricSprite[i].setVisible(false);
					}
					for (int i = 0; i < nEnemyLayer2; i++) {
						enemyLayer2[i].turnOff();
					}
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
				}
				
				break;
			}
			
			case 3: {
				boolean flag = true;
				for (int i=0 ; i<nEnemyLayer3 ; i++) {
					if (!enemyLayer3[i].isFinishLayer())
					{
						flag = false;
						break;
					}
				}

				if (flag) {
					frontSprite.setCurrentTileIndex(1);
					for (int i = nElectric - 1; i >= 0; i--) {
						electricSprite[i].setVisible(false);
					}
					for (int i = 0; i < nEnemyLayer3; i++) {
						enemyLayer3[i].turnOff();
					}
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
				}
				
				break;
			}
			
			case 4: {
				boolean flag = true;
				for (int i=0 ; i<nEnemyLayer4 ; i++) {
					if (!enemyLayer4[i].isFinishLayer())
					{
						flag = false;
						break;
					}
				}

				if (flag) {
					frontSprite.setCurrentTileIndex(1);
					for (int i = nElectric - 1; i >= 0; i--) {
						electricSprite[i].setVisible(false);
					}
					for (int i = 0; i < nEnemyLayer4; i++) {
						enemyLayer4[i].turnOff();
					}
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
				}
				
				break;
			}
			
			case 5: {
				boolean flag = true;
				for (int i=0 ; i<nEnemyLayer5 ; i++) {
					if (!enemyLayer5[i].isFinishLayer())
					{
						flag = false;
						break;
					}
				}

				if (flag) {
					frontSprite.setCurrentTileIndex(1);
					for (int i = nElectric - 1; i >= 0; i--) {
						electricSprite[i].setVisible(false);
					}
					for (int i = 0; i < nEnemyLayer5; i++) {
						enemyLayer5[i].turnOff();
					}
					expFrontSprite.setVisible(true);
					expFrontSprite.setSize(frontSprite.getWidth(), frontSprite.getWidth());
					expFrontSprite.setPosition(frontSprite);
					expFrontSprite.setCurrentTileIndex(0);
					expFrontSprite.animate(ANIMATED_EXP, 0, 6, true);
				}
				
				break;
			}
			}
		}
		//currentH < MILESTONE
		else if (currentH < MILESTONE) { 
			// Resets the depth to 1024 and calls updateScreen while the front still shows tile 1,
			// so currentH ends at 1017 and the frame returns to its starting size before tile 0 is
			// shown again.
			checkJump = true;
			currentH = H_MAX;
			updateScreen();
			frontSprite.setCurrentTileIndex(0);
			for (int i = nElectric - 1; i >= 0; i--) {
				electricSprite[i].setVisible(true);
			}
			// Layers 2 to 5 start turned off by createEnemy and are reset here when reached; after
			// layer 5 the state becomes WIN.
			if (myLayer < 5) {
				myLayer++;
				switch (myLayer) {
				case 2: {
					for (int i=0 ; i<nEnemyLayer2 ; i++) {
						enemyLayer2[i].reset();
					}
					break;
				}
				case 3: {
					for (int i=0 ; i<nEnemyLayer3 ; i++) {
						enemyLayer3[i].reset();
					}
					break;
				}
				case 4: {
					for (int i=0 ; i<nEnemyLayer4 ; i++) {
						enemyLayer4[i].reset();
					}
					break;
				}
				case 5: {
					for (int i=0 ; i<nEnemyLayer5 ; i++) {
						enemyLayer5[i].reset();
					}
					break;
				}
				}
			}
			else {
				gameStt = GAME_STT_WIN;
			}
		}
	}
	
	//**************** TAO MAN HINH IN GAME **************** **************** **************** **************** ****************
	private void createFront () {
		// The front starts on tile 0, the fighting state; its position is set again in
		// createBackground once its size is known, and the explosion sprite starts hidden until
		// testLayer shows it.
		frontSprite = new AnimatedSprite(getCamera().getCenterX() - 64,128, frontRegion,getEngine().getVertexBufferObjectManager());
		mScene.attachChild(frontSprite);
		frontSprite.setCurrentTileIndex(0);
		
		expFrontSprite = new AnimatedSprite(0, 0, expRegion , getEngine().getVertexBufferObjectManager());
		mScene.attachChild(expFrontSprite);
		expFrontSprite.setVisible(false);
		
	}
	
	
	private void createBackground () {
		// Builds the moving-enemy pool, the wall and the sparks; it needs frontSprite from
		// createFront, because the wall is placed relative to the front.
		for (int i=0 ; i<nDynEnemy ; i++) {
			enemyDynamic[i] = new Monster3DMove(this);
		}
		/* Wall */
		wallSprite = new AnimatedSprite(getCamera().getCenterX() - 192, 64, wallRegion,getEngine().getVertexBufferObjectManager());
		mScene.attachChild(wallSprite);
		// Same placement rule as updateScreen: the front's top sits a third of its height above
		// y0, and the wall's top sits half the front's width above the front.
		frontSprite.setPosition(getCamera().getCenterX() - frontSprite.getWidth() / 2, y0 - frontSprite.getHeight() / 3);
		wallSprite.setPosition(getCamera().getCenterX() - wallSprite.getWidth() / 2, frontSprite.getY() - frontSprite.getWidth() / 2);
		
		/* Electric */
		for (int i=0 ; i<nElectric ; i++) {
			electricSprite[i] = new AnimatedSprite(0, 0, electricRegion, getEngine().getVertexBufferObjectManager());
			mScene.attachChild(electricSprite[i]);
			electricSprite[i].animate(ANIMATED_ELECTRIC, 0, 1, true);
		}
	}
	
	private void createEnemy () {
		// Second pass over the map: fills each layer array, visiting groups in the same order in
		// which loadEnemy counted them. The slot index advances for every object whatever its
		// name, so positions line up with the counts, and the names door, miniPearl, bigPearl,
		// fort and roller choose the Monster3DStatic type.
		if (nEnemyLayer1 > 0) {
			enemyLayer1 = new Monster3DStatic[nEnemyLayer1];
		}
		if (nEnemyLayer2 > 0) {
			enemyLayer2 = new Monster3DStatic[nEnemyLayer2];
		}
		if (nEnemyLayer3 > 0) {
			enemyLayer3 = new Monster3DStatic[nEnemyLayer3];
		}
		if (nEnemyLayer4 > 0) {
			enemyLayer4 = new Monster3DStatic[nEnemyLayer4];
		}
		if (nEnemyLayer5 > 0) {
			enemyLayer5 = new Monster3DStatic[nEnemyLayer5];
		}
		int countLayer1 = 0;
		int countLayer2 = 0;
		int countLayer3 = 0;
		int countLayer4 = 0;
		int countLayer5 = 0;
		for (final TMXObjectGroup tmxObjectGroup : this.mTMXTiledMap.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer1", "true")) {
				System.out.println("T\u00e1\u00ba\u00a6NG TH\u00e1\u00bb\u00a8 1111111111111111111111111111111111");
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					if(tmxObject.getName().equals("door"))
					{
						enemyLayer1[countLayer1] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_DOOR);
						System.out.println("C\u00e1\u00bb\u00acA");
					}
					else if(tmxObject.getName().equals("miniPearl"))
					{
						enemyLayer1[countLayer1] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_MINI_PEARL);
						System.out.println("ng\u00e1\u00bb\ufffdc nh\u00e1\u00bb\ufffd");
					}
					else if(tmxObject.getName().equals("bigPearl"))
					{
						enemyLayer1[countLayer1] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_PEARL);
						System.out.println("ng\u00e1\u00bb\ufffdc l\u00e1\u00bb\u203an");
					}
					else if(tmxObject.getName().equals("fort"))
					{
						enemyLayer1[countLayer1] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_GUN);
						System.out.println("s\u00c3\u00bang");
					}
					else if(tmxObject.getName().equals("roller"))
					{
						System.out.println("boom");
						enemyLayer1[countLayer1] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_ROLLERCREATE);
					}
					countLayer1++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer2", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					if(tmxObject.getName().equals("door"))
					{
						enemyLayer2[countLayer2] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_DOOR);
					}
					else if(tmxObject.getName().equals("miniPearl"))
					{
						enemyLayer2[countLayer2] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_MINI_PEARL);
					}
					else if(tmxObject.getName().equals("bigPearl"))
					{
						enemyLayer2[countLayer2] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_PEARL);
					}
					else if(tmxObject.getName().equals("fort"))
					{
						enemyLayer2[countLayer2] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_GUN);
					}
					else if(tmxObject.getName().equals("roller"))
					{
						enemyLayer2[countLayer2] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_ROLLERCREATE);
					}
					countLayer2++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer3", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					if(tmxObject.getName().equals("door"))
					{
						enemyLayer3[countLayer3] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_DOOR);
					}
					else if(tmxObject.getName().equals("miniPearl"))
					{
						enemyLayer3[countLayer3] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_MINI_PEARL);
					}
					else if(tmxObject.getName().equals("bigPearl"))
					{
						enemyLayer3[countLayer3] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_PEARL);
					}
					else if(tmxObject.getName().equals("fort"))
					{
						enemyLayer3[countLayer3] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_GUN);
					}
					else if(tmxObject.getName().equals("roller"))
					{
						enemyLayer3[countLayer3] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_ROLLERCREATE);
					}
					countLayer3++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer4", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					if(tmxObject.getName().equals("door"))
					{
						enemyLayer4[countLayer4] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_DOOR);
					}
					else if(tmxObject.getName().equals("miniPearl"))
					{
						enemyLayer4[countLayer4] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_MINI_PEARL);
					}
					else if(tmxObject.getName().equals("bigPearl"))
					{
						enemyLayer4[countLayer4] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_PEARL);
					}
					else if(tmxObject.getName().equals("fort"))
					{
						enemyLayer4[countLayer4] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_GUN);
					}
					else if(tmxObject.getName().equals("roller"))
					{
						enemyLayer4[countLayer4] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_ROLLERCREATE);
					}
					countLayer4++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("layer5", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					if(tmxObject.getName().equals("door"))
					{
						enemyLayer5[countLayer5] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_DOOR);
					}
					else if(tmxObject.getName().equals("miniPearl"))
					{
						enemyLayer5[countLayer5] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_MINI_PEARL);
					}
					else if(tmxObject.getName().equals("bigPearl"))
					{
						enemyLayer5[countLayer5] = new Monster3DStatic(this, tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_PEARL);
					}
					else if(tmxObject.getName().equals("fort"))
					{
						enemyLayer5[countLayer5] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_GUN);
					}
					else if(tmxObject.getName().equals("roller"))
					{
						enemyLayer5[countLayer5] = new Monster3DStatic(this,tmxObject.getX(),tmxObject.getY(), Monster3DStatic.TYPE_ROLLERCREATE);
					}
					countLayer5++;
				}
			}
		}
		
		// Only layer 1 starts active; the other layers stay turned off until testLayer resets
		// them.
		if (nEnemyLayer2 > 0) {
			for (int i=0 ; i<nEnemyLayer2 ; i++) {
				enemyLayer2[i].turnOff();
			}
		}
		if (nEnemyLayer3 > 0) {
			for (int i=0 ; i<nEnemyLayer3 ; i++) {
				enemyLayer3[i].turnOff();
			}
		}
		if (nEnemyLayer4 > 0) {
			for (int i=0 ; i<nEnemyLayer4 ; i++) {
				enemyLayer4[i].turnOff();
			}
		}
		if (nEnemyLayer5 > 0) {
			for (int i=0 ; i<nEnemyLayer5 ; i++) {
				enemyLayer5[i].turnOff();
			}
		}
	}
	
	/**
	 * Builds the pad and the HUD display. The DigitalOnScreenControl sits at x -136 with its base
	 * and knob hidden, and its base is resized to 350 x 350, so it works as an invisible touch
	 * region. A move beyond 0.4 on an axis sets the matching direction flag.
	 */
	public void createVirtualKey(){
		CAMERA_HEIGHT = 448;
		
		this.mDigitalOnScreenControl = new DigitalOnScreenControl(-136, CAMERA_HEIGHT - 244 - 10 - 20, this.mainGame.getCamera(), this.mOnScreenControlBaseTextureRegion, this.mOnScreenControlKnobTextureRegion, 0.04f, true, this.mainGame.getVertexBufferObjectManager(), new BaseOnScreenControl.IOnScreenControlListener() {
			@Override
			public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX, final float pValueY) {
				// At most one horizontal and one vertical flag is set per event, and each stays
				// true until resetKey clears it.
				if(pValueX < - 0.4) isLeft = true;
				else if(pValueX > 0.4) isRight = true;
				
				if(pValueY > 0.4) isDown = true;
				else if(pValueY < - 0.4) isUp = true;
			}
		});
		this.mDigitalOnScreenControl.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mDigitalOnScreenControl.getControlBase().setAlpha(0.75f);
		this.mDigitalOnScreenControl.getControlBase().setScaleCenter(0, 128);
		this.mDigitalOnScreenControl.getControlBase().setScale(1.25f);
		this.mDigitalOnScreenControl.getControlKnob().setScale(1.25f);
		this.mDigitalOnScreenControl.getControlKnob().setVisible(false);
		this.mDigitalOnScreenControl.getControlBase().setVisible(false);
		this.mDigitalOnScreenControl.getControlBase().setSize(350, 350);
		this.mDigitalOnScreenControl.refreshControlKnobPosition();
		
		// These locals shadow the frame-anchor fields x0 and y0; here they hold HUD pixel
		// positions.
		float x0, y0;
		x0 = 20;
		y0 = CAMERA_HEIGHT - 138 - 20;
		backgroundControlSprite = new AnimatedSprite(x0, y0, backgroundControlRegion, getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(backgroundControlSprite);
		backgroundControlSprite.setAlpha(.75f);
		
		// The arrows form a 3x3 grid of 32 px cells from x0 = 20: index 3 sits top centre and 6
		// bottom centre, 1 and 2 sit at middle left and right using rotated tile 1, and 4, 5, 7
		// and 8 take the corners using flipped tile 0; index 0 lies off the grid with alpha 0.
		directControlSprite[0] = new AnimatedSprite(x0, - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[0]);
		directControlSprite[0].setAlpha(0);
		
		directControlSprite[1] = new AnimatedSprite(x0, CAMERA_HEIGHT - 96 - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[1]);
		directControlSprite[1].setCurrentTileIndex(1);
		directControlSprite[1].setRotation(directControlSprite[1].getRotation() + 270);
		directControlSprite[1].setAlpha(.85f);
		
		directControlSprite[2] = new AnimatedSprite(x0 + 64, CAMERA_HEIGHT - 96 - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[2]);
		directControlSprite[2].setCurrentTileIndex(1);
		directControlSprite[2].setRotation(directControlSprite[2].getRotation() + 90);
		directControlSprite[2].setAlpha(.85f);
		
		directControlSprite[3] = new AnimatedSprite(x0 + 32, CAMERA_HEIGHT - 128 - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[3]);
		directControlSprite[3].setCurrentTileIndex(1);
		directControlSprite[3].setAlpha(.85f);
		
		directControlSprite[4] = new AnimatedSprite(x0, CAMERA_HEIGHT - 128 - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[4]);
		directControlSprite[4].setCurrentTileIndex(0);
		directControlSprite[4].setFlippedHorizontal(true);
		directControlSprite[4].setAlpha(.85f);
				
		directControlSprite[5] = new AnimatedSprite(x0 + 64, CAMERA_HEIGHT - 128 - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[5]);
		directControlSprite[5].setCurrentTileIndex(0);
		directControlSprite[5].setAlpha(.85f);
		
		directControlSprite[6] = new AnimatedSprite(x0 + 32, CAMERA_HEIGHT - 64 - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[6]);
		directControlSprite[6].setCurrentTileIndex(1);
		directControlSprite[6].setFlippedVertical(true);
		directControlSprite[6].setAlpha(.85f);
				
		directControlSprite[7] = new AnimatedSprite(x0, CAMERA_HEIGHT - 64 - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[7]);
		directControlSprite[7].setCurrentTileIndex(0);
		directControlSprite[7].setFlippedHorizontal(true);
		directControlSprite[7].setFlippedVertical(true);
		directControlSprite[7].setAlpha(.85f);
		
		directControlSprite[8] = new AnimatedSprite(x0 + 64, CAMERA_HEIGHT - 64 - 20,directControlRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[8]);
		directControlSprite[8].setCurrentTileIndex(0);
		directControlSprite[8].setFlippedVertical(true);
		directControlSprite[8].setAlpha(.85f);
		

		// The centre pearl sits in the middle cell of the arrow grid and stays visible.
		pearlControlSprite = new AnimatedSprite(57, CAMERA_HEIGHT - 64 - 27 - 20, pearlControlRegion, getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(pearlControlSprite);
		
		// All nine arrows are hidden right after creation.
		for (int i=0 ; i<9 ; i++) {
			directControlSprite[i].setVisible(false);
		}
		
		medalSprite = new AnimatedSprite(20, 5, medalRegion, getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(medalSprite);
		
		x0 = 38;
		y0 = 20;
		numbSprite[0] = new AnimatedSprite(x0,y0,numbRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[0]);
		// Tile 10 of the 12-tile digit sheet is placed before the three life digits.
		numbSprite[0].setCurrentTileIndex(10);
		
		numbSprite[1] = new AnimatedSprite(x0 + 15,y0,numbRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[1]);
		
		numbSprite[2] = new AnimatedSprite(x0 + 15*2,y0,numbRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[2]);
		
		numbSprite[3] = new AnimatedSprite(x0 + 15*3,y0,numbRegion,getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[3]);
		
		// Splits infoLife into three digits; adding 10 before the last % 10 keeps each index
		// within 0 to 9 even for a negative count. For example, 125 gives 1, 2, 5, and -3 gives 0,
		// 0, 7.
		int hundreds = ((mainGame.infoLife/100)%10 + 10)%10;
		int tens = ((mainGame.infoLife/10)%10 + 10)%10;
		int ones = ((mainGame.infoLife)%10 + 10)%10;
		
		numbSprite[1].setCurrentTileIndex(hundreds);
		numbSprite[2].setCurrentTileIndex(tens);
		numbSprite[3].setCurrentTileIndex(Math.max(0,ones));
		
		// Black rectangle covering the camera at alpha 0, attached last so that it covers every
		// other HUD item as the fade raises its alpha.
		rectDisplay=new Rectangle(0,0,getCamera().getWidth(),getCamera().getHeight(),getEngine().getVertexBufferObjectManager());
		alphaText = 0;
		rectDisplay.setColor(0,0,0,alphaText);
		keyHUD.attachChild(rectDisplay);
	}
	
	/**
	 * Places the jump button 105 px in from the right and bottom edges and registers it as a HUD
	 * touch area; keyHUD must already exist, and a click re-arms isJumpTest.
	 */
	public void createFunctionKey(){
		float x = CAMERA_WIDTH - 105;
		float y = CAMERA_HEIGHT - 105;
		buttonA = new ButtonSprite(x, y, buttonAaRegion,getEngine().getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				isJumpTest = true;
			}
		});
		keyHUD.attachChild(buttonA);
		buttonA.setAlpha(0.85f);
		keyHUD.registerTouchArea(buttonA);
	}
	//**************** TAO NHAN VAT **************** **************** **************** **************** ****************
	private void createCharacter2(){
		// Calls create2 with the nvc object's position; onLoadScene runs this before
		// createCharacter, which calls create with the same position.
		for (final TMXObjectGroup tmxObjectGroup : this.mTMXTiledMap.getTMXObjectGroups()) {
			if(tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("contra","true"))
			{
				for(final TMXObject tmxObject : tmxObjectGroup.getTMXObjects())
				{
					if (tmxObject.getName().equals("nvc"))
						mainCharacter.create2(tmxObject.getX() / 64, tmxObject.getY() / 64);
				}
			}
		}
	}
	
	
	private void createCharacter(){
		for (final TMXObjectGroup tmxObjectGroup : this.mTMXTiledMap.getTMXObjectGroups()) {
			if(tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("contra","true"))
			{
				for(final TMXObject tmxObject : tmxObjectGroup.getTMXObjects())
				{
					if (tmxObject.getName().equals("nvc"))
						mainCharacter.create(tmxObject.getX() / 64, tmxObject.getY() / 64);
				}
			}
		}
	}
	
	//**************** lấy thông tin màn chơi **************** **************** **************** **************** ****************
	public Engine getEngine() {
		// These accessors reach the engine and camera through mainGame, so they need
		// onLoadResources to have run first.
		return mainGame.getEngine();
	}

	public Scene getScene() {
		return this.mScene;
	}

	public BoundCamera getCamera() {
		return mainGame.getCamera();
	}
	
	public FixedStepPhysicsWorld getPhysicsWorld() {
		return this.mPhysicsWorld;
	}

	/**
	 * Bounds the camera to the map and builds 5 px static strips along its edges. The loop starts
	 * at 1, so only the top strip (index 1) and the left and right strips get bodies, and the
	 * bottom strip at index 0 gets none. Each of those edges gets two bodies, one with the default
	 * collision filter and one with BOX_FIXTURE_DEF, and only the tmpRect shapes are attached to
	 * the scene, hidden.
	 */
	private void initBoundCamera(final int pWidth,final int pHeight) {
		mainGame.getCamera().setBounds(0, 0, pWidth, pHeight);
		mainGame.getCamera().setBoundsEnabled(true);
		final VertexBufferObjectManager vertexBufferObjectManager = mainGame.getEngine().getVertexBufferObjectManager();
		// Three-argument form: density, elasticity, friction. The top edge has friction 1 and no
		// bounce, while the sides bounce at 0.5 with no friction.
		final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0f, 1);
		final FixtureDef FIXTURE_DEF1 = PhysicsFactory.createFixtureDef(0, 0.5f, 0);
		final Rectangle[] tmpRect = new Rectangle[4];
		final Rectangle[] tmpRect1 = new Rectangle[4];
		tmpRect[0] = new Rectangle(0, pHeight-5, pWidth, 5,vertexBufferObjectManager);
		tmpRect[1] = new Rectangle(0, 0, pWidth, 5, vertexBufferObjectManager);
		tmpRect[2] = new Rectangle(0, 0, 5,pHeight,vertexBufferObjectManager);
		tmpRect[3] = new Rectangle(pWidth - 5, 0, 5, pHeight, vertexBufferObjectManager);
		
		tmpRect1[0] = new Rectangle(0, pHeight-5, pWidth, 5,vertexBufferObjectManager);
		tmpRect1[1] = new Rectangle(0, 0, pWidth, 5, vertexBufferObjectManager);
		tmpRect1[2] = new Rectangle(0, 0, 5,pHeight,vertexBufferObjectManager);
		tmpRect1[3] = new Rectangle(pWidth - 5, 0, 5, pHeight, vertexBufferObjectManager);
		
		for(int i = 1; i<4; i++)
		{
			if(i < 2) // tren,duoi 
			{
				if(i==1)
				{
					PhysicsFactory.createBoxBody(mPhysicsWorld, tmpRect[i], BodyDef.BodyType.StaticBody, FIXTURE_DEF);
					PhysicsFactory.createBoxBody(mPhysicsWorld, tmpRect1[i], BodyDef.BodyType.StaticBody, BOX_FIXTURE_DEF);
					tmpRect[i].setVisible(false);
					mScene.attachChild(tmpRect[i]);
				}
			}
			else // trai,phai
			{
				PhysicsFactory.createBoxBody(mPhysicsWorld, tmpRect[i], BodyDef.BodyType.StaticBody, FIXTURE_DEF1);
				PhysicsFactory.createBoxBody(mPhysicsWorld, tmpRect1[i], BodyDef.BodyType.StaticBody, BOX_FIXTURE_DEF);
				tmpRect[i].setVisible(false);
				mScene.attachChild(tmpRect[i]);
			}
		}
	}
	/**
	 * Turns map object groups into static bodies: wall groups give BOX-category boxes, wall2
	 * groups give boxes with the frictionless CIRCLE_FIXTURE_DEF2, and ladder and ladder2 give
	 * slanted edges of category WALL. Each group is handled under the first flag it matches.
	 */
	private void initUnwalkableObjects() {
		for (final TMXObjectGroup tmxObjectGroup : this.mTMXTiledMap.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("wall", "true")) {
				/* This is our "wall" layer. Create the boxes from it. */
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					final Rectangle rect = new Rectangle(tmxObject.getX(), tmxObject.getY(),tmxObject.getWidth(), tmxObject.getHeight(),mainGame.getEngine().getVertexBufferObjectManager());
					PhysicsFactory.createBoxBody(mPhysicsWorld, rect, BodyDef.BodyType.StaticBody, BOX_FIXTURE_DEF);
					rect.setVisible(false);
					mScene.attachChild(rect);
				}
			}
			else
			if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("wall2", "true")) {
				/* This is our "wall" layer. Create the boxes from it. */
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					final Rectangle rect = new Rectangle(tmxObject.getX(), tmxObject.getY(),tmxObject.getWidth(), tmxObject.getHeight(),mainGame.getEngine().getVertexBufferObjectManager());
					PhysicsFactory.createBoxBody(mPhysicsWorld, rect, BodyDef.BodyType.StaticBody, CIRCLE_FIXTURE_DEF2);
					rect.setVisible(false);
					mScene.attachChild(rect);
				}
			}
			else if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("ladder", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					// A ladder edge runs from the object's bottom-left corner to its top-right
					// corner.
					PhysicsFactory.createLineBody(mPhysicsWorld,tmxObject.getX(),tmxObject.getY() + tmxObject.getHeight(),tmxObject.getX() + tmxObject.getWidth(),tmxObject.getY(),BOX_FIXTURE_DEF1);
				}
			}else
					if (tmxObjectGroup.getTMXObjectGroupProperties().containsTMXProperty("ladder2", "true")) {
				for (final TMXObject tmxObject : tmxObjectGroup.getTMXObjects()) {
					// A ladder2 edge runs the other way, from the top-left corner to the
					// bottom-right corner.
					PhysicsFactory.createLineBody(mPhysicsWorld,tmxObject.getX(),tmxObject.getY(),tmxObject.getX() + tmxObject.getWidth(),tmxObject.getY() + tmxObject.getHeight(),BOX_FIXTURE_DEF1);
				}
			}
		}
	}
	
	//**************** RESET ****************
	public void resetFire () {
		isFire = false;
	}
	
	public void resetKey () {
		// Clears the direction and jump flags that the keys and the pad only ever set; isFire is
		// cleared separately by resetFire.
		isUp = isDown = isLeft = isRight = isJump = false;
	}
	
	/**
	 * Front tile 0 means the current layer is still being fought; tile 1 is shown from the moment
	 * it is cleared until the next layer starts.
	 */
	public boolean isFight () {
		return frontSprite.getCurrentTileIndex() == 0;
	}

	/**
	 * Frees the textures, sounds and music, drops the enemy and weapon arrays, unloads the player,
	 * then clears and disposes the HUD and detaches it and the chase target from the camera.
	 */
	@Override
	public void onUnloadResoures(BaseGameActivity activity) {
		if (mOnScreenControlTexture != null) {
			mOnScreenControlTexture.unload();
		}
		if (buttonAaAtlas != null) buttonAaAtlas.unload();
		if (backgroundControlAtlas != null) backgroundControlAtlas.unload();
		if (pearlControlAtlas != null) pearlControlAtlas.unload();
		if (directControlAtlas != null) directControlAtlas.unload();
		if (doorAtlas != null) doorAtlas.unload();
		if (wallAtlas != null) wallAtlas.unload();
		if (frontAtlas != null) frontAtlas.unload();
		if (pearlAtlas != null) pearlAtlas.unload();
		if (miniPearlAtlas != null) miniPearlAtlas.unload();
		if (gunAtlas != null) gunAtlas.unload();
		if (electricAtlas != null) electricAtlas.unload();
		if (enemyGreenAtlas != null) enemyGreenAtlas.unload();
		if (enemyRedAtlas != null) enemyRedAtlas.unload();
		if (rollerAtlas != null) rollerAtlas.unload();
		if (createRollerAtlas != null) createRollerAtlas.unload();
		if (medalAtlas != null) medalAtlas.unload();
		if (numbAtlas != null) numbAtlas.unload();
		if (expAtlas != null) expAtlas.unload();
		if (bulletAtlas != null) bulletAtlas.unload();
		
		// After this the weapon and enemy arrays are null, so the per-frame update methods must
		// not run on this instance again.
		if (enemyLayer1 != null) {
			enemyLayer1 = null;
		}
		if (enemyLayer2 != null) {
			enemyLayer2 = null;
		}
		if (enemyLayer3 != null) {
			enemyLayer3 = null;
		}
		if (enemyLayer4 != null) {
			enemyLayer4 = null;
		}
		if (enemyLayer5 != null) {
			enemyLayer5 = null;
		}
		if(enemyDynamic != null)
		{
			enemyDynamic = null;
		}
		if(weapon != null)
		{
			weapon = null;
		}
		
		if (backGroundMusic != null) backGroundMusic.release();
		if (soundDie != null) soundDie.release();
		if (soundExplode != null) soundExplode.release();
		if (soundFire != null) soundFire.release();
		if (soundGrenade != null) soundGrenade.release();
		
		mainCharacter.unload();
		keyHUD.clearChildScene();
		keyHUD.clearEntityModifiers();
		keyHUD.clearTouchAreas();
		keyHUD.clearUpdateHandlers();
		keyHUD.dispose();
		getCamera().setHUD(null);
		getCamera().setChaseEntity(null);
	}

	/**
	 * The physics world and the frame handler are registered on mScene, so ignoring updates also
	 * stops the physics steps and the gameStt handling.
	 */
	public void setIgnoreUpdateScene(boolean ignoreUpdate) {
		mScene.setIgnoreUpdate(ignoreUpdate);
	}

	/**
	 * Refreshes the life digits with the same split as createVirtualKey; any exception is ignored,
	 * and the digits then keep their previous tiles.
	 */
	public void updateDisplayInfo() {
		try{
			int hundreds, tens, ones;
			hundreds = ((mainGame.infoLife/100)%10 + 10)%10;
			tens = ((mainGame.infoLife/10)%10 + 10)%10;
			ones = ((mainGame.infoLife)%10 + 10)%10;
		
			numbSprite[1].setCurrentTileIndex(hundreds);
			numbSprite[2].setCurrentTileIndex(tens);
			numbSprite[3].setCurrentTileIndex(Math.max(0,ones));
		}
		catch(Exception ex){}
	}
}
