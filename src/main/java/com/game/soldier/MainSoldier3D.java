/*
 * Drives the player soldier of a pseudo-3D shooting screen. It loads the character and bullet
 * textures and ties a Box2D body to an animated sprite that the camera chases. On timed ticks it
 * reads input, runs a state machine (stand, run ahead, run sideways, jump, lie, die) and fires
 * pooled bullets that slide from the muzzle toward a point near the camera center. The constructor
 * loads the textures, then create2 fills the bullet and explosion pools and create builds the
 * player; update is then called every frame and splits the work across three timers.
 */
package com.game.soldier;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * All per-bullet data lives in parallel arrays indexed by pool slot, so fire, updateBullet and
 * updateBulletPosition must agree on which slot and which sub-bullet (1 to 5) each value belongs
 * to.
 */
public class MainSoldier3D {
	// param______________________________________
	public static final int TIME_UPDATE = 65;
	//===============================================
	private static final float ratioXFly = 0.7f;
	/**
	 * Ground factor: a running speed of 5 becomes 0.5, then 0.05, and below 0.1 actionRunHorizon
	 * switches to standing, so the soldier stops after two idle ticks if physics leaves the speed
	 * unchanged.
	 */
	private static final float ratioXLand = 0.1f;
	/**
	 * Multiplies the body's vertical speed at the end of every update; at 1 it leaves the speed
	 * unchanged.
	 */
	private static final float ratioY = 1f;
	private static final float vyChangeFall = 0.5f;
	private static final float ADD_XY_BULLET = 8.32f;
	// position_____________________________
	private static final int WIDTH_SPRITE = 64;
	private static final int HEIGHT_SPRITE = 128;
	/**
	 * Values of myYStt, a counter updateInfo resets to 1 while rising and raises by one per
	 * non-rising tick up to Y_STT_DOWN (3); note that Y_STT_TRANSITION2 shares the value 3.
	 */
	private static final int Y_STT_UP = 1;
	private static final int Y_STT_DOWN = 3;
	private static final int Y_STT_TRANSITION = 2;
	private static final int Y_STT_TRANSITION2 = 3;
	private static final int Y_STT_TRANSITION3 = 4;
	private static final int Y_STT_TRANSITION4 = 5;
	private static final int Y_STT_TRANSITION5 = 6;
	/**
	 * Chooses the horizontal flip in setAnimateSprite and which side of the frame the muzzle
	 * offset is measured from.
	 */
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = 2;
	// game________________________________________
	private static final int addVx = 5;
	private static final int addVy = 14;
	// action_____________________________
	private static final int STT_STAND = 1;
	private static final int STT_RUN_AHEAD = 2;
	private static final int STT_RUN_HORIZON = 3;
	private static final int STT_JUMP = 4;
	private static final int STT_LIE = 5;
	private static final int STT_DIE = 6;
	/**
	 * Frame durations in milliseconds; each array's length matches the tile range used with it in
	 * setAnimateSprite or getCollision (two frames for tiles 2–3, four for 8–11 and 12–15, two for
	 * 6–7).
	 */
	private static final long ANIMATE_STAND[] = {};
	private static final long ANIMATE_RUN_AHEAD[] = { 150, 150 };
	private static final long ANIMATE_RUN_HORIZON[] = { 75, 75, 75, 75 };
	private static final long ANIMATE_JUMP[] = { 75, 75, 75, 75 };
	private static final long ANIMATE_LIE[] = {};
	/**
	 * The 7500 ms second frame holds tile 7, which actionDie waits for before taking a life.
	 */
	private static final long ANIMATE_DIE[] = { 300, 7500 };
	
	// TYPE GUN=================================
	private static final int TYPE_GUN_F = 20;
	private static final int TYPE_GUN_S = 40;
	private static final int TYPE_GUN_L = 50;
	private static final int TYPE_GUN_M = 30;
	private static final int TYPE_GUN_R = 10;
	private static final int BULLET_F = 5;
	private static final int BULLET_S = 4;
	private static final int BULLET_L = 3;
	private static final int BULLET_M = 2;
	private static final int BULLET_0 = 1;
	/**
	 * Both the R and MS sprites are resized to this square; F sprites keep their 64-pixel tile
	 * size.
	 */
	private static final int SIZE_BULLET_M = 12;

	// GUN======================================
	private static final int gunX[] = { 31, 0, 42, 40, 0, 31, 0, 0, 60, 62,
			64, 61, 0, 0, 0, 0 };
	/**
	 * gunX and gunY give the muzzle offset inside the 64x128 frame, indexed by the character's
	 * current tile (16 tiles from the 8x2 sheet); an x of 0 makes fire fall back to (32, 64).
	 */
	private static final int gunY[] = { 18, 0, 28, 25, 0, 58, 0, 0, 52, 52,
			50, 52, 0, 0, 0, 0 };
	/**
	 * Progress step per bullet tick; a path runs from progress 0 to 1024, so an R bullet at 25 per
	 * tick needs 41 ticks (41 × 25 = 1025).
	 */
	public static final float addHBullet = 25f;
	/**
	 * Size of every bullet pool; slots are handed out round-robin by testBullet.
	 */
	public static final int nBullet = 10;
	// game var____________________________________________
	
	private int timeCreate = 0;
	/**
	 * Copied from the body by updateInfo at the start of each action, changed by the state
	 * handler, then written back with setLinearVelocity.
	 */
	private float vx, vy;
	private long lastTime;
	private long lastTimeBullet;
	/**
	 * False until the first update call, which only records the timers and places the body.
	 */
	private boolean testTime;

	/**
	 * Input of the current action tick; getKey overwrites all of them, and action then overwrites
	 * isFire with its own rule.
	 */
	private boolean isLeft, isRight, isUp, isDown, isFire, isJump;

	// sprite===================================================
	public AnimatedSprite bullet_R_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS1_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS2_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS3_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS4_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS5_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_F_Sprite[] = new AnimatedSprite[nBullet];
	/**
	 * Explosion pool of 50; isUseExp marks busy entries and updateExpBullet frees them.
	 */
	public AnimatedSprite bulletExpSprite[] = new AnimatedSprite[50];
	/**
	 * Set when a slot fires; updateBullet moves only the visible sprites of used slots, so a
	 * sprite stops once updateBulletPosition hides it.
	 */
	private boolean isUse[] = new boolean[nBullet];
	private boolean isUseExp[] = new boolean[50];
	/**
	 * Eight frames for tiles 0–7 of the F bullet sheet.
	 */
	private static final long BULLET_ANIMATE_F[] = { 30, 30, 30, 30, 30, 30,
			30, 30, };

	/**
	 * Path progress (0 to 1024) of sub-bullets 1–5 of each slot; fire sets starting values and
	 * updateBullet adds to them.
	 */
	public float curH1[] = new float[nBullet];
	public float curH2[] = new float[nBullet];
	public float curH3[] = new float[nBullet];
	public float curH4[] = new float[nBullet];
	public float curH5[] = new float[nBullet];
	/**
	 * X1 is the start x, X2 the end x and Ya the axis y, all stored relative to the camera center
	 * at the moment of firing (x plus 192, y as centerY + 128 minus y); updateBulletPosition turns
	 * them back into scene points.
	 */
	public float X1Bullet1[] = new float[nBullet];
	public float YaBullet1[] = new float[nBullet];
	public float X2Bullet1[] = new float[nBullet];
	public float X1Bullet2[] = new float[nBullet];
	public float YaBullet2[] = new float[nBullet];
	public float X2Bullet2[] = new float[nBullet];
	public float X1Bullet3[] = new float[nBullet];
	public float YaBullet3[] = new float[nBullet];
	public float X2Bullet3[] = new float[nBullet];
	public float X1Bullet4[] = new float[nBullet];
	public float YaBullet4[] = new float[nBullet];
	public float X2Bullet4[] = new float[nBullet];
	public float X1Bullet5[] = new float[nBullet];
	public float YaBullet5[] = new float[nBullet];
	public float X2Bullet5[] = new float[nBullet];
	/**
	 * Gun type at fire time, so a later gun change does not alter bullets already in flight.
	 */
	private int typeBullet[] = new int[nBullet];
	/**
	 * Set from mainGame.infoGun in create2, changed by getReward and reset to R when a life is
	 * lost.
	 */
	public int myGunType;
	// motion__________________________________
	public Body myBody;
	/**
	 * Cycles 0..11 over action ticks; 12 is divisible by both fire intervals, so the cadence
	 * repeats without drift.
	 */
	private int countFire = 0;
	/**
	 * Landing signal set from outside by setCollideDown and consumed by actionJump.
	 */
	private boolean isCollideDown = false;

	/**
	 * Starting at 2 means a single non-rising tick reaches Y_STT_DOWN.
	 */
	private int myYStt = Y_STT_TRANSITION;
	/**
	 * Starts airborne so the first landing goes through actionJump.
	 */
	private int myStt = STT_JUMP;
	private int myDirection = DIRECTION_RIGHT;
	// other______________________________________
	private long lastTimeOther = 0;
	private AnimatedSprite mySprite;

	// game_______________________________________
	private GameScreen3D myGameScreen;
	// detail_____________________________________
	private BitmapTextureAtlas myAtlas;

	private TiledTextureRegion myRegion;

	// load bullet resource______________
	
	private BitmapTextureAtlas bullet_R_Atlas;

	private TiledTextureRegion bullet_R_Region;
	
	private BitmapTextureAtlas bullet_MS_Atlas;

	private TiledTextureRegion bullet_MS_Region;
	
	private BitmapTextureAtlas bulletExplodeAtlas;

	private TiledTextureRegion bulletExplodeRegion;
	
	
	private BitmapTextureAtlas bullet_F_Atlas;

	private TiledTextureRegion bullet_F_Region;
	
	// function_______________________________
	public MainSoldier3D(GameScreen3D _myGameScreen) {
		// Textures are loaded at construction, so the screen's engine and texture manager must
		// already exist.
		myGameScreen = _myGameScreen;
		onloadResource();
	}

	/**
	 * The asset base path is global state of the region factory, so each group of textures must be
	 * created before the next setAssetBasePath call.
	 */
	private void onloadResource() {
		// load character resource____________
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath(GameUtils.getAssetBasePathByMode("3D/"));

		// A 512x256 sheet cut 8x2 gives 64x128 tiles, matching WIDTH_SPRITE and HEIGHT_SPRITE.
		myAtlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 512, 256,
				TextureOptions.BILINEAR);

		myRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(myAtlas, myGameScreen.mainGame
						.getAssets(), "character.png", 0, 0, 8, 2);

		myAtlas.load();
		
		// load bullet resource______________
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath(GameUtils.getAssetBasePathByMode("character/"));
		
		bullet_R_Atlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 40, 40,
				TextureOptions.BILINEAR);
		
		bullet_R_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_R_Atlas,
						myGameScreen.mainGame.getAssets(), "bulletR.png", 0, 0,
						1, 1);
		bullet_R_Atlas.load();
		
		// A 32x16 sheet cut 2x1 gives two 16x16 tiles: tile 0 is shown for M and S shots, tile 1
		// for L shots.
		bullet_MS_Atlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 32, 16,
				TextureOptions.BILINEAR);
		
		bullet_MS_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_MS_Atlas,
						myGameScreen.mainGame.getAssets(), "bulletMS.png", 0, 0,
						2, 1);
		bullet_MS_Atlas.load();
		
		// A 512x64 sheet cut 8x1 gives the eight 64x64 frames animated by BULLET_ANIMATE_F.
		bullet_F_Atlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 512, 64,
				TextureOptions.BILINEAR);
		
		bullet_F_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bullet_F_Atlas,
						myGameScreen.mainGame.getAssets(), "bulletF.png", 0, 0,
						8, 1);
		bullet_F_Atlas.load();
		
		
		// A 72x24 sheet cut 3x1 gives three 24x24 frames; tile 2 is the one updateExpBullet treats
		// as finished.
		bulletExplodeAtlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 72, 24,
				TextureOptions.BILINEAR);
		
		bulletExplodeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletExplodeAtlas,
						myGameScreen.mainGame.getAssets(), "bulletExplode.png", 0, 0,
						3, 1);
		bulletExplodeAtlas.load();
		
	}

	/**
	 * Builds every pool, attached to the scene but hidden at (100, 100); it must run before
	 * update, because fire, updateBullet and updateExpBullet index these arrays without null
	 * checks.
	 */
	public void create2(int x, int y) {
		// ____________________________________
		myGunType = myGameScreen.mainGame.infoGun;
		for (int i = 0; i < 50; i++) {
			bulletExpSprite[i] = new AnimatedSprite(100f, 100f,
					bulletExplodeRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletExpSprite[i]);
			bulletExpSprite[i].setVisible(false);
		}

		for (int i = 0; i < nBullet; i++) {
			bullet_F_Sprite[i] = new AnimatedSprite(100f, 100f,
					bullet_F_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_F_Sprite[i]);
			bullet_F_Sprite[i].setVisible(false);

			// bullet_R
			bullet_R_Sprite[i] = new AnimatedSprite(100f, 100f,
					bullet_R_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_R_Sprite[i]);
			// Resized to 12x12, which fire relies on when it centers the sprite on the muzzle
			// using its width.
			bullet_R_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_R_Sprite[i].setVisible(false);

			// bullet_M_S1
			bullet_MS1_Sprite[i] = new AnimatedSprite(100f, 100f,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS1_Sprite[i]);
			bullet_MS1_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS1_Sprite[i].setVisible(false);
			// bulletMS2
			bullet_MS2_Sprite[i] = new AnimatedSprite(100f, 100f,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS2_Sprite[i]);
			bullet_MS2_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS2_Sprite[i].setVisible(false);
			// bulletMS3
			bullet_MS3_Sprite[i] = new AnimatedSprite(100f, 100f,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS3_Sprite[i]);
			bullet_MS3_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS3_Sprite[i].setVisible(false);
			// bulletMS4
			bullet_MS4_Sprite[i] = new AnimatedSprite(100f, 100f,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS4_Sprite[i]);
			bullet_MS4_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS4_Sprite[i].setVisible(false);
			// bulletMS5
			bullet_MS5_Sprite[i] = new AnimatedSprite(100f, 100f,
					bullet_MS_Region, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS5_Sprite[i]);
			bullet_MS5_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS5_Sprite[i].setVisible(false);
		}
	}

	public void create(int x, int y) {
		// At 65 ms per action tick, 50 ticks is about 3.25 seconds.
		timeCreate = 50;// invulnerable frames after spawn
		// ____________________________________
		mySprite = new AnimatedSprite(myGameScreen.getCamera().getWidth() / 2,
				myGameScreen.getCamera().getHeight() / 2, myRegion, myGameScreen
						.getEngine().getVertexBufferObjectManager());

		myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(), myGameScreen.getCamera().getCenterY());
		final Vector2[] mPlayerVertices = new Vector2[] {
				new Vector2(17.5f / (2048f / mySprite.getWidthScaled()), 0),
				new Vector2(8.75f / (2048f / mySprite.getWidthScaled()), 15f / (2048f / mySprite.getWidthScaled())),
				new Vector2(-8.75f / (2048f / mySprite.getWidthScaled()), 15f / (2048f / mySprite.getWidthScaled())),
				new Vector2(-17.5f / (2048f / mySprite.getWidthScaled()), 0),
				new Vector2(-8.75f / (2048f / mySprite.getWidthScaled()), -15f / (2048f / mySprite.getWidthScaled())),
				new Vector2(8.75f / (2048f / mySprite.getWidthScaled()), -15f / (2048f / mySprite.getWidthScaled())) };

		// A 24x24 dynamic box placed at the camera center; its position is then driven only
		// through velocity and the transform set in the first update.
		myBody = PhysicsFactory.createBoxBody(
				myGameScreen.getPhysicsWorld(),
				myGameScreen.getCamera().getWidth() / 2,
				myGameScreen.getCamera().getHeight() / 2, 24, 24,
				BodyDef.BodyType.DynamicBody, GameScreen2D.BOX_FIXTURE_DEF);
		// The camera follows the sprite, and the connector below refreshes that chase on every
		// physics update.
		myGameScreen.getCamera().setChaseEntity(mySprite);

		// The connector copies the body's position to the sprite but not its rotation; any
		// exception thrown while updating is caught and ignored, so the physics world keeps
		// running.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(mySprite, myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
							myGameScreen.getCamera().updateChaseEntity();
						} catch (Exception e) {

						}
					}
				});

		myGameScreen.getScene().attachChild(mySprite);
		myStt = STT_JUMP;
		setAnimateSprite(myStt, true);// mac dinh

	}

	/**
	 * The flip follows myDirection and is set first, so even a state with no animation change
	 * faces the right way. STT_DIE falls to the default case; getCollision starts the death
	 * animation itself.
	 */
	private void setAnimateSprite(int stt, boolean isLoop) {
		if (myDirection == DIRECTION_LEFT) {
			mySprite.setFlippedHorizontal(true);
		} else {
			mySprite.setFlippedHorizontal(false);
		}
		switch (stt) {
		case STT_STAND:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(0);
			break;
		case STT_RUN_AHEAD:
			mySprite.animate(ANIMATE_RUN_AHEAD, 2, 3, isLoop);
			break;

		case STT_RUN_HORIZON:
			mySprite.animate(ANIMATE_RUN_HORIZON, 8, 11, isLoop);
			break;

		case STT_JUMP:
			mySprite.animate(ANIMATE_JUMP, 12, 15, isLoop);
			break;
		case STT_LIE:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Called every frame. Input and state changes happen only on the 65 ms tick, and getKey must
	 * run before action because the state handlers read the flags it stores. Each timer fires at
	 * most once per call, so at frame intervals above 11 ms the bullet tick runs once per frame
	 * and bullet speed follows the frame rate.
	 */
	public void update(boolean isLeft, boolean isRight, boolean isUp,
			boolean isDown, boolean isFire, boolean isJump) {

		System.out.println("======================================");
		System.out.println("CAMERA X = " + myGameScreen.getCamera().getCenterX());
		System.out.println("CAMERA Y = " + myGameScreen.getCamera().getCenterY());
		System.out.println("======================================");
		System.out.println("======================================");
		System.out.println("CHARACTER X = " + mySprite.getX());
		System.out.println("CHARACTER Y = " + mySprite.getY());
		System.out.println("======================================");
		System.out.println("======================================");
		System.out.println("JUMPBUTTON X = " + myGameScreen.buttonA.getX());
		System.out.println("JUMPBUTTON Y = " + myGameScreen.buttonA.getY());
		System.out.println("======================================");
		// check time______________________________
		if (testTime == false) {
			lastTime = System.currentTimeMillis();
			lastTimeBullet = System.currentTimeMillis();
			testTime = true;

			timeTestVibrate = System.currentTimeMillis();
			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(
					myGameScreen.getCamera().getCenterX() / 32f,
					myGameScreen.getCamera().getCenterY() / 32f,
					0);
			myBody.setAwake(true);
			myBody.setActive(true);

		} else {
			//others______________________
			if (System.currentTimeMillis() - lastTimeOther >= 32) {
				myGameScreen.updateOther();

				lastTimeOther = System.currentTimeMillis();
			}
			//bullet_other_________--
			if (System.currentTimeMillis() - lastTimeBullet >= 11) {
				myGameScreen.updateOther2();
				updateBullet();
				lastTimeBullet = System.currentTimeMillis();
			}
			//--------------------
			
			if (System.currentTimeMillis() - lastTime >= TIME_UPDATE) {
				// ----------------------------------
				getKey(isLeft, isRight, isUp, isDown, isFire, isJump);
				//------------------------------------
				action();
				// The timer restarts after action, so a slow action delays the next tick rather
				// than stacking ticks.
				lastTime = System.currentTimeMillis();
			}
			
			if (System.currentTimeMillis() - timeTestVibrate >= 60) {
				timeTestVibrate = System.currentTimeMillis();
			}
		}
		if (System.currentTimeMillis() - timeTestVibrate >= 60) {
			timeTestVibrate = System.currentTimeMillis();
		}
		
		
		myBody.setLinearVelocity(myBody.getLinearVelocity().x,
				myBody.getLinearVelocity().y * ratioY);
	}

	// Action__________________________________________________________
	private void action() {
		// Must come first so vx, vy and myYStt reflect the body before the state handlers use
		// them.
		updateInfo();
		if (timeCreate > 0) {
			// blink while invulnerable
			timeCreate--;
		}
		// Odd counts show the sprite at 56% opacity, so it blinks each tick while invulnerable;
		// once timeCreate reaches 0 it stays opaque.
		if (timeCreate % 2 == 0) {
			mySprite.setAlpha(1);
		} else {
			mySprite.setAlpha(0.56f);
		}

		// action___________________________________________________
		switch (myStt) {
		case STT_STAND:
			actionStand();
			break;
		case STT_RUN_AHEAD:
			actionRun();
			break;
		case STT_RUN_HORIZON:
			actionRunHorizon();
			break;
		case STT_JUMP:
			actionJump();
			break;
		case STT_LIE:
			actionLie();
			break;
		case STT_DIE:
			actionDie();
			break;

		default:
			break;
		}

		// Firing is automatic and ignores the fire button: it is on in every state except running
		// sideways and dying.
		isFire = true;
		if (myStt == STT_RUN_HORIZON || myStt == STT_DIE) {
			isFire = false;
		}

		// While running ahead and the screen's front sprite shows tile 0, the soldier freezes on
		// tile 1, stops moving and cannot fire this tick.
		if (myStt == STT_RUN_AHEAD
				&& myGameScreen.frontSprite.getCurrentTileIndex() == 0) {
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(1);
			isFire = false;
			myBody.setLinearVelocity(0, 0);
		}

		// update weapon_____________________________________________
		if (isGunM()) {
			if (countFire % 2 == 0) {
				fire();
				isFire = false;
				myGameScreen.resetFire();

			}
		} else {
			if (countFire % 4 == 0) {
				fire();
				isFire = false;
				myGameScreen.resetFire();

			}
		}
		countFire++;
		countFire = countFire % 12;// 12 frame
		updateExpBullet();

		resetKey();
	}

	// explodeBullet___________________________________________________
	private void updateExpBullet() {
		// Tile 2 is the last frame and is held for 7500 ms, so an explosion shows for about 150 ms
		// plus up to one 65 ms tick before it is freed.
		for (int i = 0; i < 50; i++) {
			if (bulletExpSprite[i].getCurrentTileIndex() == 2) {
				isUseExp[i] = false;
				bulletExpSprite[i].setVisible(false);
			}
		}
	}

	// resetKey___________________________________________________________
	private void resetKey() {
		myGameScreen.resetKey();
	}

	// action stand================================================
	private void actionStand() {
		// Exactly one of left or right sets facing and ±5 speed, and then a jump or a sideways
		// run. Otherwise jump wins, then down-only means lie and up-only means run ahead; any
		// other mix stays standing while speed decays.
		if ((isLeft == true && isRight == false)
				|| (isLeft == false && isRight == true)) {
			if (isLeft == true && isRight == false) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}
			if (isJump == true) {
				myStt = STT_JUMP;
				vy = -addVy;
			} else {
				myStt = STT_RUN_HORIZON;
			}
			setAnimateSprite(myStt, true);
		} else {
			if (isJump == true) {
				myStt = STT_JUMP;
				vy = -addVy;
				setAnimateSprite(myStt, true);
			} else {
				if (isUp == false && isDown == true) {
					myStt = STT_LIE;
					setAnimateSprite(myStt, true);
				} else if (isUp == true && isDown == false) {
					myStt = STT_RUN_AHEAD;
					setAnimateSprite(myStt, true);
				}

			}
			vx *= ratioXLand;
		}
		myBody.setLinearVelocity(vx, vy);
	}

	// action run horizon______________________________________________
	private void actionRunHorizon() {
		// isChange tracks whether the animation must restart; setAnimateSprite restarts the
		// frames, so calling it every tick would freeze the run cycle on its first frame.
		boolean isChange = false;
		if ((isLeft == true && isRight == false)
				|| (isLeft == false && isRight == true)) {
			if (isLeft == true && isRight == false) {
				if (myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					isChange = true;
				}
				vx = -addVx;
			} else {
				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isChange = true;
				}
				vx = addVx;
			}
			if (isJump == true) {
				myStt = STT_JUMP;
				vy = -addVy;
				isChange = true;
			}
			if (isChange) {
				setAnimateSprite(myStt, true);
			}
		} else {
			vx *= ratioXLand;
		}
		myBody.setLinearVelocity(vx, vy);
		// Standing is chosen only when not jumping and speed has decayed below 0.1.
		if (myStt != STT_JUMP && Math.abs(vx) < 0.1) {
			myStt = STT_STAND;
			isChange = true;
		}
		// This check comes last, so up held alone overrides a jump requested in the same tick,
		// although vy of -14 was already sent to the body.
		if (isUp == true && isDown == false) {
			myStt = STT_RUN_AHEAD;
			isChange = true;
		}
		if (isChange) {
			setAnimateSprite(myStt, true);
		}
	}

	// action run______________________________________________
	private void actionRun() {
		// The screen update runs on every tick spent in this state.
		myGameScreen.updateScreen();
		boolean isChange = false;
		if (isJump == true) {
			myStt = STT_JUMP;
			vy = -addVy;
			isChange = true;

		} else {
			// With up held, one direction moves sideways while staying in this state and no
			// direction lets speed decay; releasing up, or holding down with it, returns to
			// standing.
			if (isUp == true && isDown == false) {
				if (isLeft == true && isRight == false) {
					if (myDirection == DIRECTION_RIGHT) {
						myDirection = DIRECTION_LEFT;
						isChange = true;
					}
					vx = -addVx;
				} else if (isLeft == false && isRight == true) {
					if (myDirection == DIRECTION_LEFT) {
						myDirection = DIRECTION_RIGHT;
						isChange = true;
					}
					vx = addVx;
				}else{
					//DUNG YEN
					vx *= ratioXLand;
				}
			} else {
				myStt = STT_STAND;vx *= ratioXLand;
				isChange = true;
			}

		}

		myBody.setLinearVelocity(vx, vy);
		if (isChange) {
			setAnimateSprite(myStt, true);
		}
	}

	// action lie______________________________________________
	private void actionLie() {
		// Left or right leads to a sideways run or a jump; a jump without a direction is ignored
		// while lying. Up-only leads to run ahead, up and down together or neither leads to
		// standing, and down alone keeps lying.
		if ((isLeft == true && isRight == false)
				|| (isLeft == false && isRight == true)) {
			if (isLeft == true && isRight == false) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}
			if (isJump == true) {
				myStt = STT_JUMP;
				vy = -addVy;
			} else {
				myStt = STT_RUN_HORIZON;
			}
			setAnimateSprite(myStt, true);
		} else {
			if (isUp == true && isDown == false) {
				myStt = STT_RUN_AHEAD;
				setAnimateSprite(myStt, true);
			} else {
				if ((isUp == true && isDown == true)
						|| (isUp == false && isDown == false)) {
					myStt = STT_STAND;
					setAnimateSprite(myStt, true);
				}
			}
			vx *= ratioXLand;
		}
		myBody.setLinearVelocity(vx, vy);
	}

	// action jump______________________________________________
	private void actionJump() {
		// Steering works in the air, and with no direction held the speed decays by ratioXFly each
		// tick.
		if (isUp == true && isDown == false) {
			myGameScreen.updateScreen();
		}

		boolean isChange = false;
		if (isLeft == true && isRight == false) {
			if (myDirection == DIRECTION_RIGHT) {
				myDirection = DIRECTION_LEFT;
				isChange = true;
			}
			vx = -addVx;

		} else {
			if (isRight == true && isLeft == false) {

				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					isChange = true;
				}
				vx = addVx;
			} else {
				vx *= ratioXFly;
			}
		}

		myBody.setLinearVelocity(vx, vy);

		// Landing needs vertical speed under 0.1 after at least one non-rising tick has taken
		// myYStt to Y_STT_DOWN, or the external collide flag; the body is then fully stopped, spin
		// included.
		if ((Math.abs(vy) < 0.1 && myYStt == Y_STT_DOWN) || isCollideDown) {
			isCollideDown = false;
			myStt = STT_STAND;
			myBody.setLinearVelocity(0, 0);
			myBody.setAngularVelocity(0);
			isChange = true;
		}

		if (isChange) {
			setAnimateSprite(myStt, true);
		}

	}

	// action die_____________________________________________
	private void actionDie() {
		// Runs every tick in the die state but acts only once the death animation shows tile 7
		// (after about 300 ms on tile 6). If no lives remain the state stays DIE, so this repeats,
		// and the clamp keeps infoLife at 0.
		if (mySprite.getCurrentTileIndex() == 7) {
			myGameScreen.mainGame.infoLife--;
			myGunType = TYPE_GUN_R;
			if (myGameScreen.mainGame.infoLife < 0) {
				myGameScreen.mainGame.infoLife = 0;
			}

			myGameScreen.updateDisplayInfo();
			// On respawn the soldier gets an upward speed of 12, jump animation and 100 ticks
			// (about 6.5 s) of invulnerability.
			if (myGameScreen.mainGame.infoLife >= 1) {
				myStt = STT_JUMP;
				myBody.setLinearVelocity(0, -12);
				setAnimateSprite(myStt, true);
				timeCreate = 100;
			} else {
				myGameScreen.gameStt = GameScreen3D.GAME_STT_LOSE;
				myGameScreen.testBuy = false;
			}
		}
	}

	/**
	 * Example: a jump gives vy = -14, so myYStt = 1; the next ticks with vy above -0.03 move it to
	 * 2, then 3, where it stays until the soldier rises again.
	 */
	private void updateInfo() {
		vx = myBody.getLinearVelocity().x;
		vy = myBody.getLinearVelocity().y;
		if (Math.abs(vy) < 0.03 || vy > 0) {
			if (myYStt < Y_STT_DOWN) {
				myYStt++;
			}
		} else {
			myYStt = Y_STT_UP;// up
		}
	}

	// fire__________________________________________
	private void fire() {
		// testBullet always returns 0..9, so a slot is always taken and may overwrite a bullet
		// still in flight. With a muzzle entry, for example tile 8 (x 60, y 52), the shot starts
		// at sprite x + 60 facing right or x + 64 - 60 = x + 4 facing left, at y + 52.
		Vector2 posEntity = new Vector2();
		if (isFire) {
			int indexB = testBullet();
			if (indexB >= 0) {
				if (gunX[mySprite.getCurrentTileIndex()] > 0) {
					isUse[indexB] = true;
					if (myDirection == DIRECTION_RIGHT) {
						posEntity.set(mySprite.getX()
								+ gunX[mySprite.getCurrentTileIndex()],

						mySprite.getY() + gunY[mySprite.getCurrentTileIndex()]);
					} else {
						posEntity.set(mySprite.getX() + WIDTH_SPRITE
								- gunX[mySprite.getCurrentTileIndex()],

						mySprite.getY() + gunY[mySprite.getCurrentTileIndex()]);
					}
				} else if (gunX[mySprite.getCurrentTileIndex()] <= 0) {
					isUse[indexB] = true;
					if (myDirection == DIRECTION_LEFT) {
						posEntity.set(mySprite.getX() + 32,
								mySprite.getY() + 64);
					} else {
						posEntity.set(mySprite.getX() + 32,
								mySprite.getY() + 64);
					}
				}

				// M shows one MS sprite on tile 0, S five on tile 0, L five on tile 1, R its own
				// sprite and F a looping animated sprite.
				typeBullet[indexB] = myGunType;
				switch (myGunType) {
				case TYPE_GUN_R:
					bullet_R_Sprite[indexB].setVisible(true);
					bullet_R_Sprite[indexB].setPosition(
							posEntity.x - bullet_R_Sprite[indexB].getWidth()
									/ 2f, posEntity.y
									- bullet_R_Sprite[indexB].getHeight() / 2f);
					break;
				case TYPE_GUN_M:
					bullet_MS1_Sprite[indexB].setVisible(true);
					bullet_MS1_Sprite[indexB].setCurrentTileIndex(0);
					bullet_MS1_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					break;
				case TYPE_GUN_S:
					bullet_MS1_Sprite[indexB].setVisible(true);
					bullet_MS1_Sprite[indexB].setCurrentTileIndex(0);
					bullet_MS1_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					bullet_MS2_Sprite[indexB].setVisible(true);
					bullet_MS2_Sprite[indexB].setCurrentTileIndex(0);
					bullet_MS2_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					bullet_MS3_Sprite[indexB].setVisible(true);
					bullet_MS3_Sprite[indexB].setCurrentTileIndex(0);
					bullet_MS3_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					bullet_MS4_Sprite[indexB].setVisible(true);
					bullet_MS4_Sprite[indexB].setCurrentTileIndex(0);
					bullet_MS4_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					bullet_MS5_Sprite[indexB].setVisible(true);
					bullet_MS5_Sprite[indexB].setCurrentTileIndex(0);
					bullet_MS5_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					break;
				case TYPE_GUN_L:
					bullet_MS1_Sprite[indexB].setVisible(true);
					bullet_MS1_Sprite[indexB].setCurrentTileIndex(1);
					bullet_MS1_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					bullet_MS2_Sprite[indexB].setVisible(true);
					bullet_MS2_Sprite[indexB].setCurrentTileIndex(1);
					bullet_MS2_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					bullet_MS3_Sprite[indexB].setVisible(true);
					bullet_MS3_Sprite[indexB].setCurrentTileIndex(1);
					bullet_MS3_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					bullet_MS4_Sprite[indexB].setVisible(true);
					bullet_MS4_Sprite[indexB].setCurrentTileIndex(1);
					bullet_MS4_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					bullet_MS5_Sprite[indexB].setVisible(true);
					bullet_MS5_Sprite[indexB].setCurrentTileIndex(1);
					bullet_MS5_Sprite[indexB].setPosition(posEntity.x
							- bullet_MS1_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_MS1_Sprite[indexB].getHeight() / 2f);
					break;
				case TYPE_GUN_F:
					bullet_F_Sprite[indexB].setVisible(true);
					bullet_F_Sprite[indexB].animate(BULLET_ANIMATE_F, 0, 7,
							true);
					bullet_F_Sprite[indexB].setPosition(posEntity.x
							- bullet_F_Sprite[indexB].getWidth() / 2f,

					posEntity.y - bullet_F_Sprite[indexB].getHeight() / 2f);
					break;
				default:
					break;
				}

				// health default bullet
				curH1[indexB] = 0;
				if (myGunType == TYPE_GUN_L) {
					curH2[indexB] = addHBullet / 2f;
					curH3[indexB] = 2 * addHBullet / 2f;
					curH4[indexB] = 3 * addHBullet / 2f;
					curH5[indexB] = 4 * addHBullet / 2f;
				} else if (myGunType == TYPE_GUN_S) {
					curH1[indexB] = 4 * addHBullet / 2f;
					curH2[indexB] = 2 * addHBullet / 2f;
					curH3[indexB] = 2 * addHBullet / 2f;
					curH4[indexB] = 0;
					curH5[indexB] = 0;
				}
				// Position_____________________________________________
				X1Bullet1[indexB] = posEntity.x
						- myGameScreen.getCamera().getCenterX()
						+ 192f;
				// X1 and X2 hold the same value here, so the path bends only through the end-point
				// formula. Example: with the camera at (400, 240) and the muzzle at (430, 300), X
				// = 222 and Ya = 68; the path starts at (430, 300) and ends at (410, about 217.3).
				X2Bullet1[indexB] = posEntity.x
						- myGameScreen.getCamera().getCenterX()
						+ 192f;
				YaBullet1[indexB] = -posEntity.y
						+ ((myGameScreen.getCamera().getCenterY() + 128f));
				if (myStt == STT_LIE) {
					System.out.println("\u00c4\ufffd\u00e1\u00bb\u02dc CAO C\u00e1\u00bb\u00a6A \u00c4\ufffd\u00e1\u00ba\u00a0N L\u00c3\u20ac: "
							+ YaBullet1[indexB]);
				}

				// All five laser sub-bullets share one path and differ only in starting progress.
				if (myGunType == TYPE_GUN_L) {
					X1Bullet2[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					X2Bullet2[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet2[indexB] = -posEntity.y
							+ ((myGameScreen.getCamera().getCenterY() + 128f));

					X1Bullet3[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					X2Bullet3[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet3[indexB] = -posEntity.y
							+ ((myGameScreen.getCamera().getCenterY() + 128f));

					X1Bullet4[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					X2Bullet4[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet4[indexB] = -posEntity.y
							+ ((myGameScreen.getCamera().getCenterY() + 128f));

					X1Bullet5[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					X2Bullet5[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet5[indexB] = -posEntity.y
							+ ((myGameScreen.getCamera().getCenterY() + 128f));

				} else if (myGunType == TYPE_GUN_S) {
					// spread shot: five bullets fanned out horizontally
					X1Bullet1[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					// Only the end x values differ (±40 and ±64, divided by 3 at the end point, so
					// about ±13.3 and ±21.3 pixels), and sub-bullets 1–3 shift Ya by ±5; the
					// starts are almost shared, so the shots fan out as progress grows.
					X2Bullet1[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet1[indexB] = -(posEntity.y - 5)
							+ ((myGameScreen.getCamera().getCenterY() + 128f));

					X1Bullet2[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					X2Bullet2[indexB] = posEntity.x - 40
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet2[indexB] = -(posEntity.y + 5)
							+ ((myGameScreen.getCamera().getCenterY() + 128f));

					X1Bullet3[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					X2Bullet3[indexB] = posEntity.x + 40
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet3[indexB] = -(posEntity.y + 5)
							+ ((myGameScreen.getCamera().getCenterY() + 128f));

					X1Bullet4[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					X2Bullet4[indexB] = posEntity.x - 64
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet4[indexB] = -posEntity.y
							+ ((myGameScreen.getCamera().getCenterY() + 128f));

					X1Bullet5[indexB] = posEntity.x
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					X2Bullet5[indexB] = posEntity.x + 64
							- myGameScreen.getCamera().getCenterX()
							+ 192f;
					YaBullet5[indexB] = -posEntity.y
							+ ((myGameScreen.getCamera().getCenterY() + 128f));
				}
			}

		}

	}

	// getKey________________________________________________
	public void getKey(boolean isLeft, boolean isRight, boolean isUp,
			boolean isDown, boolean isFire, boolean isJump) {
		// Clears all flags, stores the new input, then updates the on-screen direction pad.
		resetKey2();
		this.isLeft = isLeft;
		this.isRight = isRight;
		this.isUp = isUp;
		this.isDown = isDown;
		this.isFire = isFire;
		this.isJump = isJump;
		updateKeyAnimation(isLeft, isRight, isUp, isDown);
	}

	private void updateKeyAnimation(boolean isLeft, boolean isRight,
			boolean isUp, boolean isDown) {
		// index = y × 3 + x gives 0..8: neutral is 0 and left with up is 1×3+1 = 4. Left beats
		// right and up beats down when both are held, and only the matching pad sprite is shown.
		int y = 0, x = 0, index = 0;
		if (isLeft == true) {
			x = 1;
		} else if (isRight == true) {
			x = 2;
		}
		if (isUp == true) {
			y = 1;
		} else if (isDown == true) {
			y = 2;
		}
		index = y * 3 + x;
		for (int i = 0; i < 9; i++) {
			if (i != index) {
				myGameScreen.directControlSprite[i].setVisible(false);
			} else {
				myGameScreen.directControlSprite[i].setVisible(true);
			}
		}
	}

	private void resetKey2() {
		this.isJump = false;
		this.isFire = false;
		this.isRight = false;
		this.isLeft = false;
		this.isDown = false;
		this.isUp = false;
	}

	// moves a bullet from its start point toward the vanishing point by progress vH (0..1024)
	 private void updateBulletPosition(AnimatedSprite s, float _x1,
	 float _x2, float _yAxit, float vH) {
	
	 Vector2 vtxY0 = new Vector2();// start point
	 Vector2 vtxY1 = new Vector2();// end point
	 Vector2 vtxCurrent = new Vector2();
	
	 // Undoes the offsets stored by fire, so at progress 0 the sprite sits where the shot was
	 // fired, shifted by any camera movement since.
	 vtxY0.x = _x1 + myGameScreen.getCamera().getCenterX()
	 - 192f;
	 vtxY0.y = -_yAxit + (myGameScreen.getCamera().getCenterY()
	 + 128f);
	
	 // The end point is a third of the stored offsets measured from the camera center: X2 = 192
	 // gives end x = centerX, and Ya = 128 gives end y = centerY - 42.67.
	 vtxY1.x = _x2 / 3f + myGameScreen.getCamera().getCenterX()
	 - 64f;
	 vtxY1.y = -(_yAxit / 3f) + (myGameScreen.getCamera().getCenterY());
	
	 // Linear interpolation: progress 512 places the sprite halfway between start and end.
	 vtxCurrent.x = vtxY0.x + (vtxY1.x - vtxY0.x)*vH/1024f;
	 vtxCurrent.y = vtxY0.y + (vtxY1.y - vtxY0.y)*vH/1024f;
	
	 s.setPosition(vtxCurrent.x - s.getWidth() / 2f,
	
	 vtxCurrent.y - s.getHeight() / 2f);
	
	
	 // 2048/2 is 1024, the end of the path; the sprite is placed just past the end, then hidden,
	 // which stops updateBullet from moving it. An explosion appears there only while the screen
	 // reports a fight.
	 if (vH >= 2048/2f) {
	 s.setVisible(false);
	 if(myGameScreen.isFight()){
		 explodeBullet2(vtxCurrent.x, vtxCurrent.y);
	 }
	
	 }
	 }

	// updateBullet________________________________________________
	private void updateBullet() {
		// Bullets travel per bullet tick at 25 × multiplier: R 25 (41 ticks), M 37.5 (28 ticks), F
		// 32.5 (32 ticks), S 25 and L 30. With its 50 head start, the leading L sub-bullet arrives
		// after 33 ticks and the last after 35.
		for (int i = 0; i < nBullet; i++) {// i la index bullet
			if (isUse[i]) {
				switch (typeBullet[i]) {
				case TYPE_GUN_R:
					if (bullet_R_Sprite[i].isVisible()) {
						curH1[i] += addHBullet * 1f;
						updateBulletPosition(bullet_R_Sprite[i],
								X1Bullet1[i], X2Bullet1[i], YaBullet1[i],
								curH1[i]);
					}
					break;
				case TYPE_GUN_M:
					if (bullet_MS1_Sprite[i].isVisible()) {

						curH1[i] += addHBullet * 1.5f;
						updateBulletPosition(bullet_MS1_Sprite[i],
								X1Bullet1[i], X2Bullet1[i], YaBullet1[i],
								curH1[i]);
					}
					break;
				case TYPE_GUN_S:
				case TYPE_GUN_L:
					float offset = 1f;
					if (typeBullet[i] == TYPE_GUN_L) {
						offset = 1.2f;
					}
					if (bullet_MS1_Sprite[i].isVisible()) {
						curH1[i] += addHBullet * offset;
						updateBulletPosition(bullet_MS1_Sprite[i],
								X1Bullet1[i], X2Bullet1[i], YaBullet1[i],
								curH1[i]);
					}
					if (bullet_MS2_Sprite[i].isVisible()) {
						curH2[i] += addHBullet * offset;
						updateBulletPosition(bullet_MS2_Sprite[i],
								X1Bullet2[i], X2Bullet2[i], YaBullet2[i],
								curH2[i]);
					}
					if (bullet_MS3_Sprite[i].isVisible()) {
						curH3[i] += addHBullet * offset;
						updateBulletPosition(bullet_MS3_Sprite[i],
								X1Bullet3[i], X2Bullet3[i], YaBullet3[i],
								curH3[i]);
					}
					if (bullet_MS4_Sprite[i].isVisible()) {
						curH4[i] += addHBullet * offset;
						updateBulletPosition(bullet_MS4_Sprite[i],
								X1Bullet4[i], X2Bullet4[i], YaBullet4[i],
								curH4[i]);
					}
					if (bullet_MS5_Sprite[i].isVisible()) {
						curH5[i] += addHBullet * offset;
						updateBulletPosition(bullet_MS5_Sprite[i],
								X1Bullet5[i], X2Bullet5[i], YaBullet5[i],
								curH5[i]);
					}
					break;
				case TYPE_GUN_F:
					if (bullet_F_Sprite[i].isVisible()) {
						curH1[i] += addHBullet * 1.3f;
						updateBulletPosition(bullet_F_Sprite[i],
								X1Bullet1[i], X2Bullet1[i], YaBullet1[i],
								curH1[i]);
					}
					break;

				default:
					break;
				}
			}
		}
	}

	// **************EXP________________________________________________//
	public void setCollideDown() {
		// Consumed and cleared by actionJump, which treats it as a landing on the next jump tick.
		isCollideDown = true;
	}

	public boolean isGunM() {
		return (myGunType == TYPE_GUN_M);
	}

	/**
	 * Last slot handed out; since it is incremented before use, the first shot takes slot 1.
	 */
	private int lastIndexBullet = 0;

	/**
	 * Plain round-robin over the ten slots that ignores isUse, so the eleventh shot reuses the
	 * slot of the first.
	 */
	private int testBullet() {
		lastIndexBullet++;
		lastIndexBullet = lastIndexBullet % nBullet;

		return lastIndexBullet;
	}

	/**
	 * Returns the first free explosion entry, or -1 when all 50 are busy, in which case the
	 * callers show nothing.
	 */
	private int testExpBullet() {
		int index = -1;
		for (int i = 0; i < 50; i++) {
			if (isUseExp[i] == false) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Same as explodeBullet2 but also plays the fire sound; the looping 0..2 animation is stopped
	 * by updateExpBullet freeing the entry at tile 2.
	 */
	public void explodeBullet(float orginX, float orginY) {

		int indexB2 = testExpBullet();
		if (indexB2 >= 0) {
			isUseExp[indexB2] = true;
			myGameScreen.soundFire.play();
			bulletExpSprite[indexB2].setVisible(true);
			bulletExpSprite[indexB2].setCurrentTileIndex(0);
			bulletExpSprite[indexB2].setPosition(orginX
					- bulletExpSprite[indexB2].getWidth() / 2f, orginY
					- bulletExpSprite[indexB2].getHeight() / 2f);
			bulletExpSprite[indexB2].animate(ANIMATED_BULLET_EXP, 0, 2, true);
		}
	}
	public void explodeBullet2(float orginX, float orginY) {

		int indexB2 = testExpBullet();
		if (indexB2 >= 0) {
			isUseExp[indexB2] = true;
			bulletExpSprite[indexB2].setVisible(true);
			bulletExpSprite[indexB2].setCurrentTileIndex(0);
			bulletExpSprite[indexB2].setPosition(orginX
					- bulletExpSprite[indexB2].getWidth() / 2f, orginY
					- bulletExpSprite[indexB2].getHeight() / 2f);
			bulletExpSprite[indexB2].animate(ANIMATED_BULLET_EXP, 0, 2, true);
		}
	}

	/**
	 * The long third frame keeps the explosion on tile 2 until updateExpBullet frees it.
	 */
	private static final long ANIMATED_BULLET_EXP[] = { 75, 75, 7500, };

	public float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2f;
	}

	/**
	 * The hit center is 12 pixels lower than the sprite's center while lying and 12 pixels higher
	 * otherwise.
	 */
	public float getCenterY() {
		if (myStt == STT_LIE) {
			return mySprite.getY() + mySprite.getHeight() / 2f + (12);
		} else {
			return mySprite.getY() + mySprite.getHeight() / 2f - (12);
		}
	}

	/**
	 * Half-extents of the hit box by state: 10×10 when jumping, 15×5 when lying, 15×24 otherwise.
	 */
	public float getRadiusX() {
		if (myStt == STT_JUMP) {
			return 10;
		} else {
			return 15;
		}

	}

	public float getRadiusY() {
		if (myStt == STT_LIE) {
			return 5;
		} else if (myStt == STT_JUMP) {
			return 10;
		} else {
			return 24;
		}
	}

	/**
	 * Returns true only when the hit kills: not invulnerable and not already dying. The knockback
	 * points away from the camera center, so a soldier right of center gets (-2, -2); actionDie
	 * then waits for tile 7.
	 */
	public boolean getCollision() {
		if (timeCreate == 0 && myStt != STT_DIE) {
			myStt = STT_DIE;
			myGameScreen.soundDie.play();
			mySprite.setCurrentTileIndex(6);
			mySprite.animate(ANIMATE_DIE, 6, 7, true);

			if (mySprite.getX() > myGameScreen.getCamera().getCenterX()) {
				myBody.setLinearVelocity(-2, -2);
			} else {
				myBody.setLinearVelocity(2, -2);
			}
			return true;
		}
		return false;
	}

	/**
	 * Must be the last call: it unloads every atlas and nulls the arrays and body, so any later
	 * update or fire would hit null references.
	 */
	public void unload() {
		myAtlas.unload();
		bullet_R_Atlas.unload();
		bullet_MS_Atlas.unload();
		bullet_F_Atlas.unload();
		bulletExplodeAtlas.unload();
		isUse = null;
		isUseExp = null;
		typeBullet = null;
		myBody = null;
		bullet_R_Sprite = null;
		bullet_MS1_Sprite = null;
		bullet_MS2_Sprite = null;
		bullet_MS3_Sprite = null;
		bullet_MS4_Sprite = null;
		bullet_MS5_Sprite = null;
		bullet_F_Sprite = null;
		 bulletExpSprite = null;
		 isUse = null;
		 isUseExp = null;
		 curH1 = null;
		 curH2 = null;
		 curH3 = null;
		 curH4 = null;
		curH5 = null;
		 X1Bullet1 = null;

		 YaBullet1 = null;

		 X2Bullet1 = null;

		 X1Bullet2 = null;

		 YaBullet2 = null;

		 X2Bullet2 = null;

		 X1Bullet3 = null;

		 YaBullet3 = null;

		 X2Bullet3 = null;

		 X1Bullet4 = null;

		 YaBullet4 = null;

		 X2Bullet4 = null;

		 X1Bullet5 = null;

		 YaBullet5 = null;

		 X2Bullet5 = null;
		typeBullet = null;
	}

	private long timeTestVibrate;

	//item______________________________
	
	public void getReward(int typeItem) {
		// Item codes 0–3 give M, F, L and S; other codes leave the gun unchanged, and R is only
		// restored on death.
		switch (typeItem) {
		case 0:
			myGunType = TYPE_GUN_M;
			break;
		case 1:
			myGunType = TYPE_GUN_F;
			break;
		case 2:
			myGunType = TYPE_GUN_L;
			break;
		case 3:
			myGunType = TYPE_GUN_S;
			break;
		default:
			break;
		}
	}

	/**
	 * Same respawn as in actionDie, without using a life or resetting the gun.
	 */
	public void regen() {
		myStt = STT_JUMP;
		myBody.setLinearVelocity(0, -12);
		setAnimateSprite(myStt, true);
		timeCreate = 100;
	}


}
