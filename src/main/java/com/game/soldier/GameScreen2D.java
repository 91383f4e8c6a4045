/*
 * Runs one 2D stage from its two TMX maps. onLoadResources must run first: it loads the maps,
 * sounds and only the textures the map's tagged object groups need, and counts each kind of
 * object. onLoadScene then builds the scene, static physics bodies, enemies, rewards, boss and
 * HUD, using those counts to size its arrays. During play, a scene update handler turns keys and
 * touch input into the shared is* flags and hands them to mainCharacter. The public updateOther
 * advances spawners, pools, rewards and the boss. gameStt selects fighting, the losing fade or the
 * winning fade, and onUnloadResoures releases everything before the next scene is switched in.
 */
package com.game.soldier;

import android.opengl.GLES20;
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
import java.util.Arrays;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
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

@SuppressWarnings("deprecation")
public class GameScreen2D implements IScenePattern {
	/**
	 * Floor that every other enemy spawner's countdown is raised to when one spawner releases an
	 * enemy. Because a spawner fires only at 0 or below, no other spawner can fire for at least
	 * ten more countdown steps.
	 */
	public final static int CountAdd = 10;
	// ---------------------------------------------
	// CONSTANTS
	// ---------------------------------------------

	public final static int CountToCreateEnemy = 40;
	/**
	 * Base wait for a rock spawner after it drops a rock. updatePostCreateRock adds nextInt(10),
	 * giving 40 to 49 steps, and these steps are counted only on every other updateOther call.
	 */
	public final static int CountToCreateRock = 40;
	/**
	 * Floor forced on every other grenade spawner when one throws. The thrower itself is reset to
	 * 55 in updatePostCreateGrenade.
	 */
	public final static int TIME_CREATE_GRE = 15;
	/**
	 * Floor forced on every other rock spawner when one drops a rock.
	 */
	public final static int TIME_CREATE_ROCK = 7;

	/**
	 * Sum of category bits 1 and 4, the wall and circle categories.
	 */
	public static short MASKBITS_CIRCLE = 5;
	private static final int nRockFall = 10;
	private static final int nGrenade = 10;
	/**
	 * Frame durations in milliseconds for the two-frame water animation started in createWater, so
	 * each frame shows for 300 ms.
	 */
	private static final long[] ANIMATED_WATER = { 300, 300 };

	/**
	 * Sized to nWater in createWater and left null when the map has no object group tagged water.
	 */
	public AnimatedSprite[] waterSprite;
	/**
	 * Nine HUD sprites built in createVirtualKey; all start hidden.
	 */
	public AnimatedSprite[] directControlSprite = new AnimatedSprite[9];
	/**
	 * HUD digit sprites: slot 0 shows a fixed tile, and slots 1 to 3 show the hundreds, tens and
	 * ones of mainGame.infoLife.
	 */
	public AnimatedSprite[] numbSprite = new AnimatedSprite[4];
	/**
	 * Two camera-sized copies of the backdrop that leapfrog each other in loadBackground's update
	 * handlers; both stay null for stages without a backdrop.
	 */
	public AnimatedSprite[] backgroundSprite = new AnimatedSprite[2];
	/**
	 * Opacity of rectDisplay during the win and lose fades. It starts at 0 and rises 0.02 per
	 * step; the scene switches once it passes 0.9.
	 */
	public float alphaText = 0;
	/**
	 * These are pools of ten, sized by nRockFall, nEnemyDynamic and nGrenade.
	 */
	private StoneFall[] rockFall = new StoneFall[nRockFall];
	/**
	 * Pool of moving enemies, created only when the map has enemy spawners. testEnemyMove picks
	 * the slot to reuse.
	 */
	private Monster2DMove[] enemyMove = new Monster2DMove[nEnemyDynamic];
	/**
	 * Per-slot flag set true when the pool is created and false when a spawner places that slot.
	 */
	public boolean[] testEnemyMove = new boolean[nEnemyDynamic];
	/**
	 * true marks a free rock slot. testRockFall() returns the first true slot, and updateRockFall
	 * only updates slots that are false, meaning in flight.
	 */
	public boolean testRockFall[] = new boolean[nRockFall];
	/**
	 * Input flags are set true by keyboard polling, the on-screen control and buttonA. Nothing in
	 * this class sets them false except resetKey and resetFire.
	 */
	public boolean isDown, isUp, isLeft, isRight, isFire, isJump;
	private EnemyGrenade[] grenade = new EnemyGrenade[nGrenade];
	/**
	 * Number of enemy spawner objects, counting both PostEnemyMove and enemyGunMove groups.
	 */
	private int nPostEnemyMove = 0;
	private int nEnemyStatic = 0;
	/**
	 * Counter in 0..5 that paces updateMapSprite inside updateOther.
	 */
	public int countWaterSprite = 0;
	private int nBridge = 0;
	private Random rd = new Random();
	/**
	 * Gate for buttonA: the update handler consumes it to raise one jump, and onClick reopens it.
	 * Holding the button therefore gives a single jump.
	 */
	public boolean isJumpTest = true;
	public boolean isFireTest = true;
	/**
	 * Set once the reborn offer has been made, so GAME_STT_LOSE makes the offer at most once per
	 * screen.
	 */
	public boolean testBuy = false;
	/**
	 * testTime and lastTime time the fade: the first fading frame records the start, and each
	 * later step needs 40 ms since the previous one.
	 */
	private boolean testTime = false;
	/**
	 * Round-robin cursor for testEnemyMove; it is advanced before use.
	 */
	private int lastIndex = 0;
	private long lastTime;
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------
	private BitmapTextureAtlas mOnScreenControlTexture;
	/**
	 * Base and knob images of the on-screen control; both share mOnScreenControlTexture.
	 */
	private ITextureRegion mOnScreenControlBaseTextureRegion;
	private ITextureRegion mOnScreenControlKnobTextureRegion;
	private FixedStepPhysicsWorld mPhysicsWorld;
	private BitmapTextureAtlas buttonAaAtlas;
	private TiledTextureRegion buttonAaRegion;
	private BitmapTextureAtlas bannerAdsBgAtlas;
	private TiledTextureRegion bannerAdsBgRegion;
	public AnimatedSprite bannerAdsBgSprite;
	public AnimatedSprite medalSprite;
	private BitmapTextureAtlas backgroundAtlas;
	private TiledTextureRegion backgroundRegion;
	public AnimatedSprite pearlControlSprite;
	private BitmapTextureAtlas backgroundControlAtlas;
	private TiledTextureRegion backgroundControlRegion;
	public AnimatedSprite backgroundControlSprite;
	private BitmapTextureAtlas pearlControlAtlas;
	private TiledTextureRegion pearlControlRegion;
	private BitmapTextureAtlas directControlAtlas;
	private TiledTextureRegion directControlRegion;
	private BitmapTextureAtlas medalAtlas;
	private TiledTextureRegion medalRegion;
	private BitmapTextureAtlas numbAtlas;
	private TiledTextureRegion numbRegion;
	private BitmapTextureAtlas specialFortAtlas;
	public TiledTextureRegion specialFortRegion;
	private BitmapTextureAtlas conveyorAtlas;
	public TiledTextureRegion conveyorRegion;
	private BitmapTextureAtlas bridgeAtlas;
	public TiledTextureRegion bridgeRegion;
	private BitmapTextureAtlas dragonEggAtlas;
	public TiledTextureRegion dragonEggRegion;
	private BitmapTextureAtlas dragonBallAtlas;
	public TiledTextureRegion dragonBallRegion;
	private BitmapTextureAtlas waterAtlas;
	private TiledTextureRegion waterRegion;
	private BitmapTextureAtlas pearlAtlas;
	public TiledTextureRegion pearlRegion;
	private BitmapTextureAtlas gunAtlas;
	public TiledTextureRegion gunRegion;
	private BitmapTextureAtlas flashGunAtlas;
	public TiledTextureRegion flashGunRegion;
	private BitmapTextureAtlas specialBulletAtlas;
	public TiledTextureRegion specialBulletRegion;
	private BitmapTextureAtlas enemyMoveAtlas;
	public TiledTextureRegion enemyMoveRegion;
	private BitmapTextureAtlas bullet_R_Atlas;
	public TiledTextureRegion bullet_R_Region;
	private BitmapTextureAtlas bigFortAtlas;
	public TiledTextureRegion bigFortRegion;
	private BitmapTextureAtlas miniFortAtlas;
	public TiledTextureRegion miniFortRegion;
	private BitmapTextureAtlas rockAtlas;
	public TiledTextureRegion rockRegion;
	private BitmapTextureAtlas explodeAtlas;
	public TiledTextureRegion explodeRegion;
	private BitmapTextureAtlas rockChairAtlas;
	public TiledTextureRegion rockChairRegion;
	private BitmapTextureAtlas rewardAtlas;
	public TiledTextureRegion rewardRegion;
	private BitmapTextureAtlas standManAtlas;
	public TiledTextureRegion standManRegion;
	private BitmapTextureAtlas hideManAtlas;
	public TiledTextureRegion hideManRegion;
	private BitmapTextureAtlas shieldAtlas;
	public TiledTextureRegion shieldRegion;
	private BitmapTextureAtlas rewardStaticAtlas;
	public TiledTextureRegion rewardStaticRegion;
	private BitmapTextureAtlas rewardFlyAtlas;
	public TiledTextureRegion rewardFlyRegion;
	private BitmapTextureAtlas waterFortAtlas;
	public TiledTextureRegion waterFortRegion;
	private BitmapTextureAtlas spiderAtlas;
	public TiledTextureRegion spiderRegion;
	private BitmapTextureAtlas fireHorizonAtlas;
	public TiledTextureRegion fireHorizonRegion;
	private BitmapTextureAtlas fireVerticalAtlas;
	public TiledTextureRegion fireVerticalRegion;
	private BitmapTextureAtlas tankAtlas;
	public TiledTextureRegion tankRegion;
	private BitmapTextureAtlas gunTankAtlas;
	public TiledTextureRegion gunTankRegion;
	private BitmapTextureAtlas grenadeAtlas;
	public TiledTextureRegion grenadeRegion;
	private BitmapTextureAtlas landFortAtlas;
	public TiledTextureRegion landFortRegion;
	private BitmapTextureAtlas dragonAtlas;
	public TiledTextureRegion dragonRegion;
	private BitmapTextureAtlas dinosaurAtlas;
	public TiledTextureRegion dinosaurRegion;
	private BitmapTextureAtlas dinoBallAtlas;
	public TiledTextureRegion dinoBallRegion;
	private BitmapTextureAtlas flowerAtlas;
	public TiledTextureRegion flowerRegion;
	/**
	 * Sized to nEnemyStatic and filled by createStaticEnemy in map group order.
	 */
	private Monster2DStatic[] enemyStatic;
	/**
	 * Size of the moving-enemy pool and of testEnemyMove; both are field initializers, so this
	 * must stay declared as a compile-time constant.
	 */
	private static final int nEnemyDynamic = 10;
	/**
	 * Collision categories are single bits so they can be summed into masks. Box2D lets two
	 * fixtures collide only when each one's category overlaps the other's mask.
	 */
	public final static short CATEGORYBIT_WALL = 1;
	public final static short CATEGORYBIT_BOX = 2;
	public final static short CATEGORYBIT_CIRCLE = 4;
	/**
	 * Box fixtures (category 2, mask 6) never collide with category-1 fixtures. Against
	 * WALL_FIXTURE_DEF, 2 & 7 is 2 but 1 & 6 is 0, so the pair is filtered out.
	 */
	public final static short MASKBITS_BOX = CATEGORYBIT_BOX
			+ CATEGORYBIT_CIRCLE;
	/**
	 * Mask 7 accepts all three categories.
	 */
	public final static short MASKBITS_WALL = CATEGORYBIT_WALL + CATEGORYBIT_BOX
			+ CATEGORYBIT_CIRCLE;
	public final static short MASKBITS_CIRCLE_1 = CATEGORYBIT_WALL
			+ CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE;
	/**
	 * Arguments are density, elasticity, friction, sensor, category, mask and group index. Zero
	 * density suits static bodies.
	 */
	public final static FixtureDef WALL_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(0, 0f, 0.5f, false, CATEGORYBIT_WALL,
					MASKBITS_WALL, (short) 0);
	/**
	 * Category 2 with density 100; the map's wall objects and the extra boundary strips in
	 * initBoundCamera use this definition.
	 */
	public static final FixtureDef BOX_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(100f, 0, 0.5f, false, CATEGORYBIT_BOX,
					MASKBITS_BOX, (short) 0);
	/**
	 * Same filter as BOX_FIXTURE_DEF, but friction 10.5 makes surfaces with this fixture far
	 * grippier than the 0.5 used elsewhere.
	 */
	public static final FixtureDef ROCK_CHAIR_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(100f, 0, 10.5f, false, CATEGORYBIT_BOX,
					MASKBITS_BOX, (short) 0);
	/**
	 * Category 1, mask 7; used for the ladder lines in initUnwalkableObjects. These collide with
	 * circle fixtures (4 & 7 and 1 & 7 are both nonzero) but not with box fixtures, whose mask 6
	 * lacks bit 1.
	 */
	public static final FixtureDef BOX_FIXTURE_DEF1 = PhysicsFactory
			.createFixtureDef(100f, 0, 0.5f, false, CATEGORYBIT_WALL,
					MASKBITS_WALL, (short) 0);
	/**
	 * Elasticity 0.5 with zero friction, so bodies bounce off and slide along it.
	 */
	public static final FixtureDef BOX_FIXTURE_DEF2 = PhysicsFactory
			.createFixtureDef(100f, 0.5f, 0, false, CATEGORYBIT_WALL,
					MASKBITS_WALL, (short) 0);
	/**
	 * Category 4, mask 7: collides with box fixtures, since 4 & 6 and 2 & 7 are both nonzero.
	 */
	public static FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(100f, 0, 0.5f, false, CATEGORYBIT_CIRCLE,
					MASKBITS_WALL, (short) 0);
	/**
	 * Frictionless variant used for wall2 objects and for the column created by createWallBody.
	 */
	public static FixtureDef CIRCLE_FIXTURE_DEF2 = PhysicsFactory
			.createFixtureDef(100f, 0, 0f, false, CATEGORYBIT_CIRCLE,
					MASKBITS_WALL, (short) 0);
	/**
	 * Slight bounce (elasticity 0.1) on top of the circle filter.
	 */
	public static FixtureDef ROCK_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(100f, 0.1f, 0.5f, false, CATEGORYBIT_CIRCLE,
					MASKBITS_WALL, (short) 0);
	/**
	 * Mask 2 means only box-category fixtures stop these bodies. Against CIRCLE_FIXTURE_DEF, 4 & 2
	 * is 0; against wall-category fixtures, 1 & 2 is 0.
	 */
	public static FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(100f, 0, 0.5f, false, CATEGORYBIT_CIRCLE,
					CATEGORYBIT_BOX, (short) 0);
	/**
	 * Ordered left to right by createBridge; each Bridge also receives its index, which
	 * explodeBridge uses.
	 */
	private Bridge[] bridge;

	private Vector2[] postCreateEnemy;// vị trí các khối tạo quái
	private float[] lengthPostCreateEnemy;// độ dài vị trí các khối tạo quái
	private boolean[] isCreateLeft;// tạo quái từ bên trái hay phải
	/**
	 * Countdowns stop at -1 rather than 0, and the spawners treat any value at or below 0 as
	 * ready.
	 */
	private int[] timeCreateEnemy;// thời gian chờ để tạo quái
	private int[] timeCreateGrenade;// thời gian chờ để tạo lựu đạn
	private int[] timeCreateRock;// thời gian chờ để tạo đá
	private boolean[] isEnemyFire; // quái có được bắn hay ko

	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
	/**
	 * MAP_WIDTH and MAP_HEIGHT stay 0 until onLoadScene copies them from the last layer of the Sp
	 * map.
	 */
	private int MAP_WIDTH;
	private int MAP_HEIGHT;
	/**
	 * Count of objects in groups tagged water, set by loadWater and used by createWater.
	 */
	public int nWater;
	/**
	 * Values of gameStt switched on by the scene update handler.
	 */
	public final static int GAME_STT_FIGHT = 1;
	public final static int GAME_STT_LOSE = 2;
	public final static int GAME_STT_WIN = 3;
	public final static int GAME_STT_NEXT_ENDING_LOSE = 4;
	// ---------------------------------------------
	// GLOBAL VARIABLES
	// ---------------------------------------------

	private Scene mScene;
	/**
	 * Reset to GAME_STT_FIGHT in onLoadScene. updateBoss moves it to WIN, and the handler itself
	 * moves it between LOSE, NEXT_ENDING_LOSE and FIGHT.
	 */
	public int gameStt = GAME_STT_FIGHT;

	/**
	 * Child scene of mScene that also hosts buttonA and its touch area.
	 */
	private DigitalOnScreenControl mDigitalOnScreenControl;
	private AnalogOnScreenControl mAnalogOnScreenControl;
	/**
	 * mTMXTiledMap supplies the drawn tile layers and every object group. mTMXTiledMap1, the Sp
	 * map, supplies the blinking layers and the map size.
	 */
	private TMXTiledMap mTMXTiledMap;
	private TMXTiledMap mTMXTiledMap1;
	/**
	 * Indexed by the N of each layer's mapSpN property, not by layer order.
	 */
	private TMXLayer[] tmxLayer1;
	private int countLayer;
	// Character
	public MainSoldier2D mainCharacter;
	public Body wallBody;
	// Boss
	private FinalMonster1 boss1;
	private FinalMonster2 boss2;
	private FinalMonster3 boss3;
	private FinalMonster4 boss4;
	public FinalMonster5 boss5;
	private FinalMonster6 boss6;
	private FinalMonster7 boss7;
	private FinalMonster8 boss8;
	// ----------------------
	private Rectangle rectDisplay;
	public HUD keyHUD;
	public Music backGroundMusic;
	public Sound soundDie;
	public Sound soundExplode;
	public Sound soundFire;
	public Sound soundGrenade;
	/**
	 * Assigned in onLoadResources; every engine, camera and asset access goes through it, so
	 * nothing here may run before that.
	 */
	MainGame mainGame;

	private ButtonSprite buttonA;
	private boolean[] testbackground = new boolean[3];
	public int myStage;
	// ---------------------------------------------
	// CLASS LOGIC
	// ---------------------------------------------

	public GameScreen2D(int myCamWid, int myCamHeight, int myStage) {
		// The constructor only stores sizes and the stage number; mainGame is still null, so no
		// asset or engine work can happen yet.
		CAMERA_WIDTH = myCamWid;
		CAMERA_HEIGHT = myCamHeight;
		this.myStage = myStage;
	}

	/**
	 * Each asset loads in its own try block, so a missing file leaves only that field null.
	 * playMusic and onUnloadResoures check for null before using them.
	 */
	private void loadSound() {
		MusicFactory.setAssetBasePath("music/");
		try {
			System.out.println("LOAD NHAC GAME!");
			backGroundMusic = MusicFactory.createMusicFromAsset(mainGame
					.getEngine().getMusicManager(), mainGame, "map2d.mid");
			// The background track loops until it is released in onUnloadResoures.
			backGroundMusic.setLooping(true);
			backGroundMusic.setVolume(0.8f);
			System.out.println("LOAD NHAC XONGGGGGGGGGGGGGGGGGGGG!");
		} catch (final IOException e) {
			Debug.e(e);
		}
		// Sound
		SoundFactory.setAssetBasePath("music/");
		try {
			soundDie = SoundFactory.createSoundFromAsset(
					mainGame.getSoundManager(), mainGame, "sound-die.wav");
		} catch (final IOException e1) {
			e1.printStackTrace();
		}

		try {
			soundExplode = SoundFactory.createSoundFromAsset(
					mainGame.getSoundManager(), mainGame, "sound-explode.mp3");
		} catch (final IOException e1) {
			e1.printStackTrace();
		}

		try {
			soundFire = SoundFactory.createSoundFromAsset(
					mainGame.getSoundManager(), mainGame,
					"sound-expBullet.wav");
			// Fire sound volume is halved only when its load succeeded.
			soundFire.setVolume(0.5f);
		} catch (final IOException e1) {
			e1.printStackTrace();
		}

		try {
			soundGrenade = SoundFactory.createSoundFromAsset(
					mainGame.getSoundManager(), mainGame,
					"sound-grenade.mp3");
		} catch (final IOException e1) {
			e1.printStackTrace();
		}
	}

	// =======================================
	// 1 =========LOAD RESOURCE ==========
	@Override
	public void onLoadResources(BaseGameActivity mContext) {
		// Casting to MainGame fixes the activity type this screen works with; any other activity
		// throws ClassCastException here.
		mainGame = (MainGame) mContext;
		// firebase
		Bundle params = new Bundle();
		// The level_start event carries mainGame.infoStage, not myStage.
		params.putString("level", "" + mainGame.infoStage);
		mainGame.firebaseLogEvent("level_start", params);

		TMXLoader load = new TMXLoader(mainGame.getAssets(), mainGame
				.getEngine().getTextureManager(), mainGame.getEngine()
				.getVertexBufferObjectManager());
		try {
			System.out.println("===================================");
			System.out.println("stage" + myStage + ".tmx");
			System.out.println("===================================");
			// GRAPHIC_MODE chooses between files at the asset root and those under ORIGINAL/. For
			// example, stage 3 in remake mode loads stage3.tmx here and stage3Sp.tmx below.
			if (MainGame.GRAPHIC_MODE == MainGame.GRAPHIC_MODE_REMAKE) {
				mTMXTiledMap = load.loadFromAsset("stage" + myStage + ".tmx");
			} else {
				mTMXTiledMap = load.loadFromAsset("ORIGINAL/stage" + myStage
						+ ".tmx");
			}
		} catch (TMXLoadException e) {
			Debug.e(e);
			e.printStackTrace();
		}
		try {
			if (MainGame.GRAPHIC_MODE == MainGame.GRAPHIC_MODE_REMAKE) {
				mTMXTiledMap1 = load
						.loadFromAsset("stage" + myStage + "Sp.tmx");
			} else {
				mTMXTiledMap1 = load.loadFromAsset("ORIGINAL/stage" + myStage
						+ "Sp.tmx");
			}
		} catch (TMXLoadException e) {
			Debug.e(e);
			e.printStackTrace();
		}
		// Fixed 30 steps per second, gravity 20 along +y (down the screen in this engine's
		// coordinates), bodies allowed to sleep.
		mPhysicsWorld = new FixedStepPhysicsWorld(30, new Vector2(0, 20), true);
		sleepGame();
		loadSound();
		// The loaders below count map objects into the fields that onLoadScene's create methods
		// use to size arrays. mainCharacter and the boss receive this screen while the physics
		// world already exists.
		loadBridge();
		loadConveyor();
		loadVirtualControl();
		loadFunctionKey();
		mainCharacter = new MainSoldier2D(this);
		loadEnemy();
		loadBoss();
		loadWater();
	}

	private void loadBackground() {
		// Called from onLoadScene rather than onLoadResources because it attaches sprites to
		// mScene. Stages above 8 are folded back by subtracting 8.
		int num = myStage;
		// stages 9-16 reuse the backgrounds of stages 1-8
		if (num >= 9) {
			num -= 8;
		}
		// Only backdrops 1 and 5 to 8 exist here. Stage 12, for example, folds to 4 and gets none,
		// leaving both backgroundSprite entries null.
		if (num == 1 || num >= 5) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("map/");
			backgroundAtlas = new BitmapTextureAtlas(
					mainGame.getTextureManager(), 800, 450, TextureOptions.BILINEAR);
			backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backgroundAtlas, mainGame.getAssets(), "map"
					+ num + ".png", 0, 0, 1, 1);
			backgroundAtlas.load();
			// Each copy is stretched to the camera size, so its width equals CAMERA_WIDTH.
			for (int i = 0; i < 2; i++) {
				backgroundSprite[i] = new AnimatedSprite(0, 0,
						backgroundRegion, mainGame.getVertexBufferObjectManager());
				mScene.attachChild(backgroundSprite[i]);
				backgroundSprite[i].setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
				final int index = i;
				backgroundSprite[i].registerUpdateHandler(new IUpdateHandler() {

					@Override
					public void reset() {
					}

					@Override
					public void onUpdate(final float pSecondsElapsed) {
						// Once this copy's right edge has passed the camera's left edge, it jumps
						// to just right of the other copy. With an 800-wide camera, copy 0 spans 0
						// to 800 and copy 1 spans 800 to 1600; when getXMin reaches 800, copy 0
						// moves to 1600.
						if (backgroundSprite[index].getX()
								+ backgroundSprite[0].getWidth() <= mainGame.mCamera
								.getXMin()) {
							backgroundSprite[index].setPosition(
									index == 0 ? backgroundSprite[1].getX()
											+ backgroundSprite[0].getWidth()
											: backgroundSprite[0].getX()
													+ backgroundSprite[0]
															.getWidth(),
									backgroundSprite[index].getY());
						}
						// Every frame, the y position is pinned to the camera's top edge, so the
						// backdrop follows vertical scrolling without a second row.
						backgroundSprite[index].setPosition(backgroundSprite[index].getX(), mainGame.mCamera.getYMin());
					}
				});
			}
			// Initial placement puts the two copies side by side from the camera's current corner.
			backgroundSprite[0].setPosition(mainGame.mCamera.getXMin(),
					mainGame.mCamera.getYMin());
			backgroundSprite[1].setPosition(backgroundSprite[0].getX()
					+ backgroundSprite[0].getWidth(), mainGame.mCamera
					.getYMin());
		}

	}

	private void loadBoss() {
		// myStage % 8 picks the boss class, with remainder 0 (stages 8 and 16) mapping to
		// FinalMonster8. updateBoss, createBoss, createBoss2 and updatePostCreateEnemy use the
		// same mapping, so they must stay in step.
		int num = myStage;
		num = num % 8;
		switch (num) {
		case 1:
			boss1 = new FinalMonster1(this);
			break;
		case 2:
			boss2 = new FinalMonster2(this);
			break;
		case 3:
			boss3 = new FinalMonster3(this);
			break;
		case 4:
			boss4 = new FinalMonster4(this);
			break;
		case 5:
			boss5 = new FinalMonster5(this);
			break;
		case 6:
			boss6 = new FinalMonster6(this);
			break;
		case 7:
			boss7 = new FinalMonster7(this);
			break;
		case 0:
			boss8 = new FinalMonster8(this);
			break;
		default:
			break;
		}
	}

	private void loadConveyor() {
		// Counts one conveyor segment per full 64 pixels of object width. A 320-wide object adds
		// 5, and a 100-wide one adds 1. The total sizes conveyorSprite, and the texture loads only
		// when at least one segment exists.
		nConveyor = 0;
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("conveyor", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nConveyor += txMonster.getWidth() / 64;
				}
			}
		}
		if (nConveyor > 0) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
					.getAssetBasePathByMode("Enemy/"));
			conveyorAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 256, 96, TextureOptions.BILINEAR);
			conveyorRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(conveyorAtlas, mainGame.getAssets(), "conveyor.png", 0, 0, 4, 1);
			conveyorAtlas.load();
		}
	}

	/**
	 * Grenade spawn points in map pixels, in object-group order.
	 */
	private Vector2[] postCreateGrenade;

	private void loadBridge() {
		// Counts every object in groups tagged bridgeBody, bridgeHead or bridgeTail. A group with
		// several of these tags still counts its objects once, matching the else-if chain in
		// createBridge.
		nBridge = 0;
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("bridgeBody", "true")
					|| tmxObjectGroup.getTMXObjectGroupProperties()
							.containsTMXProperty("bridgeHead", "true")
					|| tmxObjectGroup.getTMXObjectGroupProperties()
							.containsTMXProperty("bridgeTail", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nBridge++;
				}
			}
		}
		if (nBridge > 0) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
					.getAssetBasePathByMode("Enemy/"));
			bridgeAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
					256, 64, TextureOptions.BILINEAR);
			bridgeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bridgeAtlas, mainGame.getAssets(), "bridge.png", 0, 0, 4, 1);
			bridgeAtlas.load();
		}
	}

	private void loadWater() {
		// Counts water objects; createWater walks the same groups in the same order, so nWater
		// matches the sprites it creates.
		nWater = 0;
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("water", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nWater++;
				}
			}
		}
		if (nWater > 0) {
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
					.getAssetBasePathByMode("character/"));
			waterAtlas = new BitmapTextureAtlas(
					getEngine().getTextureManager(), 128, 64, TextureOptions.BILINEAR);
			waterRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(waterAtlas, mainGame.getAssets(), "water.png", 0, 0, 2, 1);
			waterAtlas.load();
		}
	}

	/**
	 * Flags record which static kinds appear, so each texture is loaded once however many objects
	 * use it.
	 */
	private boolean isMiniFort, isBigFort, isStandMan, isHideMan, isReward,
			isRewardFly;
	private boolean isWaterFort, isLandFort, isTank, isDragon, isDino,
			isSpecialFort, isShield;

	private void loadEnemy() {
		// Counters are reset first because the loop below adds to fields. Each group is classified
		// by the first property matched in this else-if chain, so a group with several tags counts
		// once. The create methods in onLoadScene size arrays from these counts and fill them from
		// the same groups.
		nPostEnemyMove = 0;
		nPostCreateRock = 0;
		nPostCreateGrenade = 0;
		nEnemyStatic = 0;
		nRewardStatic = 0;
		nRewardFly = 0;
		nRockChair = 0;
		nFireGun = 0;
		nFlower = 0;
		isMiniFort = isBigFort = isStandMan = isHideMan = isReward = isRewardFly = false;
		isWaterFort = isLandFort = isTank = isDragon = isDino = isSpecialFort = isShield = false;
		// load TMX
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("PostEnemyMove", "true")) {

				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nPostEnemyMove++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("enemyGunMove", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nPostEnemyMove++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("fireGun", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {

					nFireGun++;

				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("flower", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nFlower++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("postGrenade", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nPostCreateGrenade++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rock", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nPostCreateRock++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("waterFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isWaterFort = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("specialFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isSpecialFort = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("miniFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isMiniFort = true;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("landFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isLandFort = true;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("tank", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isTank = true;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("dragon", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isDragon = true;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("dino", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isDino = true;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("bigFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isBigFort = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("standMan", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isStandMan = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("hideMan", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isHideMan = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("shield", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isShield = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("hideMan2", "true")) {
				// hideMan2 reuses the hideMan texture, so it sets the same flag.
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nEnemyStatic++;
					isHideMan = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardM", "true")
					|| tmxObjectGroup.getTMXObjectGroupProperties()
							.containsTMXProperty("rewardF", "true")
					|| tmxObjectGroup.getTMXObjectGroupProperties()
							.containsTMXProperty("rewardL", "true")
					|| tmxObjectGroup.getTMXObjectGroupProperties()
							.containsTMXProperty("rewardS", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nRewardStatic++;
					isReward = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardFlyM", "true")
					|| tmxObjectGroup.getTMXObjectGroupProperties()
							.containsTMXProperty("rewardFlyF", "true")
					|| tmxObjectGroup.getTMXObjectGroupProperties()
							.containsTMXProperty("rewardFlyL", "true")
					|| tmxObjectGroup.getTMXObjectGroupProperties()
							.containsTMXProperty("rewardFlyS", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nRewardFly++;
					isRewardFly = true;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rockChair", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					nRockChair++;
				}
			}
		}
		// Textures load only for kinds the map contains; the unload method null-checks each atlas
		// for the same reason.
		if (nFlower > 0) {
			loadFlowerImage();
		}
		if (nFireGun > 0) {
			loadFireGunImage();
		}
		if (nRockChair > 0) {
			loadRockChair();
		}

		if (nPostCreateRock > 0) {
			loadRock();
		}
		if (nPostEnemyMove > 0) {
			System.out.println("======================================");
			System.out.println("SO VI TRI SINH QUAI: " + nPostEnemyMove);
			System.out.println("======================================");
			loadEnemyMoveImage();
		}

		if (isMiniFort) {
			loadMiniFortImage();
		}
		if (isBigFort) {
			loadBigFortImage();
		}
		if (isStandMan) {
			loadStandManImage();
		}
		if (isHideMan) {
			loadHideManImage();
		}
		if (isShield) {
			loadShieldImage();
		}
		if (isReward || isRewardFly) {
			loadRewardImage();
		}
		if (isWaterFort) {
			loadWaterFortImage();
		}
		if (isSpecialFort) {
			loadSpecialFortImage();
		}
		if (isLandFort) {
			loadLandFortImage();
		}
		if (isTank) {
			loadTankImage();
		}
		if (isDragon) {
			loadDragonImage();
		}
		if (isDino) {
			loadDinoImage();
		}
		if (nPostCreateGrenade > 0) {
			loadGrenadeImage();
		}

		// Explosion and enemy bullet textures load on every stage. explode.png is 392x56 split
		// into 7 columns, so each frame is 56 pixels wide.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		explodeAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 392, 56, TextureOptions.BILINEAR);
		explodeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(explodeAtlas, mainGame.getAssets(), "explode.png", 0, 0, 7, 1);
		explodeAtlas.load();
		bullet_R_Atlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 16, 16, TextureOptions.BILINEAR);
		bullet_R_Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bullet_R_Atlas, mainGame.getAssets(), "bulletR.png", 0, 0, 1, 1);
		bullet_R_Atlas.load();

		// Pearl, flash and gun textures for the bosses of stages with remainder 2 and 4, i.e.
		// stages 2, 10, 4 and 12.
		if (myStage % 8 == 2) {
			pearlAtlas = new BitmapTextureAtlas(
					getEngine().getTextureManager(), 192, 64, TextureOptions.BILINEAR);
			pearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlAtlas, mainGame.getAssets(), "boss2-pearl.png", 0, 0, 3, 1);
			pearlAtlas.load();
			flashGunAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 192, 32, TextureOptions.BILINEAR);
			flashGunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flashGunAtlas, mainGame.getAssets(), "boss2-flashGun.png", 0, 0, 3, 1);
			flashGunAtlas.load();
			gunAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 192, 32, TextureOptions.BILINEAR);
			gunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gunAtlas, mainGame.getAssets(), "boss2-gun.png", 0, 0, 3, 1);
			gunAtlas.load();
			specialBulletAtlas = new BitmapTextureAtlas(
					getEngine().getTextureManager(), 19, 19,
					TextureOptions.BILINEAR);
			specialBulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(specialBulletAtlas, mainGame.getAssets(), "superBullet.png", 0, 0, 1, 1);
			specialBulletAtlas.load();
		} else if (myStage % 8 == 4) {
			pearlAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 192, 64, TextureOptions.BILINEAR);
			pearlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlAtlas, mainGame.getAssets(), "boss4-pearl.png", 0, 0, 3, 1);
			pearlAtlas.load();
			flashGunAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 192, 32,
					TextureOptions.BILINEAR);
			flashGunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flashGunAtlas, mainGame.getAssets(), "boss4-flashGun.png", 0, 0, 3, 1);
			flashGunAtlas.load();
			gunAtlas = new BitmapTextureAtlas(getEngine()
					.getTextureManager(), 192, 32,
					TextureOptions.BILINEAR);
			gunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gunAtlas, mainGame.getAssets(), "boss4-gun.png", 0, 0, 3, 1);
			gunAtlas.load();
			specialBulletAtlas = new BitmapTextureAtlas(
					getEngine().getTextureManager(), 19, 19,
					TextureOptions.BILINEAR);
			specialBulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(specialBulletAtlas, mainGame.getAssets(), "superBullet.png", 0, 0, 1, 1);
			specialBulletAtlas.load();
		}
		// The spider texture is needed only for stages 8 and 16.
		if (myStage == 16 || myStage == 8) {
			loadSpiderImage();
		}
	}

	private void loadSpiderImage() {
		// Each loader sets the factory's shared asset base path first, since the previous loader
		// may have pointed it at another folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		spiderAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 192, 64, TextureOptions.BILINEAR);
		spiderRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spiderAtlas, mainGame.getAssets(), "spider.png", 0, 0, 3, 1);
		spiderAtlas.load();
	}

	private void loadGrenadeImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		grenadeAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 25, 25, TextureOptions.BILINEAR);
		grenadeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(grenadeAtlas, mainGame.getAssets(), "grenade.png", 0, 0, 1, 1);
		grenadeAtlas.load();
	}

	private void loadDragonImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		// 768x224 split into 3 columns gives 256-pixel-wide dragon frames.
		dragonAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 768, 224, TextureOptions.BILINEAR);
		dragonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dragonAtlas, mainGame.getAssets(), "dragon.png", 0, 0, 3, 1);
		dragonAtlas.load();
		dragonEggAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 96, 160, TextureOptions.BILINEAR);
		dragonEggRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dragonEggAtlas, mainGame.getAssets(), "dragonEgg.png", 0, 0, 1, 1);
		dragonEggAtlas.load();
		dragonBallAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		dragonBallRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dragonBallAtlas, mainGame.getAssets(), "dragonBall.png", 0, 0, 2, 1);
		dragonBallAtlas.load();
	}

	private void loadDinoImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		dinosaurAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		dinosaurRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dinosaurAtlas, mainGame.getAssets(), "dinosaur.png", 0, 0, 2, 1);
		dinosaurAtlas.load();
		dinoBallAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 64, 32, TextureOptions.BILINEAR);
		dinoBallRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dinoBallAtlas, mainGame.getAssets(), "dinoBall.png", 0, 0, 2, 1);
		dinoBallAtlas.load();
	}

	private void loadTankImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		tankAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				768, 128, TextureOptions.BILINEAR);
		tankRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tankAtlas, mainGame.getAssets(), "tank.png", 0, 0, 4, 1);
		tankAtlas.load();
		gunTankAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 88, 25, TextureOptions.BILINEAR);
		gunTankRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gunTankAtlas, mainGame.getAssets(), "gunTank.png", 0, 0, 2, 1);
		gunTankAtlas.load();
	}

	private void loadLandFortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		landFortAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 225, 100, TextureOptions.BILINEAR);
		landFortRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(landFortAtlas, mainGame.getAssets(), "landFort.png", 0, 0, 3, 1);
		landFortAtlas.load();
	}

	private void loadSpecialFortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		specialBulletAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 19, 19,
				TextureOptions.BILINEAR);
		specialBulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(specialBulletAtlas, mainGame.getAssets(), "superBullet.png", 0, 0, 1, 1);
		specialBulletAtlas.load();
		specialFortAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 192, 64, TextureOptions.BILINEAR);
		specialFortRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(specialFortAtlas, mainGame.getAssets(), "specialFort.png", 0, 0, 3, 1);
		specialFortAtlas.load();
	}

	private void loadWaterFortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		waterFortAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		waterFortRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(waterFortAtlas, mainGame.getAssets(), "waterFort.png", 0, 0, 2, 1);
		waterFortAtlas.load();
		specialBulletAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 19, 19,
				TextureOptions.BILINEAR);
		specialBulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(specialBulletAtlas, mainGame.getAssets(), "superBullet.png", 0, 0, 1, 1);
		specialBulletAtlas.load();
	}

	private void loadRock() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		rockAtlas = new BitmapTextureAtlas(mainGame.getTextureManager(), 256,
				64, TextureOptions.BILINEAR);
		rockRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(rockAtlas, mainGame.getAssets(), "rock.png", 0, 0, 4, 1);
		rockAtlas.load();
	}

	private void loadFlowerImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		flowerAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				96, 48, TextureOptions.BILINEAR);
		// 96x48 cut into a 3x3 grid gives 32x16 frames.
		flowerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flowerAtlas, mainGame.getAssets(), "flower.png", 0, 0, 3, 3);
		flowerAtlas.load();
	}

	private void loadFireGunImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		fireHorizonAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 64, 64, TextureOptions.BILINEAR);
		// The horizontal flame sheet is 4x2 (16x32 frames) and the vertical one is 2x4 (32x16
		// frames).
		fireHorizonRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(fireHorizonAtlas, mainGame.getAssets(), "fireHorizon.png", 0, 0, 4, 2);
		fireHorizonAtlas.load();
		fireVerticalAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 64, 64, TextureOptions.BILINEAR);
		fireVerticalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(fireVerticalAtlas, mainGame.getAssets(), "fireVertical.png", 0, 0, 2, 4);
		fireVerticalAtlas.load();
	}

	private void loadRockChair() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		rockChairAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 64, 128, TextureOptions.BILINEAR);
		rockChairRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(rockChairAtlas, mainGame.getAssets(), "rockChair.png", 0, 0, 1, 1);
		rockChairAtlas.load();
	}

	private void loadRewardImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("reward/"));
		rewardAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 256,
				30, TextureOptions.BILINEAR);
		rewardRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(rewardAtlas, mainGame.getAssets(), "reward.png", 0, 0, 4, 1);
		rewardAtlas.load();
		rewardStaticAtlas = new BitmapTextureAtlas(
				getEngine().getTextureManager(), 256, 64, TextureOptions.BILINEAR);
		rewardStaticRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(rewardStaticAtlas, mainGame.getAssets(), "rewardStatic.png", 0, 0, 4, 1);
		rewardStaticAtlas.load();
		rewardFlyAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 256,
				64, TextureOptions.BILINEAR);
		rewardFlyRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(rewardFlyAtlas, mainGame.getAssets(), "rewardFly.png", 0, 0, 4, 1);
		rewardFlyAtlas.load();
	}

	private void loadMiniFortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		miniFortAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 256, 64, TextureOptions.BILINEAR);
		miniFortRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(miniFortAtlas, mainGame.getAssets(), "miniFort.png", 0, 0, 4, 1);
		miniFortAtlas.load();
	}

	private void loadBigFortImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		bigFortAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				384, 64, TextureOptions.BILINEAR);
		bigFortRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bigFortAtlas, mainGame.getAssets(), "bigFort.png", 0, 0, 6, 1);
		bigFortAtlas.load();
	}

	private void loadStandManImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		standManAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 192, 83, TextureOptions.BILINEAR);
		standManRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(standManAtlas, mainGame.getAssets(), "standMan.png", 0, 0, 3, 1);
		standManAtlas.load();
	}

	private void loadHideManImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		hideManAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				252, 64, TextureOptions.BILINEAR);
		hideManRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hideManAtlas, mainGame.getAssets(), "hideMan.png", 0, 0, 6, 1);
		hideManAtlas.load();
	}

	private void loadShieldImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		shieldAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 256, 151, TextureOptions.BILINEAR);
		shieldRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(shieldAtlas, mainGame.getAssets(), "shield.png", 0, 0, 4, 1);
		shieldAtlas.load();
	}

	private void loadEnemyMoveImage() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("Enemy/"));
		enemyMoveAtlas = new BitmapTextureAtlas(
				mainGame.getEngine().getTextureManager(), 470, 70,
				TextureOptions.BILINEAR);
		// 470 pixels over 10 columns gives 47-pixel-wide enemy frames.
		enemyMoveRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemyMoveAtlas, mainGame.getAssets(), "enemyMove.png", 0, 0, 10, 1);
		enemyMoveAtlas.load();
	}

	/** LOAD VIRTUAL KEY */
	private void loadVirtualControl() {
		// Base and knob images sit at x 0 and x 128 of one 256x256 atlas, so a single load and
		// unload covers both.
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath(GameUtils
						.getAssetBasePathByMode("button/"));
		mOnScreenControlTexture = new BitmapTextureAtlas(mainGame.getEngine()
				.getTextureManager(), 256, 256,
				TextureOptions.BILINEAR);
		mOnScreenControlBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mOnScreenControlTexture, mainGame,
						"onscreen_control.png", 0, 0);
		mOnScreenControlKnobTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mOnScreenControlTexture, mainGame,
						"onscreen_control_knob.png", 128, 0);
		mOnScreenControlTexture.load();

		backgroundControlAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 128, 128,
				TextureOptions.BILINEAR);
		backgroundControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(backgroundControlAtlas, mainGame.getAssets(), "backgroundControl.png", 0, 0, 1, 1);
		backgroundControlAtlas.load();
		pearlControlAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 54, 54, TextureOptions.BILINEAR);
		pearlControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pearlControlAtlas, mainGame.getAssets(), "pearl.png", 0, 0, 1, 1);
		pearlControlAtlas.load();
		directControlAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		directControlRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(directControlAtlas, mainGame.getAssets(), "direction.png", 0, 0, 2, 1);
		directControlAtlas.load();
		medalAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(),
				24, 51, TextureOptions.BILINEAR);
		medalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(medalAtlas, mainGame.getAssets(), "medal.png", 0, 0, 1, 1);
		medalAtlas.load();
		numbAtlas = new BitmapTextureAtlas(getEngine().getTextureManager(), 60,
				60, TextureOptions.BILINEAR);
		// number.png is 60x60 cut into 4x3, giving 15x20 frames. That matches the 15-pixel spacing
		// of the HUD digits in createVirtualKey.
		numbRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(numbAtlas, mainGame.getAssets(), "number.png", 0, 0, 4, 3);
		numbAtlas.load();
		bannerAdsBgAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 800, 60, TextureOptions.BILINEAR);
		bannerAdsBgRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bannerAdsBgAtlas, mainGame.getAssets(), "banner_ads.png", 0, 0, 1, 1);
		bannerAdsBgAtlas.load();
	}

	/** LOAD BUTTON */
	private void loadFunctionKey() {

		// Uses a fixed button/ path rather than GameUtils.getAssetBasePathByMode.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("button/");
		buttonAaAtlas = new BitmapTextureAtlas(getEngine()
				.getTextureManager(), 190, 95, TextureOptions.BILINEAR);
		// 190x95 in two columns gives two 95x95 frames. ButtonSprite shows frame 1 while pressed,
		// which the update handler watches.
		buttonAaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(buttonAaAtlas, mainGame.getAssets(), "buttonAA.png", 0, 0, 2, 1);
		buttonAaAtlas.load();
	}

	// ==============================================
	// 2=======================SET UP SCENE ==============================
	@Override
	public Scene onLoadScene(BaseGameActivity mContext) {

		// Posts mainGame.showAdsRunnable through mainGame.adsHandler instead of running it on this
		// thread.
		mainGame.adsHandler.post(mainGame.showAdsRunnable);
		// mScene must exist before loadBackground, which attaches the backdrop sprites to it.
		mScene = new Scene();
		mScene.setBackgroundEnabled(true);
		loadBackground();
		mScene.registerUpdateHandler(new FPSLogger());
		// set stt game
		gameStt = GAME_STT_FIGHT;
		// Centring at half the camera size puts the camera's top-left corner at the map origin.
		mainGame.mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
		TMXLayer layer = null;
		layer = mTMXTiledMap.getTMXLayers().get(0);
		int size = mTMXTiledMap.getTMXLayers().size();
		// Every main-map tile layer is attached except those whose properties tag them wall or
		// ladder, which stay out of the scene.
		for (int i = 0; i < size; i++) {
			layer = mTMXTiledMap.getTMXLayers().get(i);
			if (!layer.getTMXLayerProperties().containsTMXProperty("wall", "true")
					&& !layer.getTMXLayerProperties().containsTMXProperty("ladder",
							"true")) {

				mScene.attachChild(layer);
			}
		}

		// First pass: countLayer becomes the highest mapSpN index plus one, checking N from 0 to
		// 9. Layers tagged mapSp0 and mapSp1 give 2.
		countLayer = 0;
		size = mTMXTiledMap1.getTMXLayers().size();
		for (int i = 0; i < size; i++) {
			layer = mTMXTiledMap1.getTMXLayers().get(i);
			for (int j = 0; j < 10; j++) {

				if (layer.getTMXLayerProperties().containsTMXProperty("mapSp" + j,
						"true")) {
					if (countLayer < j + 1) {
						countLayer = j + 1;
					}
				}

			}
		}
		tmxLayer1 = new TMXLayer[countLayer];
		size = mTMXTiledMap1.getTMXLayers().size();
		// Second pass stores each tagged layer at its index, attaches it and hides it;
		// updateMapSprite later toggles them all together.
		for (int i = 0; i < size; i++) {
			layer = mTMXTiledMap1.getTMXLayers().get(i);

			for (int j = 0; j < 10; j++) {

				if (layer.getTMXLayerProperties().containsTMXProperty("mapSp" + j,
						"true")) {
					System.out.println("LAYER THU " + j);
					tmxLayer1[j] = mTMXTiledMap1.getTMXLayers()
							.get(i);
					mScene.attachChild(tmxLayer1[j]);
					tmxLayer1[j].setVisible(false);
				}
			}
		}

		// layer now holds the last layer of the Sp map, whose size sets the camera bounds and the
		// map size later used by createWallBody.
		initBoundCamera(layer.getWidth(), layer.getHeight());
		MAP_WIDTH = layer.getWidth();
		MAP_HEIGHT = layer.getHeight();

		// Only contacts that include mainCharacter.myBody are examined. At each contact point, the
		// character's velocity is summed into downward (j), upward (i), rightward (k) and leftward
		// (l) parts. A landing is a contact where the downward sum beats all three and the
		// character's centre is above the other body. Any exception is swallowed so the physics
		// step continues.
		mPhysicsWorld.setContactListener(new ContactListener() {

			@Override
			public void beginContact(Contact contact) {
				try {
					if (contact.getFixtureA().getBody() == mainCharacter.myBody
							|| contact.getFixtureB().getBody() == mainCharacter.myBody) {
						Body otherBody = null;
						if (contact.getFixtureA().getBody() == mainCharacter.myBody) {
							otherBody = contact.getFixtureB().getBody();
						} else {
							otherBody = contact.getFixtureA().getBody();
						}
						boolean isAbove = false;
						// Smaller y is higher on screen, so isAbove means the character's centre
						// is over the other body's centre.
						if (mainCharacter.myBody.getPosition().y < otherBody
								.getPosition().y) {
							isAbove = true;
						}
						float i = 0, j = 0, k = 0, l = 0;
						for (int t = 0; t < contact.getWorldManifold()
								.getNumberOfContactPoints(); t++) {
							Vector2 vel1 = mainCharacter.myBody
									.getLinearVelocityFromWorldPoint(contact
											.getWorldManifold().getPoints()[t]);
							if (vel1.y < 0) {
								i += vel1.y;
							}
							if (vel1.y > 0) {
								j += vel1.y;
							}
							if (vel1.x > 0) {
								k += vel1.x; // tinh vantoc x bên phải
							}
							if (vel1.x < 0) {
								l += vel1.x; // tinh vantoc x benj trái
							}
						}
						// With one contact point at velocity (2, 5), k is 2 and j is 5, so j
						// dominates; if isAbove, setCollideDown is called. A sideways hit at (6,
						// 1) fails because k exceeds j.
						if (Math.abs(j) > Math.abs(i)
								&& Math.abs(j) > Math.abs(l)
								&& Math.abs(j) > Math.abs(k) && j > 0) {
							if (isAbove) {
								mainCharacter.setCollideDown();
							}
						}
					}

				} catch (Exception e) {

				}
			}

			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}

		});
		// Creation order: conveyors, bridges, the first boss pass and enemies come before the
		// character is placed. createWallBody relies on MAP_HEIGHT set above. createWater calls
		// mainCharacter.create3 only for maps with water. keyHUD must exist before
		// createVirtualKey attaches to it, and createVirtualKey must run before setChildScene and
		// createFunctionKey, which use mDigitalOnScreenControl.
		createConveyor();
		createBridge();
		createBoss();
		createEnemy();
		createCharacter();
		createRewardFly();
		createBoss2();
		createWallBody();
		createCharacter2();
		createWater();
		keyHUD = new HUD();
		mainGame.getCamera().setHUD(keyHUD);
		initUnwalkableObjects();
		// Registering the physics world as an update handler makes the scene step it every frame.
		mScene.registerUpdateHandler(mPhysicsWorld);
		createVirtualKey();
		mScene.setChildScene(mDigitalOnScreenControl);
		createFunctionKey();

		playMusic(); // PLAY SOUND
		// Per-frame state machine on gameStt covering play, the reborn offer, and the fades that
		// end the stage.
		mScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				if (gameStt == GAME_STT_FIGHT) {
					// Touch areas on mScene are cleared every fighting frame. buttonA's touch area
					// is registered on mDigitalOnScreenControl, so it is not affected.
					mScene.clearTouchAreas();
					mainGame.input.getKeyEvents();
					// Keys only raise flags; a released key leaves its flag set until resetKey is
					// called.
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_A)
							|| mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_LEFT)) {
						isLeft = true;
					}
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_D)
							|| mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_RIGHT)) {
						isRight = true;
					}
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_W)
							|| mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_UP)) {
						isUp = true;
					}
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_S)
							|| mainGame.input.isKeyPressed(KeyEvent.KEYCODE_DPAD_DOWN)) {
						isDown = true;
					}
					if (mainGame.input.isKeyPressed(KeyEvent.KEYCODE_Z)
							|| mainGame.input.isKeyPressed(KeyEvent.KEYCODE_X)) {
						isJump = true;
					}

					mainCharacter.update(isLeft, isRight, isUp, isDown, isFire,
							isJump);

					// buttonA shows frame 1 while pressed. On the first such frame isJump is
					// raised and isJumpTest is closed, so a held press yields one jump until
					// onClick reopens the gate. isJump is set after mainCharacter.update, so the
					// character sees it on the next frame.
					if (buttonA.getCurrentTileIndex() == 1 && isJumpTest) {
						isJump = true;
						isJumpTest = false;
						buttonA.clearUpdateHandlers();
					}
				} else if (gameStt == GAME_STT_NEXT_ENDING_LOSE) {
					// Saves on every frame spent in this state, not just once.
					mainGame.saveData();
					// The first frame only records the start time. After that, alpha rises 0.02 on
					// each frame at least 40 ms after the previous step. Reaching 0.92 takes 46
					// steps, so at least about 1.84 seconds pass before the switch.
					if (!testTime) {
						lastTime = System.currentTimeMillis();
						testTime = true;
					} else {
						if (System.currentTimeMillis() - lastTime >= 40) {
							lastTime = System.currentTimeMillis();
							alphaText += 0.02f;
							rectDisplay.setAlpha(alphaText);
						}
					}
					// Switch sequence: log the level end, reset stage info, stop scene updates,
					// release and recentre the camera, unload this screen, then show the loading
					// scene while the menu loads.
					if (alphaText > 0.9) {
						// firebase
						Bundle params1 = new Bundle();
						params1.putString("level", "" + mainGame.infoStage);
						mainGame.firebaseLogEvent(
								"level_end", params1);
						mainGame.resetInfo();
						mainGame.isBackMenu = true;
						MainGame.isLoading = true;
						setIgnoreUpdateScene(true);
						getCamera().setChaseEntity(null);
						getCamera().setCenter(CAMERA_WIDTH / 2,
								CAMERA_HEIGHT / 2);
						onUnloadResoures(mainGame);
						mainGame.myLoading = new LoadingScene(
								mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
						mainGame.myLoading.onLoadResources(mainGame);
						Scene loadScene = mainGame.myLoading
								.onLoadScene(mainGame);
						mainGame.myMenuGame = new MenuScene(
								mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
						SceneSwitcher.switchScene(mainGame, mainGame.myMenuGame,
								loadScene, mainGame.myLoading, true);
						mainGame.mySttScene = MainGame.SCENE_MENU;
					}
				} else if (gameStt == GAME_STT_LOSE) {
					// The reborn offer via mainGame.sendSMS(1) is made once per screen, guarded by
					// testBuy, and only while numberWatchVideoReborn is below 3. Otherwise the
					// state drops straight to the losing fade.
					if (!testBuy) {
						// firebase reborn

						if (mainGame.numberWatchVideoReborn < 3) {
							Bundle params = new Bundle();
							params.putString("content", "reborn");
							params.putString("level", "" + mainGame.infoStage);
							mainGame.firebaseLogEvent(
									"select_content", params);
							mainGame.sendSMS(1);
							testBuy = true;
						} else {
							gameStt = GAME_STT_NEXT_ENDING_LOSE;
						}
					}
					// Checked on every frame spent in this state. Whenever infoLife is positive,
					// play resumes with regen, even in the same frame the state was just set to
					// NEXT_ENDING_LOSE.
					if (mainGame.infoLife > 0) {
						gameStt = GAME_STT_FIGHT;
						mainCharacter.regen();
					}

				} else if (gameStt == GAME_STT_WIN) {

					// On the first win frame the character's gun type is copied into
					// mainGame.infoGun before the fade starts.
					if (!testTime) {
						lastTime = System.currentTimeMillis();
						testTime = true;
						mainGame.infoGun = mainCharacter.myGunType;
					} else {
						if (System.currentTimeMillis() - lastTime >= 40) {
							lastTime = System.currentTimeMillis();

							alphaText += 0.02f;
							rectDisplay.setAlpha(alphaText);
						}
					}
					if (alphaText > 0.9) {
						// firebase
						Bundle params = new Bundle();
						params.putString("level", "" + mainGame.infoStage);
						mainGame.firebaseLogEvent("level_up",
								params);

						// Stage 16 is the last. Below it, the stage advances, jumping from 7
						// straight to 9, so stage 8 is never reached this way. A life is added
						// unless MainGame.isVietNam is set, and QuestionScene follows the loading
						// scene. At 16, FinishScene is loaded instead.
						if (mainGame.infoStage < 16) {
							mainGame.infoStage++;
							if (mainGame.infoStage == 8) {
								mainGame.infoStage = 9;
							}
							if(!MainGame.isVietNam){
								mainGame.infoLife = mainGame.infoLife + 1;
							}
							setIgnoreUpdateScene(true);
							MainGame.isLoading = true;
							getCamera().setChaseEntity(null);
							getCamera().setCenter(CAMERA_WIDTH / 2,
									CAMERA_HEIGHT / 2);
							onUnloadResoures(mainGame);

							mainGame.myLoading = new LoadingScene(
									mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
							mainGame.myLoading.onLoadResources(mainGame);
							Scene loadScene = mainGame.myLoading
									.onLoadScene(mainGame);
							mainGame.endStage = new QuestionScene(mainGame,
									CAMERA_WIDTH, CAMERA_HEIGHT);
							SceneSwitcher.switchScene(mainGame,
									mainGame.endStage, loadScene,
									mainGame.myLoading, true);

							mainGame.mySttScene = MainGame.SCENE_ENDSTAGE;
						} else {
							MainGame.isLoading = true;
							getCamera().setChaseEntity(null);
							getCamera().setCenter(CAMERA_WIDTH / 2,
									CAMERA_HEIGHT / 2);
							onUnloadResoures(mainGame);

							mainGame.myLoading = new LoadingScene(
									mainGame, CAMERA_WIDTH, CAMERA_HEIGHT);
							mainGame.myLoading.onLoadResources(mainGame);
							Scene loadScene = mainGame.myLoading
									.onLoadScene(mainGame);
							mainGame.myEnding = new FinishScene(mainGame,
									CAMERA_WIDTH, CAMERA_HEIGHT,
									0);
							SceneSwitcher.switchScene(mainGame,
									mainGame.myEnding, loadScene,
									mainGame.myLoading, true);
							mainGame.mySttScene = MainGame.SCENE_ENDING;
						}
					}
				}
			}
		});

		return mScene;
	}

	public void updateOther() {
		// checkUpdateOther flips on each call, so rocks, grenades, static rewards, layer blinking
		// and the boss advance on every other call. Enemy spawning, flying rewards, static
		// enemies, fire guns, flowers and bridges advance on every call.
		checkUpdateOther = !checkUpdateOther;
		// UPDATE ENEMY POS
		for (int i = 0; i < nPostEnemyMove; i++) {
			// Countdowns stop at -1, and a spawner counts as ready at 0 or below.
			if (timeCreateEnemy[i] >= 0) {
				timeCreateEnemy[i]--;
			}
		}
		updatePostCreateEnemy();
		if (nPostEnemyMove > 0) {
			updateDynamicEnemy();
		}
		if (checkUpdateOther) {
			// UPDATE ROCK
			for (int i = 0; i < nPostCreateRock; i++) {
				if (timeCreateRock[i] >= 0) {
					timeCreateRock[i]--;
				}
			}
			// Rock spawning is skipped while mainCharacter.isCreating() is true, but the
			// countdowns above keep running.
			if (!mainCharacter.isCreating()) {
				updatePostCreateRock();
			}
			for (int i = 0; i < nPostCreateGrenade; i++) {
				if (timeCreateGrenade[i] >= 0) {
					timeCreateGrenade[i]--;
				}
			}
			updatePostCreateGrenade();
			if (nPostCreateRock > 0) {
				updateRockFall();
			}
			if (nPostCreateGrenade > 0) {
				updateGrenade();
			}
			updateStaticReward();
			// countWaterSprite cycles 0 to 5 inside the half-rate branch, so the Sp layers toggle
			// once every 12 calls of updateOther.
			countWaterSprite = (countWaterSprite + 1) % 6;
			if (countWaterSprite == 0) {
				updateMapSprite();
			}
			// updateBoss may switch gameStt to GAME_STT_WIN.
			updateBoss();
		}
		updateFlyReward();
		updateStaticEnemy();

		updateFireGun();
		updateFlower();
		updateBridge();
	}

	private void updateMapSprite() {
		// Every Sp layer flips visibility together; since all start hidden, they blink in unison.
		for (int i = 0; i < countLayer; i++) {
			tmxLayer1[i].setVisible(!tmxLayer1[i].isVisible());
		}
	}

	private void updateBoss() {
		// The win test follows the same myStage % 8 mapping as loadBoss. boss1 uses its isEnd
		// flag, boss4 needs both health1 and health2 at or below zero, and the rest need health at
		// or below zero.
		boolean testWin = true;
		int num = myStage;
		num = num % 8;
		switch (num) {
		case 1:
			boss1.update();
			if (!boss1.isEnd) {
				testWin = false;
			}
			break;
		case 2:
			boss2.update();
			if (!(boss2.health <= 0)) {
				testWin = false;
			}
			break;
		case 3:
			boss3.update();
			if (!(boss3.health <= 0)) {
				testWin = false;
			}
			break;
		case 4:
			boss4.update();
			if (!(boss4.health1 <= 0 && boss4.health2 <= 0)) {
				testWin = false;
			}
			break;
		case 5:
			boss5.update();
			if (!(boss5.health <= 0)) {
				testWin = false;
			}
			break;
		case 6:
			boss6.update();
			if (!(boss6.health <= 0)) {
				testWin = false;
			}
			break;
		case 7:
			boss7.update();
			if (!(boss7.health <= 0)) {
				testWin = false;
			}
			break;
		case 0:
			boss8.update();
			if (!(boss8.health <= 0)) {
				testWin = false;
			}
			break;
		default:
			// An unmatched remainder never wins; only a negative stage number can reach this
			// branch.
			testWin = false;
			break;
		}
		if (testWin) {
			gameStt = GAME_STT_WIN;
		}
	}

	private void updateFlyReward() {
		for (int i = 0; i < nRewardFly; i++) {
			rewardFly[i].update();
		}
	}

	private void updateFlower() {
		// The count guards keep the flower, fire gun and bridge loops away from arrays that were
		// never allocated because their counts are zero.
		if (nFlower > 0) {
			for (int i = 0; i < nFlower; i++) {
				flower[i].update();
			}
		}
	}

	private void updateFireGun() {
		if (nFireGun > 0) {
			for (int i = 0; i < nFireGun; i++) {
				fireGun[i].update();
			}
		}
	}

	private void updateBridge() {
		if (nBridge > 0) {
			for (int i = 0; i < nBridge; i++) {
				bridge[i].update();
			}
		}
	}

	private void updateStaticEnemy() {
		for (int i = 0; i < nEnemyStatic; i++) {
			enemyStatic[i].update();
		}
	}

	private void updateStaticReward() {
		for (int i = 0; i < nRewardStatic; i++) {
			rewardStatic[i].update();
		}
	}

	private void updateRockFall() {
		// Only slots in flight (flag false) are updated, and each gets its slot index.
		for (int i = 0; i < nRockFall; i++) {
			if (!testRockFall[i]) {
				rockFall[i].update(i);
			}
		}
	}

	private void updateGrenade() {
		for (int i = 0; i < nGrenade; i++) {
			grenade[i].update();
		}
	}

	private void updateDynamicEnemy() {
		// All ten pool slots are updated, whether or not a spawner has placed them yet.
		for (int i = 0; i < nEnemyDynamic; i++) {
			enemyMove[i].update();
		}
	}

	private Vector2[] postCreateRock;
	private int nPostCreateRock;
	private int nPostCreateGrenade;
	/**
	 * Toggled by updateOther to run its half-rate branch.
	 */
	private boolean checkUpdateOther;
	private StoneChair[] rockChair;
	private int nRockChair;
	private int nFlower;
	private int nRewardStatic;
	private EnemyFlower[] flower;
	private int nRewardFly;
	private Armor2DStatic[] rewardStatic;
	private int nFireGun;
	private EnemyFireGun[] fireGun;
	private Armor2DMove[] rewardFly;
	private AnimatedSprite[] conveyorSprite;
	/**
	 * Number of 64-pixel conveyor segments; sizes conveyorSprite.
	 */
	private int nConveyor;

	private void updatePostCreateRock() {
		// A rock spawner fires when its y is strictly inside the camera's vertical range and its
		// timer has run out. The rock appears 32 pixels right of and below the spawner point. The
		// spawner then waits 40 to 49 steps, and every other spawner below 7 is raised to 7. With
		// no free rock slot, the timer stays expired and the spawner retries next time.
		for (int i = 0; i < nPostCreateRock; i++) {
			if (postCreateRock[i].y > getCamera().getYMin()
					&& postCreateRock[i].y < getCamera().getYMax()
					&& timeCreateRock[i] <= 0) {// thời gian chờ tạo đá
				int index = testRockFall();
				if (index >= 0) {
					testRockFall[index] = false;
					rockFall[index].setPosition(postCreateRock[i].x + 32,
							postCreateRock[i].y + 32);
					timeCreateRock[i] = CountToCreateRock + rd.nextInt(10);
					// reload các điểm yếu hơn
					for (int j = 0; j < nPostCreateRock; j++) {
						if (j != i) {
							if (timeCreateRock[j] < TIME_CREATE_ROCK) {
								timeCreateRock[j] = TIME_CREATE_ROCK;
							}
						}
					}
				}
			}
		}
	}

	private void updatePostCreateGrenade() {
		// A grenade spawner fires when its x is strictly inside the camera's horizontal range. The
		// grenade activates at the spawner point, the spawner waits 55 steps, and the others are
		// held at 15 or more. If every grenade is in use, nothing changes until one frees up.
		for (int i = 0; i < nPostCreateGrenade; i++) {
			if (postCreateGrenade[i].x > getCamera().getXMin()
					&& postCreateGrenade[i].x < getCamera().getXMax()
					&& timeCreateGrenade[i] <= 0) {
				int index = testGrenade();
				if (index >= 0) {
					grenade[index].activate(postCreateGrenade[i].x,
							postCreateGrenade[i].y);
					// reload các điểm yếu hơn
					for (int j = 0; j < nPostCreateGrenade; j++) {
						if (j != i) {
							if (timeCreateGrenade[j] < TIME_CREATE_GRE) {
								timeCreateGrenade[j] = TIME_CREATE_GRE;
							}
						}
					}
					timeCreateGrenade[i] = 55;
				}
			}
		}
	}

	private void updatePostCreateEnemy() {
		// Stages with remainder 0, 1, 5 or 6 spawn from the screen edges, remainder 3 spawns
		// around the camera's vertical centre, and remainders 2 and 4 spawn nothing here.
		switch (myStage % 8) {
		case 0:
		case 1:
		case 5:
		case 6:
			createEnemyMapHorizon();
			break;
		case 3:
			createEnemyMapVertical();
			break;
		case 7: {
			// Remainder 7 keeps spawning edge enemies only until boss7.isDie is set.
			if (!boss7.isDie) {
				createEnemyMapHorizon();
			}
			break;
		}
		default:
			break;
		}
	}

	public void destroyMap() {
		// Calls destroy on every static enemy.
		for (int i = 0; i < nEnemyStatic; i++) {
			enemyStatic[i].destroy();
		}
	}

	private void createEnemyMapHorizon() {
		// A spawner covers x to x plus its width. A left spawner fires when the camera's left edge
		// falls in that span and places the enemy at that edge, passing false. A right spawner
		// fires when the right edge falls in the span and places the enemy 32 pixels inside it,
		// passing true. For span 1000 to 1300 and camera 1100 to 1900, a left spawner fires and a
		// right one does not.
		for (int i = 0; i < nPostEnemyMove; i++) {
			if (isCreateLeft[i]) {
				if (postCreateEnemy[i].x <= getCamera().getXMin()
						&& postCreateEnemy[i].x + lengthPostCreateEnemy[i] >= getCamera()
								.getXMin() && timeCreateEnemy[i] <= 0) {
					System.out.println("SINH QUÁI TỪ BÊN TRÁI");
					int index = testEnemyMove();
					if (index >= 0) {
						enemyMove[index].setPosition(getCamera().getXMin(),
								postCreateEnemy[i].y, false, isEnemyFire[i]);
						testEnemyMove[index] = false;
						// The firing spawner waits 40 to 49 calls, and every other spawner below
						// 10 is lifted to 10, so releases stay spaced.
						timeCreateEnemy[i] = CountToCreateEnemy + rd.nextInt(10);
						for (int j = 0; j < nPostEnemyMove; j++) {
							if (j != i) {
								if (timeCreateEnemy[j] < CountAdd) {
									timeCreateEnemy[j] = CountAdd;
								}
							}
						}
					}
				}
			} else {
				if (postCreateEnemy[i].x <= getCamera().getXMax()
						&& postCreateEnemy[i].x + lengthPostCreateEnemy[i] >= getCamera()
								.getXMax() && timeCreateEnemy[i] <= 0) {
					System.out.println("SINH QUÁI TỪ BÊN PHẢI");
					int index = testEnemyMove();
					if (index >= 0) {
						enemyMove[index].setPosition(getCamera().getXMax() - 32,
								postCreateEnemy[i].y, true, isEnemyFire[i]);
						testEnemyMove[index] = false;
						timeCreateEnemy[i] = CountToCreateEnemy + rd.nextInt(10);
						for (int j = 0; j < nPostEnemyMove; j++) {
							if (j != i) {
								if (timeCreateEnemy[j] < CountAdd) {
									timeCreateEnemy[j] = CountAdd;
								}
							}
						}
					}

				}
			}
		}
	}

	private void createEnemyMapVertical() {
		// A spawner qualifies when its y is within 64 pixels of the camera's centre y; with a
		// centre of 500, spawners from 436 to 564 can fire. The enemy appears at the spawner point
		// itself, with true for right-named spawners and false otherwise.
		for (int i = 0; i < nPostEnemyMove; i++) {
			if (!isCreateLeft[i]) {
				if (postCreateEnemy[i].y <= getCamera().getCenterY() + 64
						&& postCreateEnemy[i].y >= getCamera().getCenterY() - 64
						&& timeCreateEnemy[i] <= 0) {
					int index = testEnemyMove();
					if (index >= 0) {
						enemyMove[index].setPosition(postCreateEnemy[i].x,
								postCreateEnemy[i].y, true, isEnemyFire[i]);
						testEnemyMove[index] = false;
						timeCreateEnemy[i] = CountToCreateEnemy + rd.nextInt(10);
						for (int j = 0; j < nPostEnemyMove; j++) {
							if (j != i) {
								if (timeCreateEnemy[j] < CountAdd) {
									timeCreateEnemy[j] = CountAdd;
								}
							}
						}
					}
				}
			} else {
				if (postCreateEnemy[i].y <= getCamera().getCenterY() + 64
						&& postCreateEnemy[i].y >= getCamera().getCenterY() - 64
						&& timeCreateEnemy[i] <= 0) {
					int index = testEnemyMove();
					if (index >= 0) {
						enemyMove[index].setPosition(postCreateEnemy[i].x,
								postCreateEnemy[i].y, false, isEnemyFire[i]);
						testEnemyMove[index] = false;
						timeCreateEnemy[i] = CountToCreateEnemy + rd.nextInt(10);
						for (int j = 0; j < nPostEnemyMove; j++) {
							if (j != i) {
								if (timeCreateEnemy[j] < CountAdd) {
									timeCreateEnemy[j] = CountAdd;
								}
							}
						}
					}
				}
			}

		}
	}

	private void createCharacter() {
		// Load from Tmx file
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"contra", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					if (object.getName().equals("nvc")) {
						mainCharacter.create(object.getX() / 64,
								object.getY() / 64);
					}
				}
			}
		}
	}

	private void createCharacter2() {
		// Load from Tmx file
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty(
					"contra", "true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					if (object.getName().equals("nvc")) {
						mainCharacter.create2(object.getX() / 64,
								object.getY() / 64);
					}
				}
			}
		}
	}

	private void createBoss() {
		// Load from Tmx file
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty("boss",
					"true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					switch (myStage % 8) {
					case 0:
						boss8.create(object.getX(), object.getY());
						break;
					case 1:
						boss1.create(object.getX(), object.getY());
						break;
					case 2:
						boss2.create(object.getX(), object.getY());
						break;
					case 3:
						boss3.create(object.getX(), object.getY());
						break;
					case 4:
						boss4.create(object.getX(), object.getY());
						break;
					case 5:
						boss5.create(object.getX(), object.getY());
						break;
					case 6:
						boss6.create(object.getX(), object.getY());
						break;
					case 7:
						boss7.create(object.getX(), object.getY());
						break;
					default:
						break;
					}
				}
			}
		}
	}

	private void createBoss2() {
		// Load from Tmx file
		for (final TMXObjectGroup group : mTMXTiledMap.getTMXObjectGroups()) {
			if (group.getTMXObjectGroupProperties().containsTMXProperty("boss",
					"true")) {
				for (final TMXObject object : group.getTMXObjects()) {
					switch (myStage % 8) {
					case 0:
						boss8.create2(object.getX(), object.getY());
						break;
					case 1:
						boss1.create2(object.getX(), object.getY());
						break;
					case 2:
						boss2.create2(object.getX(), object.getY());
						break;
					case 3:
						boss3.create2(object.getX(), object.getY());
						break;
					case 4:
						boss4.create2(object.getX(), object.getY());
						break;
					case 5:
						boss5.create2(object.getX(), object.getY());
						break;
					case 6:
						boss6.create2(object.getX(), object.getY());
						break;
					case 7:
						boss7.create2(object.getX(), object.getY());
						break;
					default:
						break;
					}
				}
			}
		}
	}

	private void createConveyor() {
		// Each conveyor object gets an invisible zero-height static box starting 16 pixels in from
		// its left edge and 64 pixels narrower than the object. It also gets a row of 64-pixel
		// tiles: frame 0 first, frame 1 second and second-to-last, frame 3 last, frame 2 between.
		// A 320-wide object yields five tiles with frames 0, 1, 2, 1, 3.
		if (nConveyor > 0) {
			conveyorSprite = new AnimatedSprite[nConveyor];
			for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
					.getTMXObjectGroups()) {
				if (tmxObjectGroup.getTMXObjectGroupProperties()
						.containsTMXProperty("conveyor", "true")) {
					for (final TMXObject txMonster : tmxObjectGroup
							.getTMXObjects()) {
						final Rectangle ground = new Rectangle(
								txMonster.getX() + 16, txMonster.getY(),
								txMonster.getWidth() - 64, 0,
								mainGame.getEngine()
										.getVertexBufferObjectManager());
						PhysicsFactory.createBoxBody(mPhysicsWorld, ground,
								BodyDef.BodyType.StaticBody, BOX_FIXTURE_DEF);
						ground.setVisible(false);
						float conX = txMonster.getX(), conY = txMonster.getY();
						int size = txMonster.getWidth() / 64;
						conveyorSprite[0] = new AnimatedSprite(conX, conY,
								conveyorRegion,
								getEngine().getVertexBufferObjectManager());
						mScene.attachChild(conveyorSprite[0]);
						conveyorSprite[1] = new AnimatedSprite(conX + 64, conY,
								conveyorRegion,
								getEngine().getVertexBufferObjectManager());
						mScene.attachChild(conveyorSprite[1]);
						conveyorSprite[1].setCurrentTileIndex(1);
						conveyorSprite[0 + size - 1] = new AnimatedSprite(conX
								+ (size - 1) * 64, conY, conveyorRegion,
								getEngine().getVertexBufferObjectManager());
						mScene.attachChild(conveyorSprite[0 + size - 1]);
						conveyorSprite[0 + size - 1].setCurrentTileIndex(3);
						conveyorSprite[0 + size - 2] = new AnimatedSprite(conX
								+ 64 * (size - 2), conY, conveyorRegion,
								getEngine().getVertexBufferObjectManager());
						mScene.attachChild(conveyorSprite[0 + size - 2]);
						conveyorSprite[0 + size - 2].setCurrentTileIndex(1);
						for (int i = 2; i < size - 2; i++) {
							conveyorSprite[0 + i] = new AnimatedSprite(
									conX + 64 * i, conY, conveyorRegion,
									getEngine().getVertexBufferObjectManager());
							mScene.attachChild(conveyorSprite[0 + i]);
							conveyorSprite[0 + i].setCurrentTileIndex(2);
						}
					}
				}
			}
		}
	}

	private void createBridge() {
		// Positions and types are collected in group order, then sorted by x with pairwise swaps
		// that carry y and type along. Index i is therefore the i-th part from the left; x values
		// 192, 64, 128 become 64, 128, 192.
		if (nBridge > 0) {
			int[] bridgeX = new int[nBridge];
			int[] bridgeY = new int[nBridge];
			int[] bridgeType = new int[nBridge];
			bridge = new Bridge[nBridge];
			int pBridge = 0;
			for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
					.getTMXObjectGroups()) {
				if (tmxObjectGroup.getTMXObjectGroupProperties()
						.containsTMXProperty("bridgeBody", "true")) {
					for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
						bridgeX[pBridge] = txMonster.getX();
						bridgeY[pBridge] = txMonster.getY();
						bridgeType[pBridge] = Bridge.BRIDGE_BODY;
						pBridge++;
					}
				} else if (tmxObjectGroup.getTMXObjectGroupProperties()
						.containsTMXProperty("bridgeHead", "true")) {
					for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
						bridgeX[pBridge] = txMonster.getX();
						bridgeY[pBridge] = txMonster.getY();
						bridgeType[pBridge] = Bridge.BRIDGE_HEAD;
						pBridge++;
					}
				} else if (tmxObjectGroup.getTMXObjectGroupProperties()
						.containsTMXProperty("bridgeTail", "true")) {
					for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
						bridgeX[pBridge] = txMonster.getX();
						bridgeY[pBridge] = txMonster.getY();
						bridgeType[pBridge] = Bridge.BRIDGE_TAIL;
						pBridge++;
					}
				}
			}
			// sort the bridge parts from left to right
			for (int i = 0; i < nBridge - 1; i++) {
				for (int j = i + 1; j < nBridge; j++) {
					if (bridgeX[i] > bridgeX[j]) {
						int tempX = bridgeX[i];
						int tempY = bridgeY[i];
						int tempType = bridgeType[i];
						bridgeX[i] = bridgeX[j];
						bridgeY[i] = bridgeY[j];
						bridgeType[i] = bridgeType[j];
						bridgeX[j] = tempX;
						bridgeY[j] = tempY;
						bridgeType[j] = tempType;
					}
				}
			}
			for (int i = 0; i < nBridge; i++) {
				bridge[i] = new Bridge(this, bridgeX[i], bridgeY[i],
						bridgeType[i], i);
			}
		}
	}

	public void explodeBridge(int index) {
		// index is the left-to-right position assigned in createBridge. A value outside 0 to
		// nBridge-1 throws.
		bridge[index].explode();
	}

	private void createWater() {
		// Each water object gets a sprite cycling frames 0 and 1 at 300 ms each.
		// mainCharacter.create3 runs only when at least one water object exists.
		if (nWater > 0) {
			waterSprite = new AnimatedSprite[nWater];
			int i = 0;
			for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
					.getTMXObjectGroups()) {
				if (tmxObjectGroup.getTMXObjectGroupProperties()
						.containsTMXProperty("water", "true")) {
					for (final TMXObject txMonster : tmxObjectGroup
							.getTMXObjects()) {
						waterSprite[i] = new AnimatedSprite(txMonster.getX(),
								txMonster.getY(), waterRegion,
								getEngine().getVertexBufferObjectManager());
						mScene.attachChild(waterSprite[i]);
						waterSprite[i].animate(ANIMATED_WATER, 0, 1, true);
						i++;
					}
				}
			}
			mainCharacter.create3();
		}

	}

	private void createRewardFly() {
		// The array is sized by nRewardFly from loadEnemy and filled in group order, with each tag
		// mapped to its Armor2DMove type.
		rewardFly = new Armor2DMove[nRewardFly];
		int pRewardFly = 0;
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardFlyM", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardFly[pRewardFly] = new Armor2DMove(this,
							txMonster.getX(), txMonster.getY(), Armor2DMove.TYPE_REWARD_M);
					pRewardFly++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardFlyF", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardFly[pRewardFly] = new Armor2DMove(this,
							txMonster.getX(), txMonster.getY(), Armor2DMove.TYPE_REWARD_F);
					pRewardFly++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardFlyS", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardFly[pRewardFly] = new Armor2DMove(this,
							txMonster.getX(), txMonster.getY(), Armor2DMove.TYPE_REWARD_S);
					pRewardFly++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardFlyR", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardFly[pRewardFly] = new Armor2DMove(this,
							txMonster.getX(), txMonster.getY(), Armor2DMove.TYPE_REWARD_R);
					pRewardFly++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardFlyL", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardFly[pRewardFly] = new Armor2DMove(this,
							txMonster.getX(), txMonster.getY(), Armor2DMove.TYPE_REWARD_L);
					pRewardFly++;
				}
			}
		}
	}

	private void createEnemy() {
		// Static enemies and rewards always get their arrays. The moving-enemy, rock and grenade
		// spawners are built only when the map declares them, matching the guards in updateOther
		// and onUnloadResoures.
		createStaticEnemy();
		if (nPostEnemyMove > 0) {
			createPostCreateEnemy();
		}

		if (nPostCreateRock > 0) {
			createPostCreateRock();
		}
		if (nPostCreateGrenade > 0) {
			createPostCreateGrenade();
		}
	}

	private void createStaticEnemy() {
		// Arrays are sized from loadEnemy's counts and filled in a second walk over the same
		// groups. create2 runs on each static enemy only after all have been constructed.
		enemyStatic = new Monster2DStatic[nEnemyStatic];
		rewardStatic = new Armor2DStatic[nRewardStatic];
		if (nRockChair > 0) {
			rockChair = new StoneChair[nRockChair];
		}
		if (nFireGun > 0) {
			fireGun = new EnemyFireGun[nFireGun];
		}
		if (nFlower > 0) {
			flower = new EnemyFlower[nFlower];
		}
		int pFireGun = 0;
		int pStatic = 0;
		int pRockChair = 0;
		int pReward = 0;
		int pFlower = 0;
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("miniFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {

					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_MINI_FORT);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("bigFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_BIG_FORT);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("landFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_LAND_FORT);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("tank", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_TANK);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("dragon", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_DRAGON);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("dino", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_DINO);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("waterFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_WATER_FORT);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("specialFort", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_SPECIAL_FORT);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rockChair", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rockChair[pRockChair] = new StoneChair(this,
							txMonster.getX(), txMonster.getY(),
							txMonster.getWidth());
					pRockChair++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("standMan", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_STAND_MAN);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("hideMan", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_HIDE_MAN);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("shield", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_SHIELD);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("hideMan2", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					enemyStatic[pStatic] = new Monster2DStatic(this,
							txMonster.getX(), txMonster.getY(), Monster2DStatic.TYPE_HIDE_MAN2);
					pStatic++;
				}

			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardM", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardStatic[pReward] = new Armor2DStatic(this,
							txMonster.getX(), txMonster.getY(), Armor2DStatic.TYPE_REWARD_M);
					pReward++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardF", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardStatic[pReward] = new Armor2DStatic(this,
							txMonster.getX(), txMonster.getY(), Armor2DStatic.TYPE_REWARD_F);
					pReward++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardL", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardStatic[pReward] = new Armor2DStatic(this,
							txMonster.getX(), txMonster.getY(), Armor2DStatic.TYPE_REWARD_L);
					pReward++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rewardS", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					rewardStatic[pReward] = new Armor2DStatic(this,
							txMonster.getX(), txMonster.getY(), Armor2DStatic.TYPE_REWARD_S);
					pReward++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("flower", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					// Flowers sit 16 pixels right of their object and receive the object's height.
					flower[pFlower] = new EnemyFlower(this,
							txMonster.getX() + 16, txMonster.getY(),
							txMonster.getHeight());
					pFlower++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("fireGun", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					// Fire guns are chosen by object name. top uses x+16 and the height; left uses
					// y+16 and the width; right starts at the object's right edge, with y+16 and
					// the width.
					if (txMonster.getName().equals("top")) {
						fireGun[pFireGun] = new EnemyFireGun(this,
								txMonster.getX() + 16, txMonster.getY(), EnemyFireGun.TYPE_TOP,
								txMonster.getHeight());
					} else if (txMonster.getName().equals("left")) {
						fireGun[pFireGun] = new EnemyFireGun(this,
								txMonster.getX(), txMonster.getY() + 16, EnemyFireGun.TYPE_LEFT,
								txMonster.getWidth());
					} else if (txMonster.getName().equals("right")) {
						fireGun[pFireGun] = new EnemyFireGun(this,
								txMonster.getX() + txMonster.getWidth(),
								txMonster.getY() + 16, EnemyFireGun.TYPE_RIGHT,
								txMonster.getWidth());
					}
					pFireGun++;
				}
			}
		}

		for (int i = 0; i < nEnemyStatic; i++) {
			enemyStatic[i].create2();
		}
	}

	private void createPostCreateGrenade() {
		// Ten grenades are built whatever the number of spawners. Spawner timers start at 0, so
		// each spawner can throw as soon as its point is on screen.
		for (int i = 0; i < nGrenade; i++) {
			grenade[i] = new EnemyGrenade(this);
		}
		postCreateGrenade = new Vector2[nPostCreateGrenade];
		timeCreateGrenade = new int[nPostCreateGrenade];
		Arrays.fill(timeCreateGrenade, 0);
		int pGrenade = 0;
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("postGrenade", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					postCreateGrenade[pGrenade] = new Vector2(txMonster
							.getX(), txMonster.getY());
					pGrenade++;
				}
			}
		}
	}

	private void createPostCreateRock() {
		// Every rock slot starts free (true) at the origin until updatePostCreateRock moves it to
		// a spawner.
		for (int i = 0; i < nRockFall; i++) {
			testRockFall[i] = true;
			rockFall[i] = new StoneFall(this, 0, 0);
		}
		postCreateRock = new Vector2[nPostCreateRock];
		timeCreateRock = new int[nPostCreateRock];
		Arrays.fill(timeCreateRock, 0);
		int pRock = 0;
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("rock", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					postCreateRock[pRock] = new Vector2(txMonster.getX(),
							txMonster.getY());
					pRock++;
				}
			}
		}
	}

	private void createPostCreateEnemy() {
		// All pool flags start true. Objects named right spawn from the right edge and any other
		// name from the left. Only enemyGunMove objects get isEnemyFire. The ten pooled enemies
		// each receive their slot index.
		for (int i = 0; i < nEnemyDynamic; i++) {
			testEnemyMove[i] = true;
		}
		postCreateEnemy = new Vector2[nPostEnemyMove];
		isCreateLeft = new boolean[nPostEnemyMove];
		lengthPostCreateEnemy = new float[nPostEnemyMove];
		timeCreateEnemy = new int[nPostEnemyMove];
		isEnemyFire = new boolean[nPostEnemyMove];
		Arrays.fill(timeCreateEnemy, 0);// tao quai luc dau map=0
		Arrays.fill(isEnemyFire, false);
		int pEnemyMove = 0;
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("PostEnemyMove", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					postCreateEnemy[pEnemyMove] = new Vector2(txMonster.getX(),
							txMonster.getY());
					lengthPostCreateEnemy[pEnemyMove] = txMonster.getWidth();
					System.out.println("ĐỘ DÀI LÀ : "
							+ lengthPostCreateEnemy[pEnemyMove]);
					if (txMonster.getName().equals("right")) {

						isCreateLeft[pEnemyMove] = false;
					} else {
						isCreateLeft[pEnemyMove] = true;
					}
					pEnemyMove++;
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("enemyGunMove", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					postCreateEnemy[pEnemyMove] = new Vector2(txMonster.getX(),
							txMonster.getY());
					lengthPostCreateEnemy[pEnemyMove] = txMonster.getWidth();
					System.out.println("ĐỘ DÀI LÀ : "
							+ lengthPostCreateEnemy[pEnemyMove]);
					if (txMonster.getName().equals("right")) {

						isCreateLeft[pEnemyMove] = false;
					} else {
						isCreateLeft[pEnemyMove] = true;
					}
					isEnemyFire[pEnemyMove] = true;
					pEnemyMove++;
				}
			}
		}
		for (int i = 0; i < nEnemyDynamic; i++) {
			enemyMove[i] = new Monster2DMove(this, Monster2DMove.TYPE_MOVE, i);
		}
	}

	private int testGrenade() {
		// Returns the first grenade not in use, or -1 when all ten are busy, in which case the
		// caller skips this spawn.
		for (int i = 0; i < nGrenade; i++) {
			if (!grenade[i].isUse()) {
				return i;
			}
		}
		return -1;
	}

	private int testRockFall() {
		// Returns the first free rock slot, or -1 when every slot is in flight.
		for (int i = 0; i < nRockFall; i++) {
			if (testRockFall[i]) {
				return i;
			}
		}
		return -1;
	}

	private int testEnemyMove() {
		// Round-robin: the cursor advances before returning, so the first call gives 1 and the
		// call after 9 gives 0. It does not read testEnemyMove and never returns -1.
		lastIndex = (lastIndex + 1) % nEnemyDynamic;
		System.out.println("SINH QUAI");
		return lastIndex;
	}

	private void createWallBody() {
		// Static column 32 pixels wide just left of the map, from y -32 to the map height, using
		// CIRCLE_FIXTURE_DEF2 (category 4, mask 7). getMapHeight is valid only because onLoadScene
		// sets MAP_HEIGHT before calling this.
		final Rectangle roof = new Rectangle(-32, -32, 32, getMapHeight() + 32,
				getEngine().getVertexBufferObjectManager());
		wallBody = PhysicsFactory.createBoxBody(mPhysicsWorld, roof,
				BodyDef.BodyType.StaticBody, CIRCLE_FIXTURE_DEF2);
	}

	private void createVirtualKey() {

		// The digital control is placed at x -136, its base and knob are made invisible, and the
		// base is resized to 350.
		mDigitalOnScreenControl = new DigitalOnScreenControl(-136,
				CAMERA_HEIGHT - 244 - 10 - 20, mainGame.getCamera(),
				mOnScreenControlBaseTextureRegion,
				mOnScreenControlKnobTextureRegion, 0.04f, true,
				mainGame.getVertexBufferObjectManager(),
				new BaseOnScreenControl.IOnScreenControlListener() {
					@Override
					public void onControlChange(
							final BaseOnScreenControl pBaseOnScreenControl,
							final float pValueX, final float pValueY) {
						// Deflections beyond 0.4 set flags, with positive Y meaning down. An input
						// of (-0.6, 0.5) sets isLeft and isDown; smaller deflections set nothing,
						// and nothing here clears a flag.
						if (pValueX < -0.4) {
							isLeft = true;
						} else if (pValueX > 0.4) {
							isRight = true;
						}
						if (pValueY > 0.4) {
							isDown = true;
						} else if (pValueY < -0.4) {
							isUp = true;
						}
					}
				});

		mDigitalOnScreenControl.getControlBase().setBlendFunction(
				GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mDigitalOnScreenControl.getControlBase().setAlpha(0.75f);
		mDigitalOnScreenControl.getControlBase().setScaleCenter(0, 128);
		mDigitalOnScreenControl.getControlBase().setScale(1.25f);
		mDigitalOnScreenControl.getControlKnob().setScale(1.25f);
		mDigitalOnScreenControl.getControlKnob().setVisible(false);
		mDigitalOnScreenControl.getControlBase().setVisible(false);
		mDigitalOnScreenControl.getControlBase().setSize(350, 350);
		mDigitalOnScreenControl.refreshControlKnobPosition();
		// With CAMERA_HEIGHT 480, the pad background sits at (20, 322).
		int posX = 20, posY = CAMERA_HEIGHT - 138 - 20;
		backgroundControlSprite = new AnimatedSprite(posX, posY,
				backgroundControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(backgroundControlSprite);
		backgroundControlSprite.setAlpha(0.75f);
		directControlSprite[0] = new AnimatedSprite(posX, -20,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[0]);
		directControlSprite[0].setAlpha(0);
		bannerAdsBgSprite = new AnimatedSprite(0, 0, bannerAdsBgRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(bannerAdsBgSprite);
		medalSprite = new AnimatedSprite(20, 5, medalRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(medalSprite);
		numbSprite[0] = new AnimatedSprite(38, 20, numbRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[0]);
		numbSprite[0].setCurrentTileIndex(10);

		numbSprite[1] = new AnimatedSprite(53, 20, numbRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[1]);

		numbSprite[2] = new AnimatedSprite(68, 20, numbRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[2]);

		numbSprite[3] = new AnimatedSprite(83, 20, numbRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(numbSprite[3]);
		// ((v / 100) % 10 + 10) % 10 keeps each digit in 0 to 9 even when infoLife is negative.
		// infoLife 123 shows 1, 2, 3, and 7 shows 0, 0, 7.
		numbSprite[1]
				.setCurrentTileIndex(((mainGame.infoLife / 100) % 10 + 10) % 10);
		numbSprite[2]
				.setCurrentTileIndex(((mainGame.infoLife / 10) % 10 + 10) % 10);
		numbSprite[3].setCurrentTileIndex(Math.max(0,
				((mainGame.infoLife) % 10 + 10) % 10));
		// directControl
		posX = 20;
		// Slots 1 to 8 form a 3x3 ring on columns x 20, 52, 84 and rows CAMERA_HEIGHT minus 148,
		// 116 and 84, built from two atlas frames with rotations and flips. Slot 0 sits at y -20
		// and is fully transparent.
		posY = CAMERA_HEIGHT - 96 - 20;
		directControlSprite[1] = new AnimatedSprite(posX, posY,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[1]);
		directControlSprite[1].setCurrentTileIndex(1);

		directControlSprite[1]
				.setRotation(directControlSprite[1].getRotation() + 270);
		directControlSprite[1].setAlpha(0.85f);
		posX += 64;
		directControlSprite[2] = new AnimatedSprite(posX, posY,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[2]);
		directControlSprite[2].setCurrentTileIndex(1);
		directControlSprite[2]
				.setRotation(directControlSprite[2].getRotation() + 90);
		directControlSprite[2].setAlpha(0.85f);
		posX = posX - 32;
		posY = CAMERA_HEIGHT - 128 - 20;
		directControlSprite[3] = new AnimatedSprite(posX, posY,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[3]);
		directControlSprite[3].setCurrentTileIndex(1);

		directControlSprite[3].setAlpha(0.85f);
		posX = 20;
		posY = CAMERA_HEIGHT - 128 - 20;
		directControlSprite[4] = new AnimatedSprite(posX, posY,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[4]);
		directControlSprite[4].setCurrentTileIndex(0);
		directControlSprite[4].setFlippedHorizontal(true);
		directControlSprite[4].setAlpha(0.85f);

		posX = 20 + 64;
		posY = CAMERA_HEIGHT - 128 - 20;
		directControlSprite[5] = new AnimatedSprite(posX, posY,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[5]);
		directControlSprite[5].setCurrentTileIndex(0);
		directControlSprite[5].setAlpha(0.85f);

		posX = 52;
		posY = CAMERA_HEIGHT - 96 + 32 - 20;
		directControlSprite[6] = new AnimatedSprite(posX, posY,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[6]);
		directControlSprite[6].setCurrentTileIndex(1);
		directControlSprite[6].setFlippedVertical(true);
		directControlSprite[6].setAlpha(0.85f);

		posX = 20;
		posY = CAMERA_HEIGHT - 96 + 32 - 20;
		directControlSprite[7] = new AnimatedSprite(posX, posY,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[7]);
		directControlSprite[7].setCurrentTileIndex(0);
		directControlSprite[7].setFlippedHorizontal(true);
		directControlSprite[7].setFlippedVertical(true);
		directControlSprite[7].setAlpha(0.85f);

		posX = 20 + 64;
		posY = CAMERA_HEIGHT - 96 + 32 - 20;
		directControlSprite[8] = new AnimatedSprite(posX, posY,
				directControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(directControlSprite[8]);
		directControlSprite[8].setCurrentTileIndex(0);
		directControlSprite[8].setFlippedVertical(true);
		directControlSprite[8].setAlpha(0.85f);
		// At (57, CAMERA_HEIGHT - 111), this sprite fills the centre of the ring of direction
		// sprites.
		pearlControlSprite = new AnimatedSprite(57, CAMERA_HEIGHT - 64 - 27
				- 20, pearlControlRegion,
				getEngine().getVertexBufferObjectManager());
		keyHUD.attachChild(pearlControlSprite);
		for (int i = 0; i < 9; i++) {
			directControlSprite[i].setVisible(false);
		}

		// Camera-sized black rectangle at alpha 0. Attached last, it draws over the other HUD
		// children when the fades raise its alpha.
		rectDisplay = new Rectangle(0, 0, getCamera().getWidth(), getCamera()
				.getHeight(), getEngine().getVertexBufferObjectManager());
		alphaText = 0;
		rectDisplay.setColor(0, 0, 0, alphaText);
		keyHUD.attachChild(rectDisplay);
	}

	private void createFunctionKey() {

		// The button is attached to and registered on mDigitalOnScreenControl, so clearTouchAreas
		// on mScene each frame leaves it working. Its click only reopens isJumpTest; the jump
		// itself is raised by the update handler.
		buttonA = new ButtonSprite(CAMERA_WIDTH - 105, CAMERA_HEIGHT - 105,
				buttonAaRegion, getEngine().getVertexBufferObjectManager(),
				new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						isJumpTest = true;
					}

				});
		mDigitalOnScreenControl.attachChild(buttonA);
		buttonA.setAlpha(0.85f);
		mDigitalOnScreenControl.registerTouchArea(buttonA);
	}

	public void playMusic() {
		// Does nothing if the music failed to load or is already playing.
		if (backGroundMusic != null && !backGroundMusic.isPlaying()) {
			backGroundMusic.play();
		}
	}

	private void initBoundCamera(final int pWidth, final int pHeight) {
		// The camera is bounded to the map size. The top, left and right edges each get a 5-pixel
		// static strip holding two bodies: one with a plain fixture (top: friction 1; sides:
		// elasticity 0.5, friction 0) and one with BOX_FIXTURE_DEF. For a 3200x640 map, the top
		// strip spans y 0 to 5 and the right strip starts at x 3195.
		mainGame.getCamera().setBounds(0, 0, pWidth, pHeight);
		mainGame.getCamera().setBoundsEnabled(true);
		final VertexBufferObjectManager vertexBufferObjectManager = mainGame
				.getEngine().getVertexBufferObjectManager();
		final FixtureDef topWallFix = PhysicsFactory.createFixtureDef(0, 0, 1);
		final FixtureDef sideWallFix = PhysicsFactory.createFixtureDef(0, 0.5f,
				0);
		final Rectangle[] wallRect = new Rectangle[4];
		final Rectangle[] boxWallRect = new Rectangle[4];

		wallRect[0] = new Rectangle(0, pHeight - 5, pWidth, 5,
				vertexBufferObjectManager);
		wallRect[1] = new Rectangle(0, 0, pWidth, 5,
				vertexBufferObjectManager);
		wallRect[2] = new Rectangle(0, 0, 5, pHeight,
				vertexBufferObjectManager);
		wallRect[3] = new Rectangle(pWidth - 5, 0, 5, pHeight,
				vertexBufferObjectManager);

		boxWallRect[0] = new Rectangle(0, pHeight - 5, pWidth, 5,
				vertexBufferObjectManager);
		boxWallRect[1] = new Rectangle(0, 0, pWidth, 5,
				vertexBufferObjectManager);
		boxWallRect[2] = new Rectangle(0, 0, 5, pHeight,
				vertexBufferObjectManager);
		boxWallRect[3] = new Rectangle(pWidth - 5, 0, 5, pHeight,
				vertexBufferObjectManager);

		// the bottom edge (index 0) gets no body
		for (int i = 1; i < 4; i++) {
			if (i < 2) {
				if (i == 1) {
					PhysicsFactory.createBoxBody(mPhysicsWorld, wallRect[i],
							BodyDef.BodyType.StaticBody, topWallFix);
					PhysicsFactory.createBoxBody(mPhysicsWorld,
							boxWallRect[i], BodyDef.BodyType.StaticBody,
							BOX_FIXTURE_DEF);
					wallRect[i].setVisible(false);
				}
			} else {
				PhysicsFactory.createBoxBody(mPhysicsWorld, wallRect[i],
						BodyDef.BodyType.StaticBody, sideWallFix);
				PhysicsFactory.createBoxBody(mPhysicsWorld, boxWallRect[i],
						BodyDef.BodyType.StaticBody, BOX_FIXTURE_DEF);
				wallRect[i].setVisible(false);
			}
		}
	}

	private void initUnwalkableObjects() {
		// Walls become static boxes with box category 2, wall2 objects use the frictionless
		// circle-category fixture, and ladders become single lines with category 1.
		for (final TMXObjectGroup tmxObjectGroup : mTMXTiledMap
				.getTMXObjectGroups()) {
			if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("wall", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					final Rectangle unwalkablePlatform = new Rectangle(txMonster
							.getX(), txMonster.getY(),
							txMonster.getWidth(), txMonster.getHeight(),
							mainGame.getEngine()
									.getVertexBufferObjectManager());
					PhysicsFactory.createBoxBody(mPhysicsWorld,
							unwalkablePlatform, BodyDef.BodyType.StaticBody,
							BOX_FIXTURE_DEF);
					unwalkablePlatform.setVisible(false);
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("wall2", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					final Rectangle unwalkablePlatform = new Rectangle(txMonster
							.getX(), txMonster.getY(),
							txMonster.getWidth(), txMonster.getHeight(),
							mainGame.getEngine()
									.getVertexBufferObjectManager());
					PhysicsFactory.createBoxBody(mPhysicsWorld,
							unwalkablePlatform, BodyDef.BodyType.StaticBody,
							CIRCLE_FIXTURE_DEF2);
					unwalkablePlatform.setVisible(false);
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("ladder", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					// ladder runs from the bottom-left to the top-right of its object box. A 64x64
					// box at (100, 200) gives a line from (100, 264) to (164, 200).
					PhysicsFactory.createLineBody(
							mPhysicsWorld, txMonster.getX(), txMonster.getY()
									+ txMonster.getHeight(),
							txMonster.getX() + txMonster.getWidth(),
							txMonster.getY(), BOX_FIXTURE_DEF1);

					System.out.println("NH\u1eacN THANGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG");
					System.out.println("X = " + txMonster.getX());
					System.out.println("Y = " + txMonster.getY());
				}
			} else if (tmxObjectGroup.getTMXObjectGroupProperties()
					.containsTMXProperty("ladder2", "true")) {
				for (final TMXObject txMonster : tmxObjectGroup.getTMXObjects()) {
					// ladder2 runs from the top-left to the bottom-right of its object box.
					PhysicsFactory.createLineBody(
							mPhysicsWorld, txMonster.getX(),
							txMonster.getY(), txMonster.getX()
									+ txMonster.getWidth(), txMonster.getY()
									+ txMonster.getHeight(), BOX_FIXTURE_DEF1);

					System.out.println("NH\u1eacN THANGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG");
					System.out.println("X = " + txMonster.getX());
					System.out.println("Y = " + txMonster.getY());
				}
			}
		}
	}

	// ---------------------------------------------
	// GETTER AND SETTER
	// ---------------------------------------------
	public FixedStepPhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}

	public BoundCamera getCamera() {
		return mainGame.getCamera();
	}

	public Scene getScene() {
		return mScene;
	}

	public void resetKey() {
		// The only place here where direction and jump flags return to false; isFire is left to
		// resetFire.
		isJump = isUp = isRight = isLeft = isDown = false;
	}

	public void resetFire() {
		isFire = false;
	}

	public Engine getEngine() {
		return mainGame.getEngine();
	}

	public void setIgnoreUpdateScene(boolean ignoreUpdate) {
		// Passing true stops every update handler on mScene, including the physics step and the
		// gameStt state machine.
		mScene.setIgnoreUpdate(ignoreUpdate);
	}

	private void sleepGame() {
		// Blocks the calling thread for 100 ms during onLoadResources. An interrupt is only
		// logged.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public int getMapWidth() {
		// Returns 0 until onLoadScene has read the Sp map's layer size.
		return MAP_WIDTH;
	}

	public int getMapHeight() {
		return MAP_HEIGHT;
	}

	public int getCameraWidth() {
		return CAMERA_WIDTH;
	}

	public int getCameraHeight() {
		return CAMERA_HEIGHT;
	}

	/**
	 * Releases textures, sounds and per-entity resources, then detaches the HUD. Null checks cover
	 * assets this stage never loaded. The enemy and rock pool loops run only when their counts are
	 * positive, because only then are the pool slots filled. Pools are nulled afterwards, so this
	 * instance cannot host another onLoadScene.
	 */
	@Override
	public void onUnloadResoures(BaseGameActivity mContext) {
		// RELEASE
		mOnScreenControlTexture.unload();
		buttonAaAtlas.unload();
		if (waterAtlas != null) {
			waterAtlas.unload();
		}
		if (backGroundMusic != null) {
			backGroundMusic.release();
		}
		if (soundDie != null) {
			soundDie.release();
		}
		if (soundExplode != null) {
			soundExplode.release();
		}
		if (soundFire != null) {
			soundFire.release();
		}
		if (soundGrenade != null) {
			soundGrenade.release();
		}
		if (rockChairAtlas != null) {
			rockChairAtlas.unload();
		}
		if (rockAtlas != null) {
			rockAtlas.unload();
		}
		// nRockChair is 0 whenever rockChair was never allocated, so this loop needs no null
		// check.
		for (int i = 0; i < nRockChair; i++) {
			rockChair[i].unload();
		}
		if (rockChair != null) {
			rockChair = null;
		}
		if (enemyMoveAtlas != null) {
			enemyMoveAtlas.unload();
		}
		if (miniFortAtlas != null) {
			miniFortAtlas.unload();
		}
		if (bigFortAtlas != null) {
			bigFortAtlas.unload();
		}
		if (standManAtlas != null) {
			standManAtlas.unload();
		}
		if (hideManAtlas != null) {
			hideManAtlas.unload();
		}
		if (explodeAtlas != null) {
			explodeAtlas.unload();
		}
		if (bullet_R_Atlas != null) {
			bullet_R_Atlas.unload();
		}
		if (rewardAtlas != null) {
			rewardAtlas.unload();
		}
		if (bridgeAtlas != null) {
			bridgeAtlas.unload();
		}
		if (rewardStaticAtlas != null) {
			rewardStaticAtlas.unload();
		}
		if (rewardFlyAtlas != null) {
			rewardFlyAtlas.unload();
		}
		if (waterFortAtlas != null) {
			waterFortAtlas.unload();
		}
		if (specialBulletAtlas != null) {
			specialBulletAtlas.unload();
		}
		if (tankAtlas != null) {
			tankAtlas.unload();
		}
		if (gunTankAtlas != null) {
			gunTankAtlas.unload();
		}
		if (grenadeAtlas != null) {
			grenadeAtlas.unload();
		}
		if (conveyorAtlas != null) {
			conveyorAtlas.unload();
		}
		if (landFortAtlas != null) {
			landFortAtlas.unload();
		}
		if (dragonEggAtlas != null) {
			dragonEggAtlas.unload();
		}
		if (dragonBallAtlas != null) {
			dragonBallAtlas.unload();
		}
		if (shieldAtlas != null) {
			shieldAtlas.unload();
		}
		if (dinoBallAtlas != null) {
			dinoBallAtlas.unload();
		}
		if (dragonAtlas != null) {
			dragonAtlas.unload();
		}
		if (dinosaurAtlas != null) {
			dinosaurAtlas.unload();
		}
		if (flowerAtlas != null) {
			flowerAtlas.unload();
		}
		if (specialFortAtlas != null) {
			specialFortAtlas.unload();
		}
		if (spiderAtlas != null) {
			spiderAtlas.unload();
		}
		if (fireHorizonAtlas != null) {
			fireHorizonAtlas.unload();
		}
		if (fireVerticalAtlas != null) {
			fireVerticalAtlas.unload();
		}
		if (backgroundControlAtlas != null) {
			backgroundControlAtlas.unload();
		}
		if (pearlControlAtlas != null) {
			pearlControlAtlas.unload();
		}
		if (directControlAtlas != null) {
			directControlAtlas.unload();
		}
		mainCharacter.unload();
		if (nPostEnemyMove > 0) {
			for (int i = 0; i < nEnemyDynamic; i++) {
				enemyMove[i].unload();
			}
		}
		if (enemyMove != null) {
			enemyMove = null;
		}
		if (testEnemyMove != null) {
			testEnemyMove = null;
		}
		if (nPostCreateRock > 0) {
			for (int i = 0; i < nRockFall; i++) {
				rockFall[i].unload();
			}
		}
		if (rockFall != null) {
			rockFall = null;
		}
		if (testRockFall != null) {
			testRockFall = null;
		}

		if (pearlAtlas != null) {
			pearlAtlas.unload();
		}
		if (gunAtlas != null) {
			gunAtlas.unload();
		}
		if (flashGunAtlas != null) {
			flashGunAtlas.unload();
		}
		for (int i = 0; i < nEnemyStatic; i++) {
			enemyStatic[i].unload();
		}
		if (enemyStatic != null) {
			enemyStatic = null;
		}
		for (int i = 0; i < nRewardStatic; i++) {
			rewardStatic[i].unload();
		}
		if (rewardStatic != null) {
			rewardStatic = null;
		}

		for (int i = 0; i < nRewardFly; i++) {
			rewardFly[i].unload();
		}
		if (rewardFly != null) {
			rewardFly = null;
		}

		for (int i = 0; i < nBridge; i++) {
			bridge[i].unload();
		}
		if (bridge != null) {
			bridge = null;
		}
		if (postCreateEnemy != null) {
			postCreateEnemy = null;
		}
		if (numbAtlas != null) {
			numbAtlas.unload();
		}
		if (backgroundAtlas != null) {
			backgroundAtlas.unload();
		}
		if (bannerAdsBgAtlas != null) {
			bannerAdsBgAtlas.unload();
		}
		if (medalAtlas != null) {
			medalAtlas.unload();
		}
		if (boss1 != null) {
			boss1.unload();
		}
		if (boss2 != null) {
			boss2.unload();
		}
		if (boss3 != null) {
			boss3.unload();
		}
		if (boss4 != null) {
			boss4.unload();
		}
		if (boss5 != null) {
			boss5.unload();
		}
		if (boss6 != null) {
			boss6.unload();
		}
		if (boss7 != null) {
			boss7.unload();
		}
		if (boss8 != null) {
			boss8.unload();
		}
		// With rd cleared, no spawner update may run on this instance after unloading.
		rd = null;
		Runtime.getRuntime().gc();

		// The HUD is emptied and disposed, then detached from the camera along with any chase
		// entity, so the next scene starts with a bare camera.
		keyHUD.clearChildScene();
		keyHUD.clearEntityModifiers();
		keyHUD.clearTouchAreas();
		keyHUD.clearUpdateHandlers();
		keyHUD.dispose();
		getCamera().setHUD(null);
		getCamera().setChaseEntity(null);
	}

	public void updateDisplayInfo() {
		// Refreshes the three life digits with the same arithmetic as createVirtualKey. Any
		// exception, such as a call before the digit sprites exist, is swallowed.
		try {
			numbSprite[1]
					.setCurrentTileIndex(((mainGame.infoLife / 100) % 10 + 10) % 10);
			numbSprite[2]
					.setCurrentTileIndex(((mainGame.infoLife / 10) % 10 + 10) % 10);
			numbSprite[3]
					.setCurrentTileIndex(Math.max(0, ((mainGame.infoLife) % 10 + 10) % 10));
		} catch (Exception e) {

		}

	}

	private void loadFont() {

	}
}
