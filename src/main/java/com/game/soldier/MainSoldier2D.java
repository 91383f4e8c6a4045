/*
 * Drives the player soldier of a side-scrolling shooter built on AndEngine with a Box2D body. It
 * loads the character, splash, bullet and explosion textures, builds the sprite, hull and pooled
 * bullet sprites, then each frame turns key input into state changes, velocities, shots and camera
 * moves. update() is the per-frame entry: wall-clock timers move bullets about every 16 ms and run
 * getKey() then action() every TIME_UPDATE (65) ms. action() dispatches on myStt, a small state
 * machine whose handlers share the vx/vy working velocity and the key flags. The physics connector
 * from create() keeps the sprite on the body and refreshes splash, camera and collision mask every
 * step, and create(), create2() and create3() must run before update(), which reads what they
 * build.
 */
package com.game.soldier;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class MainSoldier2D {
	/**
	 * Size of a map cell in pixels; create() multiplies cell coordinates by it, and every water
	 * test uses half of it (32) as its tolerance.
	 */
	public static final int SIZE_CELL_MAP = 64;
	/**
	 * Milliseconds between input/state ticks in update(); the tick counters timeCreate, countFire
	 * and countWater each advance once per such tick.
	 */
	public static final int TIME_UPDATE = 65;
	
	/**
	 * Facing direction; setAnimateSprite mirrors the sprite when it is DIRECTION_LEFT, and fire()
	 * mirrors the muzzle offset.
	 */
	private static final int DIRECTION_RIGHT = 2;
	private static final int DIRECTION_LEFT = 1;
	/**
	 * States held in myStt, dispatched by action() and mapped to tiles by setAnimateSprite.
	 */
	private static final int STT_STAND_NORMAL = 0;
	private static final int STT_STAND_NORMAL_WATER = 1;
	private static final int STT_STAND_UP = 2;
	private static final int STT_STAND_UP_WATER = 3;
	private static final int STT_LIE = 4;
	private static final int STT_LIE_WATER = 5;
	private static final int STT_RUN = 6;
	private static final int STT_RUN_WATER = 7;
	private static final int STT_RUN_UP = 8;
	private static final int STT_RUN_UP_WATER = 9;
	private static final int STT_RUN_DOWN = 10;
	private static final int STT_RUN_DOWN_WATER = 11;
	private static final int STT_JUMP = 12;
	private static final int STT_FALL = 13;
	private static final int STT_DIE = 14;
	/**
	 * Gun kinds kept in myGunType and copied into typeBullet for each shot; fire() and
	 * updateBullet switch on them.
	 */
	public static final int TYPE_GUN_R = 10;
	public static final int TYPE_GUN_F = 20;
	public static final int TYPE_GUN_M = 30;
	public static final int TYPE_GUN_S = 40;
	public static final int TYPE_GUN_L = 50;
	private static final int BULLET_TYPE_UP = 5;
	private static final int BULLET_TYPE_RIGHT = 15;
	private static final int BULLET_TYPE_DOWN = 25;
	private static final int BULLET_TYPE_RIGHT_UP = 10;
	private static final int BULLET_TYPE_RIGHT_DOWN = 20;
	private static final int BULLET_TYPE_LEFT_DOWN = 30;
	private static final int BULLET_TYPE_LEFT = 35;
	private static final int BULLET_TYPE_LEFT_UP = 40;
	private static final int SIZE_BULLET_M = 12;
	private static final int BULLET_0 = 1;
	private static final int BULLET_M = 2;
	private static final int BULLET_L = 3;
	private static final int BULLET_S = 4;
	private static final int BULLET_F = 5;
	/**
	 * Size of the shot pool; each per-slot array below has this length, and testBullet hands slots
	 * out strictly in turn.
	 */
	public static final int nBullet = 10;
	
	/**
	 * Bullet step length in pixels per bullet update; updateBullet scales it by a per-gun factor.
	 */
	private static final float ADD_XY_BULLET = 10.4f;
	/**
	 * Run speed and jump speed written into the body's velocity; jumps use -addVy because negative
	 * y points up.
	 */
	private static final int addVx = 5;
	private static final int addVy = 12;
	/**
	 * Downward speed above which a running state turns into STT_FALL.
	 */
	private static final float vyChangeFall = 0.5f;
	/**
	 * Per-tick decay of vx with no horizontal key: 0.7 in the air, 0.1 on the ground.
	 */
	private static final float ratioXFly = 0.7f;
	private static final float ratioXLand = 0.1f;
	private static final float ratioY = 1.0f;

	GameScreen2D myGameScreen;
	public AnimatedSprite mySprite;
	public Body myBody;
	/**
	 * Spawn-protection ticks; counted down by action(), which blinks the sprite meanwhile, and
	 * getCollision ignores hits while it is above 0.
	 */
	private int timeCreate = 0;
	/**
	 * Counts ticks in which the body is not rising, capped at Y_STT_DOWN by updateInfo; actionJump
	 * needs it at Y_STT_DOWN before it lands on low speed.
	 */
	private int myYStt = Y_STT_TRANSITION;
	private int myStt = STT_JUMP;
	/**
	 * Cycles 0..3 in action(), so checkWater2 runs on one tick in four.
	 */
	private int countWater;
	private boolean isDown;
	private boolean isJump;
	private boolean isUp;
	private boolean isLeft;
	private boolean isRight;
	private boolean isFire;
	/**
	 * Set by checkWater each update(); testBullet refuses shots while lying in water.
	 */
	private boolean isUnderSea;

	private int myDirection = DIRECTION_RIGHT;

	private static final int WIDTH_SPRITE = 64;
	private static final int HEIGHT_SPRITE = 128;
	
	private static final int Y_STT_UP = 1;
	private static final int Y_STT_TRANSITION = 2;
	private static final int Y_STT_DOWN = 3;
	private static final int Y_STT_TRANSITION2 = 3;
	private static final int Y_STT_TRANSITION3 = 4;
	private static final int Y_STT_TRANSITION4 = 5;
	private static final int Y_STT_TRANSITION5 = 6;
	
	private BitmapTextureAtlas myAtlas;
	private TiledTextureRegion myRegion;
	private BitmapTextureAtlas waterAtlas;
	private TiledTextureRegion waterRegion;
	public AnimatedSprite waterSprite;
	/**
	 * Pool of 50 explosion sprites handed out by testExpBullet and reaped by updateExpBullet;
	 * isUseExp marks the busy ones.
	 */
	public AnimatedSprite[] bulletExpSprite = new AnimatedSprite[50];
	/**
	 * Muzzle offsets in pixels from the sprite's top-left corner, indexed by the current tile; a
	 * gunX of 0 makes fire() fall back to the point (32, 64).
	 */
	private static final int[] gunX = new int[] {60, 62, 64, 61, 59, 33, 55, 55, 55, 54, 67, 60, 52, 53, 52, 52,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	private static final int[] gunY = new int[] {52, 52, 50, 52, 50, 5, 23, 23, 23, 24, 80, 46, 75, 75, 73, 75,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	private static final long[] ANIMATE_STAND_NORMAL = {};
	private static final long[] ANIMATE_STAND_NORMAL_WATER = {};
	private static final long[] ANIMATE_STAND_UP = {};
	private static final long[] ANIMATE_STAND_UP_WATER = {};
	private static final long[] ANIMATE_LIE = {};
	private static final long[] ANIMATE_LIE_WATER = {};
	private static final long[] ANIMATE_RUN = {90, 90 , 90, 90};
	private static final long[] ANIMATE_RUN_WATER = {90, 90 , 90, 90};
	private static final long[] ANIMATE_RUN_UP = {90, 90 , 90, 90};
	private static final long[] ANIMATE_RUN_UP_WATER = {90, 90 , 90, 90};
	private static final long[] ANIMATE_RUN_DOWN = {90, 90 , 90, 90};
	private static final long[] ANIMATE_RUN_DOWN_WATER = {90, 90 , 90, 90};
	private static final long[] ANIMATE_JUMP = {90, 90 , 90, 90};
	private static final long[] ANIMATE_FALL = {};
	/**
	 * Death plays tile 16 for 400 ms then tile 17; actionDie acts as soon as tile 17 shows.
	 */
	private static final long[] ANIMATE_DIE = {400, 7500};
	private static final long[] ANIMATED_WATER = {200, 200};

	/**
	 * Per-slot bullet state: whether the slot is flying, its gun (typeBullet), and step vectors,
	 * where the plain addX/addY pair drives the first sprite and pairs 2..5 the extra S and L
	 * sprites.
	 */
	private boolean isUse[] = new boolean[nBullet];
	private boolean isUseExp[] = new boolean[50];
	private float addXBullet[] = new float[nBullet];
	private float addYBullet[] = new float[nBullet];
	private float addX2Bullet[] = new float[nBullet];
	private float addY2Bullet[] = new float[nBullet];
	private float addX3Bullet[] = new float[nBullet];
	private float addY3Bullet[] = new float[nBullet];
	private float addX4Bullet[] = new float[nBullet];
	private float addY4Bullet[] = new float[nBullet];
	private float addX5Bullet[] = new float[nBullet];
	private float addY5Bullet[] = new float[nBullet];
	private int typeBullet[] = new int[nBullet];
	/**
	 * Records which mask the connector last installed, so the filter is only rewritten when the
	 * rising/not-rising condition flips.
	 */
	private boolean isCollision = true;
	/**
	 * Runs 0..11 in action(); its value decides on which ticks fire() runs.
	 */
	private int countFire = 0;
	/**
	 * Set by setCollideDown() and consumed by actionJump or actionFall to land on the next tick.
	 */
	private boolean isCollideDown = false;

	/**
	 * Current gun; set from saved game info in create2, by getReward, and back to TYPE_GUN_R on
	 * death.
	 */
	public int myGunType;

	//R
	private BitmapTextureAtlas bullet_R_Atlas;
	private TiledTextureRegion bullet_R_Region;
	/**
	 * One R, one F and five MS sprites exist per slot; M uses the first MS sprite, S and L all
	 * five.
	 */
	public AnimatedSprite bullet_R_Sprite[] = new AnimatedSprite[nBullet];
	//MS
	private BitmapTextureAtlas bullet_MS_Atlas;
	private TiledTextureRegion bullet_MS_Region;
	public AnimatedSprite bullet_MS1_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS2_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS3_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS4_Sprite[] = new AnimatedSprite[nBullet];
	public AnimatedSprite bullet_MS5_Sprite[] = new AnimatedSprite[nBullet];
	//F
	private BitmapTextureAtlas bullet_F_Atlas;
	private TiledTextureRegion bullet_F_Region;
	public AnimatedSprite bullet_F_Sprite[] = new AnimatedSprite[nBullet];
	//explosion
	private BitmapTextureAtlas bulletExplodeAtlas;
	private TiledTextureRegion bulletExplodeRegion;
	
	/**
	 * Timestamps for update()'s three timers; testTime marks that they have been seeded.
	 */
	private long lastTime;
	private long lastTimeBullet;
	private boolean testTime;
	private long lastTimeGc;
	
	/**
	 * Eight 30 ms frames, one per tile of the F atlas.
	 */
	private static final long[] BULLET_ANIMATE_F = {30,30,30,30,30,30,30,30};
	/**
	 * The last frame's long duration never plays out in practice, because updateExpBullet hides
	 * the sprite as soon as frame 2 shows.
	 */
	private static final long[] ANIMATED_BULLET_EXP = {75, 75 , 7500};

	/**
	 * Loads textures only; the sprites and body come later from create(), create2() and create3().
	 */
	public MainSoldier2D(GameScreen2D gameScreen) {
		myGameScreen = gameScreen;

		onLoadResource();
	}

	public void onLoadResource() {
		// Asset folder depends on a mode chosen by GameUtils; it applies to every texture loaded
		// below.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("character/"));
		// 512x384 split into 8x3 gives 64x128 tiles, the size in WIDTH_SPRITE and HEIGHT_SPRITE;
		// tiles 0..23 are the ones setAnimateSprite and fire() index.
		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),
				512, 384, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.myAtlas, myGameScreen.mainGame.getAssets(),
						"imageMainCharacter.png", 0, 0, 8, 3);
		myAtlas.load();
		
		// Four 64x64 tiles: frames 0-1 are the upright splash and 2-3 the lying one in
		// updateWaterSprite.
		waterAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),
				256, 64, TextureOptions.BILINEAR);
		waterRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.waterAtlas, myGameScreen.mainGame.getAssets(),
						"waterSprite.png", 0, 0, 4, 1);
		waterAtlas.load();
		
		bullet_R_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),
				40, 40, TextureOptions.BILINEAR);
		bullet_R_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.bullet_R_Atlas, myGameScreen.mainGame.getAssets(),
						"bulletR.png", 0, 0, 1, 1);
		bullet_R_Atlas.load();
		
		// Two 16x16 tiles: tile 0 is used for M and S shots, tile 1 for L; create2 then resizes
		// the sprites to SIZE_BULLET_M.
		bullet_MS_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),
				32, 16, TextureOptions.BILINEAR);
		bullet_MS_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.bullet_MS_Atlas, myGameScreen.mainGame.getAssets(),
						"bulletMS.png", 0, 0, 2, 1);
		bullet_MS_Atlas.load();
		
		// Eight 64x64 frames played by BULLET_ANIMATE_F.
		bullet_F_Atlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),
				512, 64, TextureOptions.BILINEAR);
		bullet_F_Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.bullet_F_Atlas, myGameScreen.mainGame.getAssets(),
						"bulletF.png", 0, 0, 8, 1);
		bullet_F_Atlas.load();

		// Three 24x24 frames; frame 2 is the one updateExpBullet treats as finished.
		bulletExplodeAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),
				72, 24, TextureOptions.BILINEAR);
		bulletExplodeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.bulletExplodeAtlas, myGameScreen.mainGame.getAssets(),
						"bulletExplode.png", 0, 0, 3, 1);
		bulletExplodeAtlas.load();
		// The factory's base path is static, so it is reset here to keep it from prefixing later
		// loads.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
	}
	
	/**
	 * Builds the splash sprite that updateWaterSprite moves and shows; it starts hidden.
	 */
	public void create3() {
		waterSprite = new AnimatedSprite(0, 0, waterRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager()); 
		myGameScreen.getScene().attachChild(waterSprite);
		waterSprite.setVisible(false);
	}

	/**
	 * Builds the fixed pools: 50 explosion sprites and, per bullet slot, one F, one R and five MS
	 * sprites, all attached hidden at (100,100) and only shown by fire() or explodeBullet.
	 */
	public void create2(int cellX, int cellY) {
		myGunType = myGameScreen.mainGame.infoGun;
		
		for(int i=0; i<50; i++) {
			bulletExpSprite[i] = new AnimatedSprite(100, 100, bulletExplodeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletExpSprite[i]);
			bulletExpSprite[i].setVisible(false);
		}
		
		for(int i=0; i<nBullet; i++) {
			bullet_F_Sprite[i] = new AnimatedSprite(100, 100, bullet_F_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_F_Sprite[i]);
			bullet_F_Sprite[i].setVisible(false);
			
			bullet_R_Sprite[i] = new AnimatedSprite(100, 100, bullet_R_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_R_Sprite[i]);
			// R and MS sprites are shrunk to 12x12; F sprites keep their 64x64 frame.
			bullet_R_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_R_Sprite[i].setVisible(false);
			
			bullet_MS1_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS1_Sprite[i]);
			bullet_MS1_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS1_Sprite[i].setVisible(false);

			bullet_MS2_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS2_Sprite[i]);
			bullet_MS2_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS2_Sprite[i].setVisible(false);
			
			bullet_MS3_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS3_Sprite[i]);
			bullet_MS3_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS3_Sprite[i].setVisible(false);
			
			bullet_MS4_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS4_Sprite[i]);
			bullet_MS4_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS4_Sprite[i].setVisible(false);
			
			bullet_MS5_Sprite[i] = new AnimatedSprite(100, 100, bullet_MS_Region,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bullet_MS5_Sprite[i]);
			bullet_MS5_Sprite[i].setSize(SIZE_BULLET_M, SIZE_BULLET_M);
			bullet_MS5_Sprite[i].setVisible(false);
		}
	}

	/**
	 * Places the sprite at the given map cell, gives it a dynamic hull and a connector, and starts
	 * it falling in STT_JUMP with spawn protection.
	 */
	public void create(int cellX, int cellY) {
		
		mySprite = new AnimatedSprite(cellX * SIZE_CELL_MAP,
				cellY * SIZE_CELL_MAP, myRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		
		// Centres the camera vertically on the new sprite and keeps its x.
		myGameScreen.getCamera().setCenter(myGameScreen.getCamera().getCenterX(),
				mySprite.getY() + mySprite.getHeight() / 2);

		// hexagonal hull scaled to the sprite width
		float ratio = 2048.0f / mySprite.getWidthScaled();
		Vector2[] VERTICES = { new Vector2(14/ratio, 0),
				new Vector2(7/ratio, 12/ratio), new Vector2(
						-7/ratio, 12/ratio),
				new Vector2(-14/ratio, 0),
				new Vector2(-7/ratio,
						-12/ratio), new Vector2(7/ratio,
						-12/ratio) };

		myBody = PhysicsFactory.createPolygonBody(
				myGameScreen.getPhysicsWorld(), mySprite, VERTICES,
				BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
		// Keeps the hexagon upright; the connector does not copy angles to the sprite either.
		myBody.setFixedRotation(true);
		// The true/false flags copy the body's position to the sprite but not its rotation.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(mySprite, myBody, true, false) {
					@Override
					public void onUpdate(float pSecondsElapsed) {
						// Any exception in this step is swallowed, so a failure only skips the
						// rest of that physics step.
						try {
							super.onUpdate(pSecondsElapsed);
							
							// Splash and camera are refreshed on every physics step, more often
							// than the 65 ms action tick.
							updateWaterSprite();
							updateCamera();
							// Negative y is upward here, because jumps set vy to -addVy. While the
							// body rises faster than 0.7, the fixture mask is MASKBITS_CIRCLE;
							// otherwise it is MASKBITS_CIRCLE_1. The filter is rewritten only when isCollision
							// flips, so setFilterData runs once per transition, not every frame.
							// The ternaries read isCollision after it has just been set, so this
							// branch always writes MASKBITS_CIRCLE_1 and the else branch always writes
							// MASKBITS_CIRCLE.
							if (myBody.getLinearVelocity().y >= -0.7) {
								if (isCollision == false) {
									isCollision = true;
									Filter fltr = myBody.getFixtureList().get(0).getFilterData();
									fltr.maskBits =
											(isCollision == false ? GameScreen2D.MASKBITS_CIRCLE
													: GameScreen2D.MASKBITS_CIRCLE_1);
									myBody.getFixtureList().get(0).setFilterData(fltr);
								}
							}
							else { 
								if (isCollision == true) {
									isCollision = false;
									Filter fltr = myBody.getFixtureList().get(0).getFilterData();
									fltr.maskBits =
											(isCollision == false ? GameScreen2D.MASKBITS_CIRCLE
													: GameScreen2D.MASKBITS_CIRCLE_1);
									myBody.getFixtureList().get(0).setFilterData(fltr);
								}
							}
						} catch(Exception e) {
						}
						
					}
				});
		
		
		myGameScreen.getScene().attachChild(mySprite);
		// New soldiers start in STT_JUMP, so actionJump lands them through isCollideDown or the
		// myYStt check.
		myStt = STT_JUMP;
		setAnimateSprite(myStt, true);
		// 50 ticks of protection, about 3.25 s at 65 ms per tick.
		timeCreate = 50;
	}

	/**
	 * Applies the facing flip and starts the tile or animation for a state; isLoop is passed only
	 * to the animated states.
	 */
	private void setAnimateSprite(int stt, boolean isLoop) {
		
		// The flip is applied before the switch so still frames also face the current direction.
		if (myDirection == DIRECTION_LEFT) {
			mySprite.setFlippedHorizontal(true);
		} else {
			mySprite.setFlippedHorizontal(false);
		}

		// Still states stop the animation on one tile (4 stand, 5 aim up, 10 lie); moving states
		// loop a four-tile row: 0-3 run, 6-9 run aiming up, 12-15 run aiming down, 18-21 jump and
		// fall. STT_DIE falls to default, because checkDie and getCollision start its animation
		// themselves.
		switch (stt) {
		case STT_STAND_NORMAL:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(4);
			break;
		case STT_STAND_NORMAL_WATER:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(4);
			break;
		case STT_STAND_UP:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(5);
			break;
		case STT_STAND_UP_WATER:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(5);
			break;
		case STT_LIE:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(10);
			break;
		case STT_LIE_WATER:
			mySprite.stopAnimation();
			mySprite.setCurrentTileIndex(10);
			break;
		case STT_RUN:
			mySprite.animate(ANIMATE_RUN, 0, 3, isLoop);
			break;
		case STT_RUN_WATER:
			mySprite.animate(ANIMATE_RUN_WATER, 0, 3, isLoop);
			break;
		case STT_RUN_UP:
			mySprite.animate(ANIMATE_RUN_UP, 6, 9, isLoop);
			break;
		case STT_RUN_UP_WATER:
			mySprite.animate(ANIMATE_RUN_UP_WATER, 6, 9, isLoop);
			break;
		case STT_RUN_DOWN:
			mySprite.animate(ANIMATE_RUN_DOWN, 12, 15, isLoop);
			break;
		case STT_RUN_DOWN_WATER:
			mySprite.animate(ANIMATE_RUN_DOWN_WATER, 12, 15, isLoop);
			break;
		case STT_JUMP:
			mySprite.animate(ANIMATE_JUMP, 18, 21, isLoop);
			break;
		case STT_FALL:
			mySprite.animate(ANIMATE_JUMP, 18, 21, isLoop);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the pressed keys for the state handlers and lights the matching arrow of the
	 * on-screen direction pad.
	 */
	public void getKey(boolean pressLeft, boolean pressRight, boolean pressUp,
			boolean pressDown, boolean pressFire, boolean pressJump) {
		if((!isLeft && pressLeft) || (!isRight && pressRight) || (!isUp && pressUp) || (!isDown && isDown)) {
		}
		resetKey2();
		isLeft = pressLeft;
		isRight = pressRight;
		isUp = pressUp;
		isDown = pressDown;
		isFire = pressFire;
		isJump = pressJump;
		// Encodes the keys as a 3x3 pad index: xt 0 none, 1 left, 2 right; yt 0 none, 1 up, 2
		// down; left beats right and up beats down. Example: up plus right gives 1*3+2 = 5, no key
		// gives 0.
		int xt = 0;
		int yt = 0;
		if (pressLeft) xt = 1;
		else if (pressRight) xt = 2;
		if (pressUp) yt = 1;
		else if (pressDown) yt = 2;
		int index = yt*3 + xt;
		
		// Exactly one of the nine directControlSprite entries ends up visible.
		for(int i=0; i<9; i++) {
			if (i != index)
				myGameScreen.directControlSprite[i].setVisible(false);
			else
				myGameScreen.directControlSprite[i].setVisible(true);
		}
	}

	/**
	 * For a soldier at rest in water (vertical speed 0, not firing, lying or standing), resets the
	 * body's active and awake flags and reapplies the current animation.
	 */
	private void checkWater2() {
		
		float xt = getCenterX();
		float yt = getCenterY();
		
		// Same water hit test as updateWaterSprite: the soldier's centre lies within 32 px of a
		// water tile's horizontal centre and lower than 32 px above the tile's top.
		for(int i=0; i<myGameScreen.nWater; i++) {
			float x = myGameScreen.waterSprite[i].getX() + SIZE_CELL_MAP/2;
			float y = myGameScreen.waterSprite[i].getY();
			if (Math.abs(x-xt) < SIZE_CELL_MAP/2
					&& yt > y - SIZE_CELL_MAP/2) {
				if (myBody.getLinearVelocity().y == 0 && !isFire) {
					if ((myStt == STT_LIE
							|| myStt == STT_STAND_NORMAL
							|| myStt == STT_STAND_UP  ) ) {
						// Velocity is saved before the flag cycle and written back after it, so
						// the body keeps its speed.
						Vector2 t = new Vector2();
						t.x = myBody.getLinearVelocity().x;
						t.y = myBody.getLinearVelocity().y;
						myBody.setActive(false);
						myBody.setAwake(false);
						myBody.setAwake(true);
						myBody.setActive(true);
						myBody.setLinearVelocity(t);
						setAnimateSprite(myStt, true);
					}
				}
			}
		}
	}
	
	/**
	 * Shows the splash sprite while the soldier is over water, choosing the lying or upright
	 * splash frames, and hides it otherwise.
	 */
	private void updateWaterSprite() {
		boolean isW = false;
		float xt = getCenterX();
		float yt = getCenterY();
		float y0 = 0;
		
		
		for(int i=0; i<myGameScreen.nWater; i++) {
			float x = myGameScreen.waterSprite[i].getX() + SIZE_CELL_MAP/2;
			float y = myGameScreen.waterSprite[i].getY();
			
			if (Math.abs(x-xt) < SIZE_CELL_MAP/2
					&& yt > y - SIZE_CELL_MAP/2) {
				isW = true;
				// If several tiles match, the last one in the array sets the splash height y0.
				y0 = y;
			}
		}
		if (isW) {//in water
			if (myStt == STT_LIE) {
				if (!waterSprite.isVisible()) {
					waterSprite.setVisible(true);
					waterSprite.animate(ANIMATED_WATER, 2,3, true);
				} else {
					// The current tile tells which frame pair is playing; the animation restarts
					// only when the wrong pair shows, so running this every step does not reset
					// it.
					if (waterSprite.getCurrentTileIndex() < 2)
						waterSprite.animate(ANIMATED_WATER, 2,3, true);
				}
			} else {
				if (!waterSprite.isVisible()) {
					waterSprite.setVisible(true);
					waterSprite.animate(ANIMATED_WATER, 0,1, true);
				} else {
					if (waterSprite.getCurrentTileIndex() > 1)
						waterSprite.animate(ANIMATED_WATER, 0,1, true);
				}
			}
			// The splash follows the sprite's x but sits on the matched tile's top edge.
			waterSprite.setPosition(mySprite.getX(), y0);
		}
		else {//not in water
			// Guarded by nWater so stages without water never touch waterSprite.
			if (myGameScreen.nWater > 0)
				waterSprite.setVisible(false);
		}
	}
	
	private void setPosition() {
		
	}

	/**
	 * Recomputes isUnderSea from the same water test each update() call.
	 */
	private void checkWater() {
		isUnderSea = false;

		float xt = getCenterX();
		float yt = getCenterY();
		
		for(int i=0; i<myGameScreen.nWater; i++) {
			float x = myGameScreen.waterSprite[i].getX() + SIZE_CELL_MAP/2;
			float y = myGameScreen.waterSprite[i].getY();
			if (Math.abs(x-xt) < SIZE_CELL_MAP/2
					&& yt > y - SIZE_CELL_MAP/2) {
				isJump = false;
				isUnderSea = true;
			}
		}
	}

	/**
	 * Per-frame entry; the parameters are the current keys and reach the handlers through getKey.
	 */
	public void update(boolean isLeft, boolean isRight, boolean isUp,
			boolean isDown, boolean isFire, boolean isJump) {

		checkWater();
		
		// The first call only seeds the timers and places the camera; nothing moves or fires on
		// that frame.
		if (!testTime) {
			lastTime = System.currentTimeMillis();
			lastTimeBullet = System.currentTimeMillis();
			testTime = true;
			lastTimeGc = System.currentTimeMillis();
			updateCamera();
		}
		else {
			// Bullets and the screen's other objects step at most once per call once 16 ms have
			// passed, separate from the 65 ms input tick, so a long frame yields one step, not
			// several.
			if(System.currentTimeMillis()-lastTimeBullet >= 16) {
				myGameScreen.updateOther();
				updateBullet();
				lastTimeBullet = System.currentTimeMillis();
			}
			
			// getKey must run before action() because the handlers read the key flags it stores.
			if (System.currentTimeMillis()-lastTime >= TIME_UPDATE) {
				getKey(isLeft,isRight,isUp,isDown,isFire,isJump);
				action();
				lastTime = System.currentTimeMillis();
			}
			// Asks the JVM for a garbage collection once 18 s have passed since lastTimeGc.
			if (System.currentTimeMillis()-lastTimeGc >= 18000) {
				Runtime.getRuntime().gc();
				lastTimeGc = System.currentTimeMillis();
			}
		}
		if (System.currentTimeMillis()-lastTimeGc >= 60) {
			lastTimeGc = System.currentTimeMillis();
		}
		
		try{
			// ratioY is 1.0, so vy is written back unchanged; another value would scale vertical
			// speed on every call.
			myBody.setLinearVelocity(myBody.getLinearVelocity().x, myBody.getLinearVelocity().y*ratioY);
		} catch (Exception e){
			
		}
	}

	/**
	 * Copies the body's velocity into vx/vy for this tick's handler and advances the myYStt
	 * counter.
	 */
	private void updateInfo() {
		vx = myBody.getLinearVelocity().x;
		vy = myBody.getLinearVelocity().y;
		
		// Positive y points down, so this branch means "not rising". Example: from Y_STT_UP (1)
		// two such ticks reach Y_STT_DOWN (3), after which actionJump may land.
		if (Math.abs(vy) < 0.03 || vy > 0) {
			if (myYStt < Y_STT_DOWN)
				myYStt++;
		}
		else {
			myYStt = Y_STT_UP;
		}
	}
	
	private int lastIndexBullet = 0;
	/**
	 * Returns the next slot for a shot, or -1 when lying in water, which makes fire() shoot
	 * nothing.
	 */
	private int testBullet() {
		int index = -1;
		// The cursor advances even when the shot is refused, and isUse is not read, so slots are
		// reused strictly in turn ten shots apart. Example: after slot 9 comes slot 0.
		lastIndexBullet = (lastIndexBullet+1) % nBullet;
		
		if (myStt == STT_LIE && isUnderSea) {
			index = -1;
		}
		else {
			index = lastIndexBullet;
		}
		
		return index;
	}

	/**
	 * Working velocity: updateInfo fills it at the start of each action tick, the state handlers
	 * change it, then write it back with setLinearVelocity.
	 */
	private float vx;
	private float vy;
	
	/**
	 * One 65 ms game tick: death check, spawn blink, the current state's handler, firing, water
	 * check and explosion reaping, in that order.
	 */
	private void action() {
		updateInfo();
		// checkDie runs before the handler so a fall off-screen switches to STT_DIE on this very
		// tick.
		if (myStt != STT_DIE) {
			checkDie();
		}
		if (timeCreate > 0)
			timeCreate--;

		// While timeCreate counts down, the alpha alternates each tick between 1 and 0.56; once it
		// reaches 0 it stays there and the sprite stays opaque.
		if (timeCreate % 2 == 0) {
			mySprite.setAlpha(1);
		}
		else {
			mySprite.setAlpha(0.56f);
		}
		
		switch (myStt) {
		case STT_STAND_NORMAL:
			actionStand();
			break;
		case STT_STAND_NORMAL_WATER:
			actionStandWater();
			break;
		case STT_STAND_UP:
			actionStandUp();
			break;
		case STT_STAND_UP_WATER:
			actionStandUPWater();
			break;
		case STT_LIE:
			actionLie();
			break;
		case STT_LIE_WATER:
			actionLieWater();
			break;
		case STT_RUN:
			actionRun();
			break;
		case STT_RUN_WATER:
			actionRunWater();
			break;
		case STT_RUN_UP:
			actionRunUp();
			break;
		case STT_RUN_UP_WATER:
			actionRunUpWater();
			break;
		case STT_RUN_DOWN:
			actionRunDown();
			break;
		case STT_RUN_DOWN_WATER:
			actionRunDownWater();
			break;
		case STT_JUMP:
			actionJump();
			break;
		case STT_FALL:
			actionFall();
			break;
		case STT_DIE:
			actionDie();
			break;
		default:
			break;
		}
		// Grounded states get vy zeroed so the body does not drift vertically; jump and fall keep
		// theirs, which is how a handler that switched to STT_JUMP with vy -12 keeps its jump.
		if (myStt != STT_JUMP && myStt != STT_FALL)
			myBody.setLinearVelocity(myBody.getLinearVelocity().x,0);
		
		// isFire is forced true here, so fire() shoots on the ticks countFire selects whether or
		// not the fire key is held.
		isFire = true;
		
		// countFire runs 0..11: the M gun fires on even values (6 of 12 ticks, every 130 ms), the
		// others on multiples of 4 (ticks 0, 4 and 8, every 260 ms).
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
		
		countFire = (countFire+1) % 12;
		if (countWater == 0) {
			checkWater2();
		}
		
		countWater = (countWater+1) % 4;
		// Explosions are reaped on the 65 ms tick, not on the 16 ms bullet step.
		updateExpBullet();
		
		resetKey();
	}

	/**
	 * Waits for the death animation to reach tile 17, then costs one life (kept at 0 or more) and
	 * resets the gun to R. With a life left the body is moved by regeneration() and the soldier
	 * restarts falling with 100 ticks of protection; otherwise the screen's state becomes the lose
	 * state.
	 */
	private void actionDie() {

		if (mySprite.getCurrentTileIndex() == 17) {
			mySprite.stopAnimation();
			myGameScreen.mainGame.infoLife--;
			if (myGameScreen.mainGame.infoLife < 0)
				myGameScreen.mainGame.infoLife = 0;
			myGunType = TYPE_GUN_R;
			myGameScreen.updateDisplayInfo();
			if (myGameScreen.mainGame.infoLife >= 1) {
				// The body is deactivated while it is teleported, then woken and reactivated.
				myBody.setActive(false);
				myBody.setAwake(false);
				regeneration();
				myBody.setAwake(true);
				myBody.setActive(true);
				myStt = STT_JUMP;
				// Stages 2 and 4 (mod 8) get no position change in regeneration(); the body is
				// launched upward at -8 instead.
				if (myGameScreen.myStage%8 == 2 || myGameScreen.myStage%8 == 4) {
					myBody.setLinearVelocity(0, -8);
				}
				setAnimateSprite(myStt, true);
				updateCamera();
				timeCreate = 100;
			}
			else {
				// game over
				myGameScreen.gameStt = GameScreen2D.GAME_STT_LOSE;
				myGameScreen.testBuy = false;
			}
		}
	}

	/**
	 * The same respawn as the life-remaining branch of actionDie, without changing lives or the
	 * gun.
	 */
	public void regen() {
		myBody.setActive(false);
		myBody.setAwake(false);
		regeneration();
		myBody.setAwake(true);
		myBody.setActive(true);
		myStt = STT_JUMP;
		if (myGameScreen.myStage%8 == 2 || myGameScreen.myStage%8 == 4) {
			myBody.setLinearVelocity(0, -8);
		}
		setAnimateSprite(myStt, true);
		updateCamera();
		timeCreate = 100;
	}

	/**
	 * Converts a camera-relative point to physics units by dividing pixels by 32. Example: camera
	 * centre (400, 240) and height 480 give x = (400-192)/32 = 6.5 and y = (240-240+96)/32 = 3.0,
	 * i.e. 192 px left of centre and 96 px below the view's top. Stage 3 uses the camera's centre
	 * height, and stages 2 and 4 leave the body where it is.
	 */
	private void regeneration() {
		switch (myGameScreen.myStage%8) {
		case 0:
			myBody.setTransform(                                                      
					(myGameScreen.getCamera().getCenterX() - 6 * 32) / 32,
					(myGameScreen.getCamera().getCenterY() - myGameScreen.getCameraHeight() / 2 + 3 * 32) / 32
										  , 0);
			break;
		case 1:
			myBody.setTransform(                                                      
					(myGameScreen.getCamera().getCenterX() - 6 * 32) / 32,
					(myGameScreen.getCamera().getCenterY() - myGameScreen.getCameraHeight() / 2 + 3 * 32) / 32
										  , 0);
			break;
		case 2:
			
			break;
		case 3:
			myBody.setTransform(                                                      
					(myGameScreen.getCamera().getCenterX() - 6 * 32) / 32,
											myGameScreen.getCamera().getCenterY() / 32
										  , 0);
			break;
		case 4:
			
			break;
		case 5:
			myBody.setTransform(                                                      
					(myGameScreen.getCamera().getCenterX() - 6 * 32) / 32,
					(myGameScreen.getCamera().getCenterY() - myGameScreen.getCameraHeight() / 2 + 3 * 32) / 32
										  , 0);
			break;
		case 6:
			myBody.setTransform(                                                      
					(myGameScreen.getCamera().getCenterX() - 6 * 32) / 32,
					(myGameScreen.getCamera().getCenterY() - myGameScreen.getCameraHeight() / 2 + 3 * 32) / 32
										  , 0);
			break;
		case 7:
			myBody.setTransform(                                                      
					(myGameScreen.getCamera().getCenterX() - 6 * 32) / 32,
					(myGameScreen.getCamera().getCenterY() - myGameScreen.getCameraHeight() / 2 + 3 * 32) / 32
										  , 0);
			break;
		}
	}

	/**
	 * Frees each explosion slot whose animation has reached frame 2, which is 150 ms after
	 * explodeBullet starts it.
	 */
	private void updateExpBullet() {
		for(int i=0; i< 50; i++) {
			if (bulletExpSprite[i].getCurrentTileIndex() == 2 ) {
				isUseExp[i] = false;
				bulletExpSprite[i].setVisible(false);
			}
		}
	}

	/**
	 * Moves each in-use slot one step by its stored vector times a per-gun factor (R and S 1, L
	 * 1.2, F 1.3, M 1.5) and hides a sprite once its top-left corner leaves the camera rectangle.
	 * Example: a rightward R shot moves 10.4 px per step, an M shot 15.6 px.
	 */
	private void updateBullet() {
		for (int i=0; i<nBullet;i++) {
			if (isUse[i] == true) {
				switch (typeBullet[i]) {
				case TYPE_GUN_S:
				case TYPE_GUN_L: {
					float k = 1;
					if (typeBullet[i] == TYPE_GUN_L)
						k = 1.2f;

					// S and L slots own five sprites, each moved or hidden on its own.
					float tempX1 = bullet_MS1_Sprite[i].getX();
					float tempY1 = bullet_MS1_Sprite[i].getY();
					boolean isUseTemp1 = false;
					if (bullet_MS1_Sprite[i].isVisible()) {
						if (bullet_MS1_Sprite[i].getX() < myGameScreen.getCamera().getXMin() ||
								bullet_MS1_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
								|| bullet_MS1_Sprite[i].getY() < myGameScreen.getCamera().getYMin()
								|| bullet_MS1_Sprite[i].getY() > myGameScreen.getCamera().getYMax()
								)
						{
							bullet_MS1_Sprite[i].setVisible(false);
						}
						else {
							isUseTemp1 = true;
							bullet_MS1_Sprite[i].
							setPosition(tempX1 + k*addXBullet[i], tempY1 + k*addYBullet[i]);
						}
					}

					float tempX2 = bullet_MS2_Sprite[i].getX();
					float tempY2 = bullet_MS2_Sprite[i].getY();
					boolean isUseTemp2 = false;
					if (bullet_MS2_Sprite[i].isVisible()){
						if (bullet_MS2_Sprite[i].getX() < myGameScreen.getCamera().getXMin() ||
								bullet_MS2_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
								|| bullet_MS2_Sprite[i].getY() < myGameScreen.getCamera().getYMin()
								|| bullet_MS2_Sprite[i].getY() > myGameScreen.getCamera().getYMax()
								)
						{
							bullet_MS2_Sprite[i].setVisible(false);
						}
						else {
							isUseTemp2 = true;
							bullet_MS2_Sprite[i].
							setPosition(tempX2 + k*addX2Bullet[i], tempY2 + k*addY2Bullet[i]);
						}
					}

					float tempX3 = bullet_MS3_Sprite[i].getX();
					float tempY3 = bullet_MS3_Sprite[i].getY();
					boolean isUseTemp3 = false;
					if (bullet_MS3_Sprite[i].isVisible()) {
						if (bullet_MS3_Sprite[i].getX() < myGameScreen.getCamera().getXMin() ||
								bullet_MS3_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
								|| bullet_MS3_Sprite[i].getY() < myGameScreen.getCamera().getYMin()
								|| bullet_MS3_Sprite[i].getY() > myGameScreen.getCamera().getYMax()
								)
						{
							bullet_MS3_Sprite[i].setVisible(false);
						}
						else {
							isUseTemp3 = true;
							bullet_MS3_Sprite[i].
							setPosition(tempX3 + k*addX3Bullet[i], tempY3 + k*addY3Bullet[i]);
						}
					}

					float tempX4 = bullet_MS4_Sprite[i].getX();
					float tempY4 = bullet_MS4_Sprite[i].getY();
					boolean isUseTemp4 = false;
					if (bullet_MS4_Sprite[i].isVisible()) {
						if (bullet_MS4_Sprite[i].getX() < myGameScreen.getCamera().getXMin() ||
								bullet_MS4_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
								|| bullet_MS4_Sprite[i].getY() < myGameScreen.getCamera().getYMin()
								|| bullet_MS4_Sprite[i].getY() > myGameScreen.getCamera().getYMax()
								)
						{
							bullet_MS4_Sprite[i].setVisible(false);
						}
						else {
							isUseTemp4 = true;
							bullet_MS4_Sprite[i].
							setPosition(tempX4 + k*addX4Bullet[i], tempY4 + k*addY4Bullet[i]);
						}
					}

					float tempX5 = bullet_MS5_Sprite[i].getX();
					float tempY5 = bullet_MS5_Sprite[i].getY();
					boolean isUseTemp5 = false;
					if (bullet_MS5_Sprite[i].isVisible()) {
						if (bullet_MS5_Sprite[i].getX() < myGameScreen.getCamera().getXMin() ||
								bullet_MS5_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
								|| bullet_MS5_Sprite[i].getY() < myGameScreen.getCamera().getYMin()
								|| bullet_MS5_Sprite[i].getY() > myGameScreen.getCamera().getYMax()
								)
						{
							bullet_MS5_Sprite[i].setVisible(false);
						}
						else {
							isUseTemp5 = true;
							bullet_MS5_Sprite[i].
							setPosition(tempX5 + k*addX5Bullet[i], tempY5 + k*addY5Bullet[i]);
						}
					}

					// The slot stays in use while any of its five sprites is still on screen.
					isUse[i] = isUseTemp1 || isUseTemp2 || isUseTemp3 || isUseTemp4 || isUseTemp5;
				}
				break;
				// M, F and R use one sprite per slot: a hidden sprite frees the slot, and leaving
				// the camera hides the sprite and frees the slot.
				case TYPE_GUN_M:
					if (!bullet_MS1_Sprite[i].isVisible())
						isUse[i] = false;
					float tempX1 = bullet_MS1_Sprite[i].getX();
					float tempY1 = bullet_MS1_Sprite[i].getY();
					if (bullet_MS1_Sprite[i].getX() < myGameScreen.getCamera().getXMin() ||
							bullet_MS1_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
							|| bullet_MS1_Sprite[i].getY() < myGameScreen.getCamera().getYMin()
							|| bullet_MS1_Sprite[i].getY() > myGameScreen.getCamera().getYMax()
							)
					{
						bullet_MS1_Sprite[i].setVisible(false);
						isUse[i] = false;
					}
					else
						bullet_MS1_Sprite[i].
					setPosition(tempX1 + 1.5f*addXBullet[i], tempY1 + 1.5f*addYBullet[i]);
					break;
				case TYPE_GUN_F:
					if (!bullet_F_Sprite[i].isVisible())
						isUse[i] = false;
					float tempX = bullet_F_Sprite[i].getX();
					float tempY = bullet_F_Sprite[i].getY();
					if (bullet_F_Sprite[i].getX() < myGameScreen.getCamera().getXMin() ||
							bullet_F_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
							|| bullet_F_Sprite[i].getY() < myGameScreen.getCamera().getYMin()
							|| bullet_F_Sprite[i].getY() > myGameScreen.getCamera().getYMax()
							)
					{
						bullet_F_Sprite[i].setVisible(false);
						isUse[i] = false;
					}
					else
					bullet_F_Sprite[i].
					setPosition(tempX + 1.3f*addXBullet[i], tempY + 1.3f*addYBullet[i]);
					break;
				case TYPE_GUN_R:
					if (!bullet_R_Sprite[i].isVisible())
						isUse[i] = false;
					float tempX6 = bullet_R_Sprite[i].getX();
					float tempY6 = bullet_R_Sprite[i].getY();
					if (bullet_R_Sprite[i].getX() < myGameScreen.getCamera().getXMin() ||
							bullet_R_Sprite[i].getX() > myGameScreen.getCamera().getXMax()
							|| bullet_R_Sprite[i].getY() < myGameScreen.getCamera().getYMin()
							|| bullet_R_Sprite[i].getY() > myGameScreen.getCamera().getYMax()
							)
					{
						bullet_R_Sprite[i].setVisible(false);
						isUse[i] = false;
					}
					else
					bullet_R_Sprite[i].
					setPosition(tempX6 + addXBullet[i], tempY6 + addYBullet[i]);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Air control: one horizontal key sets vx to ±5 and may turn the soldier; otherwise vx decays
	 * by 0.7 per tick (5, 3.5, 2.45). It lands when vy drops under 0.25 or a ground contact came
	 * in through setCollideDown(); the body is then stopped and given angular damping.
	 */
	private void actionFall() {

		//control position
		boolean changeStt = false;
		if (isLeft && !isRight) {
			if (myDirection == DIRECTION_RIGHT) {
				myDirection = DIRECTION_LEFT;
				changeStt = true;
			}
			vx = -addVx;
		} else if (isRight && !isLeft) {
			if (myDirection == DIRECTION_LEFT) {
				myDirection = DIRECTION_RIGHT;
				changeStt = true;
			}
			vx = addVx;
		} else {
			vx *= ratioXFly;
		}

		myBody.setLinearVelocity(vx, vy);

		//change stt
		if (Math.abs(vy) < 0.25 || isCollideDown) {
			myStt = STT_STAND_NORMAL;
			isCollideDown = false;
			myBody.setLinearVelocity(0,0);
			myBody.setAngularVelocity(0);
			myBody.setAngularDamping(10);
			changeStt = true;
		} 
		
		if (changeStt)
			setAnimateSprite(myStt, true);

	}

	/**
	 * Same air control as actionFall, but landing on low speed also needs myYStt at Y_STT_DOWN, so
	 * the near-zero vy at the top of the arc does not end the jump; a ground contact from
	 * setCollideDown() lands it at once.
	 */
	private void actionJump() {

		boolean changeStt = false;
		//control position
		if (isLeft && !isRight) {
			if (myDirection == DIRECTION_RIGHT) {
				myDirection = DIRECTION_LEFT;
				changeStt = true;
			}
			vx = -addVx;
		} else if (isRight && !isLeft) {
			if (myDirection == DIRECTION_LEFT) {
				myDirection = DIRECTION_RIGHT;
				changeStt = true;
			}
			vx = addVx;
		} else {
			vx *= ratioXFly;
		}

		myBody.setLinearVelocity(vx, vy);

		//change stt
		if ((Math.abs(vy) < 0.1 && myYStt == Y_STT_DOWN) || isCollideDown) {
			isCollideDown = false;
			myStt = STT_STAND_NORMAL;
			myBody.setLinearVelocity(0,0);
			myBody.setAngularVelocity(0);
			changeStt = true;
		}
		
		if (changeStt) {
			setAnimateSprite(myStt, true);
		}
	}

	/**
	 * Movement rules as in actionRun; holding up keeps this state, down alone switches to
	 * STT_RUN_DOWN, and neither returns to STT_RUN.
	 */
	private void actionRunUp() {

		//control position
		boolean changeStt = false;
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight ) {
				if (myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					changeStt = true;
				}
				vx = -addVx;
			} else {
				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					changeStt = true;
				}
				vx = addVx;
			}
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				changeStt = true;
			}
			
			// The animation is reset here so a turn or jump shows at once; the state checks below
			// may reset it again.
			if (changeStt)
				setAnimateSprite(myStt, true);
		} else {
			vx *= ratioXLand;
		}

		myBody.setLinearVelocity(vx, vy);

		//change stt
		if (myStt != STT_JUMP) {
			if (vy > vyChangeFall) {
				myStt = STT_FALL;
				changeStt = true;
			}
			else
			if (Math.abs(vx) < 0.1) {
				myStt = STT_STAND_NORMAL;
				changeStt = true;
			} else if (isDown && !isUp) {
				myStt = STT_RUN_DOWN;
				changeStt = true;
			} else if (!isDown && isUp) {
				
			} else {
				myStt = STT_RUN;
				changeStt = true;
			}
		}
		
		if (changeStt)
			setAnimateSprite(myStt, true);
	}
	
	/**
	 * Movement rules as in actionRun; holding down keeps this state, up alone switches to
	 * STT_RUN_UP, and neither returns to STT_RUN.
	 */
	private void actionRunDown() {

		//control position
		boolean changeStt = false;
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight ) {
				if (myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					changeStt = true;
				}
				vx = -addVx;
			} else {
				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					changeStt = true;
				}
				vx = addVx;
			}

			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				changeStt = true;
			}
			
			if (changeStt)
				setAnimateSprite(myStt, true);
		} else {
			vx *= ratioXLand;
		}

		myBody.setLinearVelocity(vx, vy);
		
		//change stt
		if (myStt != STT_JUMP) {
			if (vy > vyChangeFall) {
				myStt = STT_FALL;
				changeStt = true;
			}
			else
			if (Math.abs(vx) < 0.1) {
				myStt = STT_STAND_NORMAL;
				changeStt = true;
			} else if (!isDown && isUp) {
				myStt = STT_RUN_UP;
				changeStt = true;
			} else if (isDown && !isUp) {
				
			} else {
				myStt = STT_RUN;
				changeStt = true;
			}
		}
		
		if (changeStt)
			setAnimateSprite(myStt, true);
	}

	/**
	 * Ground run: one horizontal key sets vx to ±5, and jump switches to STT_JUMP with vy -12;
	 * with neither or both keys vx decays by 0.1 per tick (5, 0.5, 0.05), so the soldier stands on
	 * the second idle tick. Unless jumping, vy above 0.5 (downward) turns it to falling, and up or
	 * down picks an aiming run.
	 */
	private void actionRun() {

		//control position
		boolean changeStt = false;
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight ) {
				if (myDirection == DIRECTION_RIGHT) {
					myDirection = DIRECTION_LEFT;
					changeStt = true;
				}
				vx = -addVx;
			} else {
				if (myDirection == DIRECTION_LEFT) {
					myDirection = DIRECTION_RIGHT;
					changeStt = true;
				}
				vx = addVx;
			}

			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				changeStt = true;
			}
			
			if (changeStt)
				setAnimateSprite(myStt, true);
		} else {
			vx *= ratioXLand;
		}

		myBody.setLinearVelocity(vx, vy);
		
		//control stt
		if (myStt != STT_JUMP) {
			if (vy > vyChangeFall) {
				myStt = STT_FALL;
				changeStt = true;
			}
			else
			if (Math.abs(vx) < 0.1) {
				myStt = STT_STAND_NORMAL;
				changeStt = true;
			} else if (!isDown && isUp) {
				myStt = STT_RUN_UP;
				changeStt = true;
			} else if (isDown && !isUp) {
				myStt = STT_RUN_DOWN;
				changeStt = true;
			}
		}

		if (changeStt)
			setAnimateSprite(myStt, true);
	}

	private void actionRunUpWater() {
		
	}

	private void actionRunDownWater() {
		
	}

	private void actionRunWater() {
		
	}

	private void actionStandUPWater() {
		
	}

	private void actionStandWater() {
		
	}

	private void actionLieWater() {
		
	}

	/**
	 * Lying: a horizontal key gets up and runs, or jumps if jump is held too. With no horizontal
	 * key, jump plus down drops the soldier, jump alone jumps, up aims up, down keeps lying and no
	 * key stands up.
	 */
	private void actionLie() {

		//control position
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight ) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}

			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
			} else {
				myStt = STT_RUN;
			}
			setAnimateSprite(myStt, true);
		} else {
			if (isJump) {
				if (isDown) {
					// Moves the body 0.5 m (16 px) down while it is deactivated and switches to
					// falling, so the hull starts below the surface it rested on.
					myBody.setActive(false);
					myBody.setAwake(false);
					myBody.setTransform(myBody.getPosition().x, myBody.getPosition().y+0.5f, 0);
					myBody.setActive(true);
					myBody.setAwake(true);
					myStt = STT_FALL;
					setAnimateSprite(myStt, true);
				}//jump+down
				else {
					myStt = STT_JUMP;
					vy = -addVy;
					setAnimateSprite(myStt, true);
				}//jump
			}
			else if (isUp && !isDown) {
				myStt = STT_STAND_UP;
				setAnimateSprite(myStt, true);
			}//up
			else if (!isUp && isDown){
			}
			else {
				myStt = STT_STAND_NORMAL;
				setAnimateSprite(myStt, true);
			}////stand
		}
		
		// The final velocity keeps only what this tick asked for: |vy| equal to 12 means a jump
		// was just started and |vx| equal to 5 means a move key was handled; anything else is
		// zeroed, so a resting soldier does not slide.
		if (Math.abs(vy) != Math.abs(addVy)) {
			if (Math.abs(vx) != Math.abs(addVx))
				myBody.setLinearVelocity(0, 0);
			else
				myBody.setLinearVelocity(vx, 0);
		} else {
			if (Math.abs(vx) != Math.abs(addVx))
				myBody.setLinearVelocity(0, vy);
			else
				myBody.setLinearVelocity(vx, vy);
		}
	}

	/**
	 * Aiming up while standing: a horizontal key runs, jump jumps, down lies, up held stays, and
	 * no key returns to normal standing; the closing velocity rule matches actionLie.
	 */
	private void actionStandUp() {

		//control position
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight ) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
			}
			else {
				myStt = STT_RUN;
			}
			setAnimateSprite(myStt, true);
		} else {
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				setAnimateSprite(myStt, true);
			} else if (!isUp && isDown) {
				myStt = STT_LIE;
				setAnimateSprite(myStt, true);
			}//down
			else if (isUp && !isDown){
			}
			else {
				myStt = STT_STAND_NORMAL;
				setAnimateSprite(myStt, true);
			}////stand
		}
		
		if (Math.abs(vy) != Math.abs(addVy)) {
			if (Math.abs(vx) != Math.abs(addVx))
				myBody.setLinearVelocity(0, 0);
			else
				myBody.setLinearVelocity(vx, 0);
		} else {
			if (Math.abs(vx) != Math.abs(addVx))
				myBody.setLinearVelocity(0, vy);
			else
				myBody.setLinearVelocity(vx, vy);
		}
	}

	/**
	 * Standing: like actionStandUp, except that up switches to aiming up and no key leaves the
	 * state unchanged.
	 */
	private void actionStand() {

		//control position
		if ((isLeft && !isRight) || (!isLeft && isRight)) {
			if (isLeft && !isRight ) {
				myDirection = DIRECTION_LEFT;
				vx = -addVx;
			} else {
				myDirection = DIRECTION_RIGHT;
				vx = addVx;
			}
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
			}
			else {
				myStt = STT_RUN;
			}
			setAnimateSprite(myStt, true);
		} else {
			if (isJump) {
				myStt = STT_JUMP;
				vy = -addVy;
				setAnimateSprite(myStt, true);
			} else if (!isUp && isDown) {
				myStt = STT_LIE;
				setAnimateSprite(myStt, true);
			}//down
			else if (isUp && !isDown){
				myStt = STT_STAND_UP;
				setAnimateSprite(myStt, true);
			}
		}
		
		if (Math.abs(vy) != Math.abs(addVy)) {
			if (Math.abs(vx) != Math.abs(addVx))
				myBody.setLinearVelocity(0, 0);
			else
				myBody.setLinearVelocity(vx, 0);
		} else {
			if (Math.abs(vx) != Math.abs(addVx))
				myBody.setLinearVelocity(0, vy);
			else
				myBody.setLinearVelocity(vx, vy);
		}
	}

	/**
	 * Spawns one shot in the slot from testBullet. The muzzle comes from gunX/gunY for the current
	 * tile, mirrored across the 64 px width when facing left and raised 7 px. Example: tile 0
	 * gives (x+60, y+45) facing right and (x+4, y+45) facing left.
	 */
	private void fire() {
		Vector2 t = new Vector2();
		if (isFire) {
			int bulletI = testBullet();
			if (bulletI < 0) {
				return;
			}
			if (gunX[mySprite.getCurrentTileIndex()] > 0) {
				isUse[bulletI] = true;
				if (myDirection == DIRECTION_RIGHT)
					t.set(mySprite.getX() + gunX[mySprite.getCurrentTileIndex()], mySprite.getY() + gunY[mySprite.getCurrentTileIndex()] - 7);
				else
					t.set(mySprite.getX() + WIDTH_SPRITE - gunX[mySprite.getCurrentTileIndex()], mySprite.getY() + gunY[mySprite.getCurrentTileIndex()] - 7);
			} else if (gunX[mySprite.getCurrentTileIndex()] <= 0) {
				isUse[bulletI] = true;
				if (myDirection == DIRECTION_LEFT)
					t.set(mySprite.getX() + 32, mySprite.getY()+64);
				else
					t.set(mySprite.getX() + 32, mySprite.getY()+64);
			}

			// In the air the held keys aim in eight ways and default to straight ahead; on the
			// ground the state decides: level for stand, lie and run, up for aiming up, diagonal
			// for the aiming runs.
			int dx=-1, dy=-1;
			switch (myStt) {
			case STT_JUMP:
			case STT_FALL:
				int dx0 = 0;
				int dy0 = 0;
				if (isLeft && !isRight)
					dx0 = -1;
				else if (isRight && !isLeft)
					dx0 = 1;
				if (isUp && !isDown)
					dy0 = -1;
				else if (isDown && !isUp)
					dy0 = 1;
				if (dx0 == 0 && dy0 == 0) {
					if (myDirection == DIRECTION_LEFT) {						
						dx = -1; dy = 0;
					} else {
						dx = 1; dy = 0;
					}
				} else {
					dx = dx0; dy = dy0;
				}
				break;
			case STT_LIE:
			case STT_STAND_NORMAL:
			case STT_STAND_NORMAL_WATER:
			case STT_RUN:
			case STT_RUN_WATER:
				if (myDirection == DIRECTION_LEFT)
					dx = -1;
				else
					dx = 1;
				dy = 0;
				break;
			case STT_STAND_UP:
			case STT_STAND_UP_WATER:
				dx = 0; dy = -1;
				break;
			case STT_RUN_UP:
			case STT_RUN_UP_WATER:
				if (myDirection == DIRECTION_LEFT)
					dx = -1;
				else
					dx = 1;
				dy = -1;
				break;
			case STT_RUN_DOWN:
			case STT_RUN_DOWN_WATER:
				if (myDirection == DIRECTION_LEFT)
					dx = -1;
				else
					dx = 1;
				dy = 1;
				break;
			default:
				dx = 0; dy = 0;
				break;
			}
			
			// typeBullet records the gun at firing time, so picking up a new gun does not change
			// how shots already in flight move.
			typeBullet[bulletI] = myGunType;
			// L has no case here; its five sprites are placed in the TYPE_GUN_L block below.
			switch (myGunType) {
			case TYPE_GUN_R:
				bullet_R_Sprite[bulletI].setVisible(true);
				bullet_R_Sprite[bulletI].
				setPosition(t.x - bullet_R_Sprite[bulletI].getWidth()/2,
						    t.y - bullet_R_Sprite[bulletI].getHeight()/2);
				break;

			case TYPE_GUN_F:
				bullet_F_Sprite[bulletI].setVisible(true);
				if (dx > 0)
					bullet_F_Sprite[bulletI].setFlippedHorizontal(false);
				else
					bullet_F_Sprite[bulletI].setFlippedHorizontal(true);
				bullet_F_Sprite[bulletI].animate(BULLET_ANIMATE_F, 0, 7,true);
				bullet_F_Sprite[bulletI].
					setPosition(t.x - bullet_F_Sprite[bulletI].getWidth()/2,
							    t.y - bullet_F_Sprite[bulletI].getHeight()/2);
				break;

			case TYPE_GUN_M:
				bullet_MS1_Sprite[bulletI].setVisible(true);

				bullet_MS1_Sprite[bulletI].setCurrentTileIndex(0);
				bullet_MS1_Sprite[bulletI].
					setPosition(t.x - bullet_MS1_Sprite[bulletI].getWidth()/2,
							    t.y - bullet_MS1_Sprite[bulletI].getHeight()/2);
				break;

			case TYPE_GUN_S:
				bullet_MS1_Sprite[bulletI].setVisible(true);
				bullet_MS1_Sprite[bulletI].setCurrentTileIndex(0);
				bullet_MS1_Sprite[bulletI].
					setPosition(t.x - bullet_MS1_Sprite[bulletI].getWidth()/2,
							    t.y - bullet_MS1_Sprite[bulletI].getHeight()/2);
				// S starts all five sprites at one point; they separate because each gets its own
				// step vector below.
				bullet_MS2_Sprite[bulletI].setVisible(true);
				bullet_MS2_Sprite[bulletI].setCurrentTileIndex(0);
				bullet_MS2_Sprite[bulletI].
					setPosition(t.x - bullet_MS1_Sprite[bulletI].getWidth()/2,
							    t.y - bullet_MS1_Sprite[bulletI].getHeight()/2);
				bullet_MS3_Sprite[bulletI].setVisible(true);
				bullet_MS3_Sprite[bulletI].setCurrentTileIndex(0);
				bullet_MS3_Sprite[bulletI].
					setPosition(t.x - bullet_MS1_Sprite[bulletI].getWidth()/2,
							    t.y - bullet_MS1_Sprite[bulletI].getHeight()/2);
				bullet_MS4_Sprite[bulletI].setVisible(true);
				bullet_MS4_Sprite[bulletI].setCurrentTileIndex(0);
				bullet_MS4_Sprite[bulletI].
					setPosition(t.x - bullet_MS1_Sprite[bulletI].getWidth()/2,
							    t.y - bullet_MS1_Sprite[bulletI].getHeight()/2);
				bullet_MS5_Sprite[bulletI].setVisible(true);
				bullet_MS5_Sprite[bulletI].setCurrentTileIndex(0);
				bullet_MS5_Sprite[bulletI].
					setPosition(t.x - bullet_MS1_Sprite[bulletI].getWidth()/2,
							    t.y - bullet_MS1_Sprite[bulletI].getHeight()/2);
				break;
			default:
				break;
			}
			
			// Normalizes the step to length ADD_XY_BULLET: straight shots move 10.4 px on one
			// axis, diagonals 10.4/√2 ≈ 7.35 px on each.
			float d = (float) Math.sqrt(dx*dx + dy*dy);
			addXBullet[bulletI] = ADD_XY_BULLET*dx/d;
			addYBullet[bulletI] = ADD_XY_BULLET*dy/d;
			// L sprites share one vector and start strung along it at 1.2, 2.4, 3.6 and 4.8 sprite
			// widths (14.4 px apart for 12 px sprites), forming a beam; only the sign of each
			// component sets the offsets.
			if (myGunType == TYPE_GUN_L) {
				addX2Bullet[bulletI] = addXBullet[bulletI];
				addX3Bullet[bulletI] = addXBullet[bulletI];
				addX4Bullet[bulletI] = addXBullet[bulletI];
				addX5Bullet[bulletI] = addXBullet[bulletI];
				addY2Bullet[bulletI] = addYBullet[bulletI];
				addY3Bullet[bulletI] = addYBullet[bulletI];
				addY4Bullet[bulletI] = addYBullet[bulletI];
				addY5Bullet[bulletI] = addYBullet[bulletI];
				
				bullet_MS1_Sprite[bulletI].setVisible(true);

				bullet_MS1_Sprite[bulletI].setCurrentTileIndex(1);
				bullet_MS1_Sprite[bulletI].
					setPosition(t.x - bullet_MS1_Sprite[bulletI].getWidth()/2,
							    t.y - bullet_MS1_Sprite[bulletI].getHeight()/2);
				bullet_MS2_Sprite[bulletI].setVisible(true);

				bullet_MS2_Sprite[bulletI].setCurrentTileIndex(1);
				bullet_MS2_Sprite[bulletI].
					setPosition((float) (t.x 
							  + bullet_MS1_Sprite[bulletI].getWidth()*(Math.signum(addXBullet[bulletI]) * 1.2 -0.5)),
							  (float) (t.y 
									  + bullet_MS1_Sprite[bulletI].getHeight()
									  *(-0.5 + 1.2* Math.signum(addYBullet[bulletI]))));
				bullet_MS3_Sprite[bulletI].setVisible(true);

				bullet_MS3_Sprite[bulletI].setCurrentTileIndex(1);
				bullet_MS3_Sprite[bulletI].
					setPosition((float) (t.x 
							  + bullet_MS1_Sprite[bulletI].getWidth()*(Math.signum(addXBullet[bulletI]) * 2.4 -0.5)),
							  (float) (t.y 
									  + bullet_MS1_Sprite[bulletI].getHeight()
									  *(-0.5 + 2.4* Math.signum(addYBullet[bulletI]))));
				bullet_MS4_Sprite[bulletI].setVisible(true);

				bullet_MS4_Sprite[bulletI].setCurrentTileIndex(1);
				bullet_MS4_Sprite[bulletI].
					setPosition((float) (t.x 
							  + bullet_MS1_Sprite[bulletI].getWidth()*(Math.signum(addXBullet[bulletI]) * 3.6 -0.5)),
							  (float) (t.y 
									  + bullet_MS1_Sprite[bulletI].getHeight()
									  *(-0.5 + 3.6* Math.signum(addYBullet[bulletI]))));
				bullet_MS5_Sprite[bulletI].setVisible(true);

				bullet_MS5_Sprite[bulletI].setCurrentTileIndex(1);
				bullet_MS5_Sprite[bulletI].
					setPosition((float) (t.x 
							  + bullet_MS1_Sprite[bulletI].getWidth()*(Math.signum(addXBullet[bulletI]) * 4.8 -0.5)),
							  (float) (t.y 
									  + bullet_MS1_Sprite[bulletI].getHeight()
									  *(-0.5 + 4.8* Math.signum(addYBullet[bulletI]))));
			}
			// Example firing right (dx 1, dy 0, d 1): shot 1 keeps (10.4, 0), shots 2 and 3 step
			// (10.05, 2.69) and (10.05, -2.69), shots 4 and 5 (9.01, 5.20) and (9.01, -5.20).
			if (myGunType == TYPE_GUN_S) {
				// spread shot: direction turned by +/-15 and +/-30 degrees (cos/sin values)
				addX2Bullet[bulletI] = (float) (0.966*dx - 0.259*dy) * ADD_XY_BULLET / d;
				addY2Bullet[bulletI] = (float) (-0.966*dy - 0.259*dx) * -ADD_XY_BULLET / d;
				
				addX3Bullet[bulletI] = (float) (0.966*dx + 0.259*dy) * ADD_XY_BULLET / d;
				addY3Bullet[bulletI] = (float) (-0.966*dy + 0.259*dx) * -ADD_XY_BULLET / d;
				
				addX4Bullet[bulletI] = (float) (0.866*dx - 0.5*dy) * ADD_XY_BULLET / d;
				addY4Bullet[bulletI] = (float) (-0.866*dy - 0.5*dx) * -ADD_XY_BULLET / d;
				
				addX5Bullet[bulletI] = ADD_XY_BULLET * (float) (0.866*dx + 0.5*dy) / d;
				addY5Bullet[bulletI] = -ADD_XY_BULLET * (float) (-0.866*dy + 0.5*dx) / d;
			}
		}
	}

	private void actionExample() {

		vx = myBody.getLinearVelocity().x;
		vy = myBody.getLinearVelocity().y;
		if (isLeft && !isRight) {
			vx = -addVx;
		} else if (isRight && !isLeft) {
			vx = addVx;
		} else {
			vx *= 0.5f;
		}

		if (isJump && !isDown) {
			vy = -addVy;
		} else if (isJump && isDown) {
			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(myBody.getPosition().x,
					myBody.getPosition().y + 0.5f, 0);
			myBody.setActive(true);
			myBody.setAwake(true);
		}

		myBody.setLinearVelocity(vx, vy);

		if (isFire) {
			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(myBody.getPosition().x,
					myBody.getPosition().y - 0.1f, 0);
			myBody.setActive(true);
			myBody.setAwake(true);
		}
	}

	/**
	 * Hands the key reset to the screen after each action tick.
	 */
	private void resetKey() {
		myGameScreen.resetKey();
	}

	/**
	 * Clears the stored key flags; getKey calls it before copying the new keys in.
	 */
	private void resetKey2() {
		isJump = false;
		isFire = false;
		isRight = false;
		isLeft = false;
		isDown = false;
		isUp = false;

	}

	public float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}
	
	/**
	 * Half-width of the hit box by state: 24 lying, 10 jumping, 15 otherwise; getRadiusY gives the
	 * matching half-heights 5, 10 and 24.
	 */
	public float getRadiusX() {
		if (myStt == STT_LIE)
			return 24;
		else if (myStt == STT_JUMP)
			return 10;
		else
			return 15;
	}
	
	public float getRadiusY() {
		if (myStt == STT_LIE)
			return 5;
		else if (myStt == STT_JUMP)
			return 10;
		else
			return 24;
	}
	
	/**
	 * Hit centre height: 12 px below the sprite's middle when lying, 12 px above otherwise.
	 * Example: sprite y 100 and height 128 give 152 standing and 176 lying.
	 */
	public float getCenterY() {
		if (myStt == STT_LIE)
			return mySprite.getY() + mySprite.getHeight() / 2 + 12;
		else
		return mySprite.getY() + mySprite.getHeight() / 2 - 12;
	}

	/**
	 * Kills the soldier once the sprite's middle passes below the camera's bottom edge; the
	 * knockback is 4 against the facing direction and 10 upward.
	 */
	private void checkDie() {

		if (mySprite.getY() + mySprite.getHeight() / 2 > myGameScreen.getCamera().getCenterY()
				+ myGameScreen.getCameraHeight() / 2) {
			myStt = STT_DIE;
			myGameScreen.soundDie.play();
			mySprite.animate(ANIMATE_DIE, 16, 17, true);
			if (myDirection == DIRECTION_LEFT)
				myBody.setLinearVelocity(4,-10);
			else
				myBody.setLinearVelocity(-4,-10);
		}
	}

	/**
	 * Called when something hits the soldier: ignored during spawn protection and while already
	 * dying, otherwise it starts the same death as checkDie.
	 */
	public void getCollision() {
		if (timeCreate == 0) {
			if (myStt != STT_DIE) {
				myStt = STT_DIE;
				myGameScreen.soundDie.play();
				mySprite.animate(ANIMATE_DIE, 16, 17, true);
				if (myDirection == DIRECTION_LEFT)
					myBody.setLinearVelocity(4,-10);
				else
					myBody.setLinearVelocity(-4,-10);
			}
		}
	}

	/**
	 * Plays the fire sound and runs a centred explosion at (x, y) in the first free slot.
	 */
	public void explodeBullet(float x, float y) {
		int expI = testExpBullet();
		if (expI >= 0) {
			myGameScreen.soundFire.play();
			isUseExp[expI] = true;
			bulletExpSprite[expI].setVisible(true);
			bulletExpSprite[expI].setCurrentTileIndex(0);
			bulletExpSprite[expI].
			setPosition(x - bulletExpSprite[expI].getWidth()/2, 
					y - bulletExpSprite[expI].getHeight()/2);
			bulletExpSprite[expI].animate(ANIMATED_BULLET_EXP, 0, 2, true);
		}
	}

	/**
	 * First-free scan over the 50 explosion slots; -1 when all are busy, in which case
	 * explodeBullet shows nothing and plays no sound.
	 */
	private int testExpBullet() {
		int index = -1;
		for(int i=0; i<50; i++) {
			if (!isUseExp[i]) {
				index = i;
				break;
			}
		}
		return index;
	}

	public boolean isGunM() {
		return (myGunType == TYPE_GUN_M);
	}

	/**
	 * Lands the soldier on the next tick if it is in STT_JUMP or STT_FALL.
	 */
	public void setCollideDown() {
		isCollideDown = true;
	}

	public boolean isFall() {
		return (myStt == STT_FALL);
	}

	/**
	 * Maps 0 to M, 1 to F, 2 to L and 3 to S; any other value keeps the current gun.
	 */
	public void getReward(int i) {
		switch(i) {
		case 0: //M
			myGunType = TYPE_GUN_M;
			break;
		case 1://F
			myGunType = TYPE_GUN_F;
			break;
		case 2://L
			myGunType = TYPE_GUN_L;
			break;
		case 3://S
			myGunType = TYPE_GUN_S;
			break;
		}
	}

	/**
	 * True while spawn protection is running.
	 */
	public boolean isCreating() {
		if (timeCreate > 0)
			return true;
		else return false;
	}

	/**
	 * Follows the soldier rightward only, never back left and never past the map's right edge, and
	 * moves wallBody to 16 px left of the view so the soldier cannot walk back off-screen.
	 */
	private void updateCameraMapHorizon() {
		if (mySprite.getX() + mySprite.getWidth() / 2 > myGameScreen.getCamera().getCenterX()
				&& mySprite.getX() + mySprite.getWidth() / 2 < myGameScreen.getMapWidth() 
				- myGameScreen.getCameraWidth()/2) {
			myGameScreen.getCamera().setCenter(mySprite.getX() + mySprite.getWidth() / 2,
					myGameScreen.getCamera().getCenterY());
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			// Example: camera xMin 800 puts the wall at (800 - 16)/32 = 24.5 m.
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin() - 1.0f*SIZE_CELL_MAP / 4)
					/ 32, myGameScreen.wallBody.getPosition().y, 0);
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
		}

		// Vertical follow only while the camera would stay inside the map, between half a view
		// height and mapHeight minus that.
		if (mySprite.getY() + mySprite.getHeight() / 2 >= myGameScreen.getCameraHeight()
				/ 2
				&& mySprite.getY() + mySprite.getHeight() / 2 <= myGameScreen.getMapHeight()
						- myGameScreen.getCameraHeight()
						/ 2) {
			myGameScreen.getCamera().setCenter(
					myGameScreen.getCamera().getCenterX(), mySprite.getY()
							+ mySprite.getHeight() / 2);
		}
	}
	
	/**
	 * Camera for the stage that climbs upward: x follows as in updateCameraMapHorizon, and y moves
	 * only toward the map top except during spawn protection.
	 */
	private void updateCameraMapVertical() {
		
		if (mySprite.getX() + mySprite.getWidth() / 2 > myGameScreen.getCamera().getCenterX()
				&& mySprite.getX() + mySprite.getWidth() / 2 < myGameScreen.getMapWidth() 
				- myGameScreen.getCameraWidth()/2) {
			myGameScreen.getCamera().setCenter(mySprite.getX() + mySprite.getWidth() / 2,
					myGameScreen.getCamera().getCenterY());
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin() - 1.0f*SIZE_CELL_MAP / 4)
					/ 32, myGameScreen.wallBody.getPosition().y, 0);
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
		}
		
		// With the soldier's middle in the top 384 px of the map, the view scrolls toward y 0 by 1
		// px per call while its top edge is below y 4.
		if (mySprite.getY() + mySprite.getHeight() / 2 < 384
				&& myGameScreen.getCamera().getYMin() > 3) {
			if (mySprite.getY() + mySprite.getHeight() / 2 < 384
					&& myGameScreen.getCamera().getYMin() > 4) {
					myGameScreen.getCamera().setCenter(
							myGameScreen.getCamera().getCenterX(), myGameScreen.getCamera().getCenterY()
									- 1);
			}
		}
		else {
			// Otherwise the camera follows the soldier upward only; during spawn protection it
			// also follows downward so a respawned soldier is brought into view.
			if (mySprite.getY() + mySprite.getHeight() / 2 < myGameScreen.getCamera().getCenterY()) {
				myGameScreen.getCamera().setCenter(
						myGameScreen.getCamera().getCenterX(), mySprite.getY()
								+ mySprite.getHeight() / 2);
			}
			if (timeCreate > 0) {
				if (mySprite.getY() + mySprite.getHeight() / 2 > myGameScreen.getCamera().getCenterY()) {
					myGameScreen.getCamera().setCenter(
							myGameScreen.getCamera().getCenterX(), mySprite.getY()
									+ mySprite.getHeight() / 2);
				}
			}
		}
	}
	
	/**
	 * Stage-5 camera: x as in updateCameraMapHorizon; while boss5 is fighting the view stops
	 * following vertically and scrolls up 1 px per call until its top reaches 0.
	 */
	private void updateMapHorizon5() {
		if (mySprite.getX() + mySprite.getWidth() / 2 > myGameScreen.getCamera().getCenterX()
				&& mySprite.getX() + mySprite.getWidth() / 2 < myGameScreen.getMapWidth() 
				- myGameScreen.getCameraWidth()/2) {
			myGameScreen.getCamera().setCenter(mySprite.getX() + mySprite.getWidth() / 2,
					myGameScreen.getCamera().getCenterY());
			myGameScreen.wallBody.setActive(false);
			myGameScreen.wallBody.setAwake(false);
			myGameScreen.wallBody.setTransform((myGameScreen.getCamera().getXMin() - 1.0f*SIZE_CELL_MAP / 4)
					/ 32, myGameScreen.wallBody.getPosition().y, 0);
			myGameScreen.wallBody.setActive(true);
			myGameScreen.wallBody.setAwake(true);
		}

		if (!myGameScreen.boss5.isFighting()) {
			if (mySprite.getY() + mySprite.getHeight() / 2 >= myGameScreen.getCameraHeight()
					/ 2
					&& mySprite.getY() + mySprite.getHeight() / 2 <= myGameScreen.getMapHeight()
					- myGameScreen.getCameraHeight()
							/ 2) {
				myGameScreen.getCamera().setCenter(
						myGameScreen.getCamera().getCenterX(), mySprite.getY()
								+ mySprite.getHeight() / 2);
			}
		}
		else {
			if (myGameScreen.getCamera().getYMin() > 0) {
				myGameScreen.getCamera().setCenter(
						myGameScreen.getCamera().getCenterX(),
						myGameScreen.getCamera().getCenterY() - 1);
			}
		}
	}
	
	/**
	 * Picks the camera rule by stage number modulo 8: stage 3 scrolls vertically, stage 5 has the
	 * boss-aware rule, and every other stage scrolls horizontally.
	 */
	public void updateCamera() {
		switch(myGameScreen.myStage%8) {
		case 0:
		case 1: 
		case 2: 
		case 7:
		case 6:
		case 4:
			updateCameraMapHorizon();
			break;
		case 3:
			updateCameraMapVertical();
			break;
		case 5:
			updateMapHorizon5();
			break;
		}
	}

	/**
	 * Releases the six texture atlases and drops the bullet arrays and body reference; update()
	 * and fire() read those, so this must be the last call on the object.
	 */
	public void unload() {
		myAtlas.unload();
		waterAtlas.unload();
		bullet_R_Atlas.unload();
		bullet_MS_Atlas.unload();
		bullet_F_Atlas.unload();

		bulletExplodeAtlas.unload();
		isUse = null;
		isUseExp = null;
		addXBullet = null;
		addYBullet = null;
		addX2Bullet = null;
		addY2Bullet = null;
		addX3Bullet = null;
		addY3Bullet = null;
		addX4Bullet = null;
		addY4Bullet = null;
		addX5Bullet = null;
		addY5Bullet = null;
		typeBullet = null;
		myBody = null;
	}

}
