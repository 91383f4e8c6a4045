/*
 * Runs a boss made of mirrored left and right body, head, mouth, eye and door sprites, with two
 * swinging five-segment chains whose tips can shoot and be shot. The constructor loads the
 * textures. `create` places the fixed parts, and `create2` builds the chains, the explosion
 * sprites and the bullet pool; both must run before `update`. Each `update` swings the chains from
 * a shared angle array, fires and moves bullets, then tests the player's shots against the head
 * and both chain tips. When `health` reaches zero the head explodes, both chains break and the
 * doors appear.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.Arrays;
import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class FinalMonster3 {
	private static final int countAngleMax = 2;
	/**
	 * Degrees per update that the first chain angle turns once a swing direction has been picked.
	 */
	private static final int ADD_ANGLE = 6;
	/**
	 * Frame times in milliseconds for explosion tiles 0 to 6. The last tile is held for 7500 ms,
	 * so `update2` can hide the sprite at tile 6 before the looping animation starts again.
	 */
	private static final long[] ANIMATE_EXP = new long[] { 75, 75, 75, 75, 75, 75, 7500 };
	private static final int countRopeMax = 40;
	/**
	 * The eyes flash on one update in every ten.
	 */
	private static final int countEyeMax = 10;
	/**
	 * The mouth cycle is 100 updates long: it opens and fires at count 1 and closes at count 25.
	 */
	private static final int countMouthMax = 100;
	/**
	 * Each chain's fire counter wraps at 180 and fires at 90. It steps by 1 or 2 at random, so 90
	 * can be jumped over and the gap between shots varies.
	 */
	private static final int countFireMax = 180;
	/**
	 * Per-update step of a chain bullet: 1 px horizontally toward the player and 1.5 px down.
	 */
	private static final float addX = 1.0f;
	private static final float addY = 1.5f;

	private GameScreen2D myGameScreen;

	private BitmapTextureAtlas bodyAtlas;
	private TiledTextureRegion bodyRegion;

	private AnimatedSprite bodyLeftSprite, bodyRightSprite;

	private BitmapTextureAtlas headAtlas;
	private TiledTextureRegion headRegion;
	private AnimatedSprite headLeftSprite, headRightSprite;

	private BitmapTextureAtlas headExpAtlas;
	private TiledTextureRegion headExpRegion;
	private AnimatedSprite headExpLeftSprite, headExpRightSprite;

	private BitmapTextureAtlas mouthAtlas;
	private TiledTextureRegion mouthRegion;
	private AnimatedSprite mouthLeftSprite, mouthRightSprite;

	private BitmapTextureAtlas eyeAtlas;
	private TiledTextureRegion eyeRegion;
	private AnimatedSprite eyeLeftSprite, eyeRightSprite;

	private BitmapTextureAtlas ropeAtlas;
	private TiledTextureRegion ropeRegion;
	/**
	 * Index 0 is the segment at the pivot and index 4 is the chain tip (tile 1). Only the tips are
	 * tested for hits.
	 */
	private AnimatedSprite[] ropeLeftSprite = new AnimatedSprite[5];
	private AnimatedSprite[] ropeRightSprite = new AnimatedSprite[5];
	/**
	 * Indices 0 to 4 explode the left chain, 5 to 9 the right chain, and 10 the head.
	 */
	private AnimatedSprite[] explodeSprite = new AnimatedSprite[10 + 2];

	private BitmapTextureAtlas doorAtlas;
	private TiledTextureRegion doorRegion;
	private AnimatedSprite doorLeftSprite, doorRightSprite;

	private BitmapTextureAtlas bulletAtlas;
	private TiledTextureRegion bulletRegion;
	/**
	 * Bullets 0 to 6 come from the chain tips and are moved by hand in `updateBullet`. Bullets 7
	 * to 9 are the physics-driven mouth bullets.
	 */
	private AnimatedSprite[] bulletSprite = new AnimatedSprite[10];
	private Body[] bulletBody = new Body[10];
	private boolean[] isUseBullet = new boolean[10];

	/**
	 * Left and right chain health start at 8 and the head at 16. Each hit from a player's bullet
	 * takes off 1.
	 */
	public int healthLeftRope = 4 * 2;
	public int healthRightRope = 4 * 2;
	public int health = 16;
	private boolean isRopeLeft = true;
	private boolean isRopeRight = true;
	private boolean isHead = true;
	private int countEye = 0;
	private int countMouth = 0;
	private int countRope = 0;
	private int countAngle = 0;
	/**
	 * One angle in degrees per moving chain segment: segment i uses `angle[i-1]`. The values are
	 * kept in 0 to 360 by `updateAngle`.
	 */
	private float[] angle = new float[4];
	/**
	 * Per-update angle change for each segment. Only index 0 is driven directly; the others follow
	 * it with a lag.
	 */
	private float[] angleAdd = new float[4];
	private Random rd = new Random();
	/**
	 * Round-robin cursor over chain bullets 0 to 6, shared by both chains.
	 */
	private int lastIndex = 0;
	private int countFire1 = 0;
	private int countFire2 = 0;
	/**
	 * Pivot centres of the two chains, set by `create2` and used by `updateRopeLeft` and
	 * `updateRopeRight`.
	 */
	private float centerRopeLeftX;
	private float centerRopeLeftY;
	private float centerRopeRightX;
	private float centerRopeRightY;

	public FinalMonster3(GameScreen2D gameScreen) {
		// With the sine subtracted from y in the chain update, 270 degrees places each segment
		// straight below its pivot, so the chains start hanging down.
		Arrays.fill(angle, 270);
		Arrays.fill(angleAdd, 0);
		myGameScreen = gameScreen;
		onloadResource();
	}

	/**
	 * `setAssetBasePath` is static on the factory, so the path set here stays in effect for any
	 * later asset loads elsewhere. Each atlas matches its image size. The rope atlas is split into
	 * two 32x32 tiles: tile 0 is a plain segment and tile 1 is the tip.
	 */
	private void onloadResource() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils
				.getAssetBasePathByMode("boss/"));

		bodyAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 224, 320, TextureOptions.BILINEAR);
		bodyRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bodyAtlas, myGameScreen.mainGame
						.getAssets(), "boss3-body.png", 0, 0, 1, 1);
		bodyAtlas.load();

		headAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 96, 128, TextureOptions.BILINEAR);
		headRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(headAtlas, myGameScreen.mainGame
						.getAssets(), "boss3-head.png", 0, 0, 1, 1);
		headAtlas.load();

		headExpAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 64, 64, TextureOptions.BILINEAR);
		headExpRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(headExpAtlas, myGameScreen.mainGame
						.getAssets(), "boss3-headExp.png", 0, 0, 1, 1);
		headExpAtlas.load();

		mouthAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 32, 96, TextureOptions.BILINEAR);
		mouthRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mouthAtlas, myGameScreen.mainGame
						.getAssets(), "boss3-mouth.png", 0, 0, 1, 1);
		mouthAtlas.load();

		eyeAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
		eyeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(eyeAtlas, myGameScreen.mainGame
						.getAssets(), "boss3-eye.png", 0, 0, 1, 1);
		eyeAtlas.load();

		ropeAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 32, 64, TextureOptions.BILINEAR);
		ropeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(ropeAtlas, myGameScreen.mainGame
						.getAssets(), "boss3-rope.png", 0, 0, 1, 2);
		ropeAtlas.load();

		doorAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 64, 192, TextureOptions.BILINEAR);
		doorRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(doorAtlas, myGameScreen.mainGame
						.getAssets(), "boss3-door.png", 0, 0, 1, 1);
		doorAtlas.load();

		bulletAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 36, 36, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletAtlas, myGameScreen.mainGame
						.getAssets(), "boss3-bullet.png", 0, 0, 1, 1);
		bulletAtlas.load();
	}

	/**
	 * Lays out the fixed parts relative to (x, y). The left halves sit to the left of x+224 and
	 * the right halves start at x+224, flipped, so the figure mirrors about that seam. The
	 * exploded head, mouth, eyes and doors start hidden and are shown later by `update2`,
	 * `updateMouth` and `testCollideBullet`.
	 */
	public void create(float x, float y) {
		bodyLeftSprite = new AnimatedSprite(x, y + 64, bodyRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(bodyLeftSprite);

		bodyRightSprite = new AnimatedSprite(x + 224, y + 64, bodyRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(bodyRightSprite);
		bodyRightSprite.setFlippedHorizontal(true);

		headLeftSprite = new AnimatedSprite(x + 128, y, headRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(headLeftSprite);

		headRightSprite = new AnimatedSprite(x + 224, y, headRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(headRightSprite);
		headRightSprite.setFlippedHorizontal(true);

		headExpLeftSprite = new AnimatedSprite(x + 160, y + 64, headExpRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(headExpLeftSprite);

		headExpRightSprite = new AnimatedSprite(x + 224, y + 64, headExpRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(headExpRightSprite);
		headExpRightSprite.setFlippedHorizontal(true);
		headExpLeftSprite.setVisible(false);
		headExpRightSprite.setVisible(false);

		mouthLeftSprite = new AnimatedSprite(x + 192, y + 64, mouthRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mouthLeftSprite);
		mouthLeftSprite.setVisible(false);

		mouthRightSprite = new AnimatedSprite(x + 224, y + 64, mouthRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mouthRightSprite);
		mouthRightSprite.setFlippedHorizontal(true);
		mouthRightSprite.setVisible(false);

		eyeLeftSprite = new AnimatedSprite(x + 160, y + 32, eyeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(eyeLeftSprite);
		eyeLeftSprite.setVisible(false);

		// The extra 32 mirrors the left eye about the seam: the left eye covers x+160..x+192 and
		// the right eye covers x+256..x+288.
		eyeRightSprite = new AnimatedSprite(x + 32 + 224, y + 32, eyeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(eyeRightSprite);
		eyeRightSprite.setFlippedHorizontal(true);
		eyeRightSprite.setVisible(false);

		doorLeftSprite = new AnimatedSprite(x + 160, y + 192, doorRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorLeftSprite);
		doorLeftSprite.setVisible(false);

		doorRightSprite = new AnimatedSprite(x + 224, y + 192, doorRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorRightSprite);
		// Left unflipped here; it is flipped when the doors are revealed at the boss's death.
		doorRightSprite.setFlippedHorizontal(false);
		doorRightSprite.setVisible(false);
	}

	/**
	 * Builds the two chains, twelve hidden explosion sprites and the ten-bullet pool. Left pivot
	 * example with 32x32 segments: column x+96, first segment top y+128, so the pivot centre is
	 * (x+112, y+144). The right column at x+320 gives (x+336, y+144).
	 */
	public void create2(float x, float y) {
		float cx = x + 96;
		float cy = y + 128;
		centerRopeLeftX = cx + 16;
		centerRopeLeftY = cy + 16;
		float rx = x + 224 + 96;
		centerRopeRightX = rx + 16;
		centerRopeRightY = cy + 16;

		// Stacks segments 0 to 3 at 32 px steps as a starting layout. After this loop cy is y+256,
		// where the tip goes. `updateRopeLeft` and `updateRopeRight` later move segments 1 to 4,
		// while segment 0 stays put.
		for (int i = 0; i < 4; i++, cy += 32) {
			ropeLeftSprite[i] = new AnimatedSprite(cx, cy, ropeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(ropeLeftSprite[i]);

			ropeRightSprite[i] = new AnimatedSprite(rx, cy, ropeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(ropeRightSprite[i]);
		}

		ropeLeftSprite[4] = new AnimatedSprite(cx, cy, ropeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(ropeLeftSprite[4]);
		ropeLeftSprite[4].setCurrentTileIndex(1);

		ropeRightSprite[4] = new AnimatedSprite(rx, cy, ropeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(ropeRightSprite[4]);
		ropeRightSprite[4].setCurrentTileIndex(1);

		for (int i = 0; i < 12; i++) {
			explodeSprite[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(explodeSprite[i]);
			explodeSprite[i].setVisible(false);
		}

		for (int i = 0; i < 10; i++) {
			bulletSprite[i] = new AnimatedSprite(0, 0, bulletRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
			// Every bullet gets an 8x8 dynamic box body, but only bullets 7 to 9 are linked to
			// their sprites, so only those are positioned by the simulation.
			bulletBody[i] = PhysicsFactory.createBoxBody(
					myGameScreen.getPhysicsWorld(), 0, 0, 8, 8,
					BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);

			// bullets 7..9 come from the mouth and are moved by physics
			if (i >= 7) {
				// The connector copies the body's position but not its rotation (the `true`,
				// `false` flags), so the +30 degree spin applied in `updateBullet` stays visible.
				myGameScreen
						.getPhysicsWorld()
						.registerPhysicsConnector(
								new PhysicsConnector(bulletSprite[i],
										bulletBody[i], true, false) {
									@Override
									public void onUpdate(float pSecondsElapsed) {
										try {
											super.onUpdate(pSecondsElapsed);
										} catch (Exception ex) {
										}
									}
								});
			}
			// Bodies start inactive and asleep so they take no part in the simulation until
			// `updateMouth` launches them.
			bulletBody[i].setActive(false);
			bulletBody[i].setAwake(false);
			bulletSprite[i].setVisible(false);
		}
	}

	/**
	 * Call once per game update. Nothing runs until the camera's top edge is above y = 448, which
	 * keeps the boss idle until it is in view.
	 */
	public void update() {
		if (myGameScreen.getCamera().getYMin() < 448) {
			update2();
		}
	}

	/**
	 * Order per update: mouth or head-explosion cleanup, chain angles, chain motion or
	 * chain-explosion cleanup, bullet motion, eye flash, then hit tests. Once the head is gone,
	 * the mouth and eyes stop.
	 */
	private void update2() {
		if (isHead) {
			updateMouth();
		} else {
			// Explosions loop, so each one is hidden when it reaches its long last tile (6); this
			// makes it play only once.
			if (explodeSprite[10].isVisible()
					&& explodeSprite[10].getCurrentTileIndex() == 6) {
				explodeSprite[10].setVisible(false);
			}
		}
		updateAngle();
		if (isRopeLeft)
			updateRopeLeft();
		else {
			for (int i = 0; i < 5; i++)
				if (explodeSprite[i].isVisible()
						&& explodeSprite[i].getCurrentTileIndex() == 6) {
					explodeSprite[i].setVisible(false);
				}
		}

		if (isRopeRight)
			updateRopeRight();
		else {
			for (int i = 5; i < 10; i++)
				if (explodeSprite[i].isVisible()
						&& explodeSprite[i].getCurrentTileIndex() == 6) {
					explodeSprite[i].setVisible(false);
				}
		}
		updateBullet();

		if (isHead) {
			countEye = (countEye + 1) % countEyeMax;
			// `countEye` cycles 0 to 9, so the eyes are visible only on the update where it equals
			// 1.
			if (countEye == 1) {
				eyeLeftSprite.setVisible(true);
				eyeRightSprite.setVisible(true);
			} else {
				eyeLeftSprite.setVisible(false);
				eyeRightSprite.setVisible(false);
			}
		}

		testCollideBullet();
	}

	/**
	 * A new swing direction is chosen only while angle[0] sits on a multiple of 90: k = 0 keeps
	 * the current step, 1 sets +6 and 2 sets -6. Steps of 6 from 270 reach each multiple of 90
	 * after 15 updates, and exactly 360 is not wrapped, so such checkpoints recur.
	 */
	private void updateAngle() {
		countAngle = (countAngle + 1) % countAngleMax;
		if (((int) angle[0]) % 90 == 0) {
			int k = rd.nextInt(3);
			if (k == 1)
				angleAdd[0] = ADD_ANGLE;
			else if (k == 2)
				angleAdd[0] = -ADD_ANGLE;
		}
		// Runs from 3 down so each segment averages with its predecessor's value from the previous
		// update. Example after angleAdd[0] becomes 6: angleAdd[1] goes 3, then 4.5. angleAdd[2]
		// goes 0, then 1.5. Outer segments therefore trail the inner ones, which gives the chain
		// its whip.
		for (int i = 3; i > 0; i--) {
			angleAdd[i] = (angleAdd[i] + angleAdd[i - 1]) * 0.5f;
		}

		for (int i = 0; i < 4; i++) {
			angle[i] += angleAdd[i];
			if (angle[i] > 360)
				angle[i] -= 360;
			else if (angle[i] < 0)
				angle[i] += 360;
		}
	}

	/**
	 * Returns 1, 2, …, 6, 0 and repeats. Because both chains share it, a new shot can take a
	 * bullet that is still in flight and restart it from a tip.
	 */
	private int getIndex() {
		lastIndex = (lastIndex + 1) % 7;
		return lastIndex;
	}

	/**
	 * Segment i is centred 30·i px from the pivot along `angle[i-1]`. The sine is subtracted
	 * because screen y grows downward. Example at 270°: cos = 0 and sin = -1, so the centre is
	 * (pivotX, pivotY + 30·i). Subtracting 16 turns the centre into the 32x32 sprite's top-left
	 * corner. Segment 0 being hidden means the chain has broken.
	 */
	private void updateRopeLeft() {
		if (ropeLeftSprite[0].isVisible()) {
			for (int i = 1; i < 5; i++) {
				float cx = (float) (centerRopeLeftX + i * 30
						* Math.cos(angle[i - 1] * Math.PI / 180));
				float cy = (float) (centerRopeLeftY - i * 30
						* Math.sin(angle[i - 1] * Math.PI / 180));
				ropeLeftSprite[i].setPosition(cx - 16, cy - 16);
			}

			countFire1 = (countFire1 + 1 + rd.nextInt(2)) % countFireMax;
			if (countFire1 == countFireMax / 2) {
				System.out
						.println("SINGGGGGGGGGGGGGGGGGGGGGGGGGG");
				int index = getIndex();
				bulletSprite[index].setVisible(true);
				// The bullet starts at the tip's top-left corner; `updateBullet` moves it from
				// there.
				bulletSprite[index].setPosition(ropeLeftSprite[4]);
			}
		}
	}

	private void updateRopeRight() {
		if (ropeRightSprite[0].isVisible()) {
			for (int i = 1; i < 5; i++) {
				// Mirror of `updateRopeLeft`: the cosine term is subtracted, so the right chain
				// swings opposite to the left one from the same angles.
				float cx = (float) (centerRopeRightX - i * 30
						* Math.cos(angle[i - 1] * Math.PI / 180));
				float cy = (float) (centerRopeRightY - i * 30
						* Math.sin(angle[i - 1] * Math.PI / 180));
				ropeRightSprite[i].setPosition(cx - 16, cy - 16);
			}

			countFire2 = (countFire2 + 1 + rd.nextInt(2)) % countFireMax;
			if (countFire2 == countFireMax / 2) {
				int index = getIndex();
				bulletSprite[index].setVisible(true);
				bulletSprite[index].setPosition(ropeRightSprite[4]);
			}
		}
	}

	/**
	 * Chain bullets 0 to 6 drift 1 px toward the player's centre x each update while falling 1.5
	 * px. They are hidden once below the camera's bottom, or on a box-overlap hit that reports a
	 * collision to the player. Mouth bullets 7 to 9 are moved by physics and are only spun,
	 * checked and retired here.
	 */
	private void updateBullet() {
		for (int i = 0; i < 7; i++) {
			if (bulletSprite[i].isVisible()) {
				bulletSprite[i].setRotation(bulletSprite[i].getRotation() + 30);
				if (bulletSprite[i].getX() + bulletSprite[i].getWidth() / 2 < myGameScreen.mainCharacter
						.getCenterX()) {
					bulletSprite[i].setPosition(bulletSprite[i].getX()
							+ FinalMonster3.addX, bulletSprite[i].getY()
							+ FinalMonster3.addY);
				} else {
					bulletSprite[i].setPosition(bulletSprite[i].getX()
							- FinalMonster3.addX, bulletSprite[i].getY()
							+ FinalMonster3.addY);
				}
				if (bulletSprite[i].getY() > myGameScreen.getCamera().getYMax()) {
					bulletSprite[i].setVisible(false);
				}

				// Axis-aligned overlap test: the centres must be closer than the sum of
				// half-widths on x and the sum of half-heights on y.
				if ((Math.abs(bulletSprite[i].getX() + bulletSprite[i].getWidth()
						/ 2 - myGameScreen.mainCharacter.getCenterX()) < bulletSprite[i]
						.getWidth()
						/ 2 + myGameScreen.mainCharacter.getRadiusX())
						&& (Math.abs(bulletSprite[i].getY()
								+ bulletSprite[i].getHeight() / 2
								- myGameScreen.mainCharacter.getCenterY()) < bulletSprite[i]
								.getHeight()
								/ 2 + myGameScreen.mainCharacter.getRadiusY())) {
					bulletSprite[i].setVisible(false);
					myGameScreen.mainCharacter.getCollision();
				}
			}
		}

		for (int i = 7; i < 10; i++)
			if (bulletSprite[i].isVisible()) {
				bulletSprite[i].setRotation(bulletSprite[i].getRotation() + 30);
				// A mouth bullet is launched with y velocity 0.2. It is retired as soon as that
				// velocity is no longer positive, so it never comes back in the opposite
				// direction.
				if (bulletBody[i].getLinearVelocity().y <= 0) {
					bulletBody[i].setAwake(false);
					bulletBody[i].setActive(false);
					bulletSprite[i].setVisible(false);
				}
				if ((Math.abs(bulletSprite[i].getX() + bulletSprite[i].getWidth()
						/ 2 - myGameScreen.mainCharacter.getCenterX()) < bulletSprite[i]
						.getWidth()
						/ 2 + myGameScreen.mainCharacter.getRadiusX())
						&& (Math.abs(bulletSprite[i].getY()
								+ bulletSprite[i].getHeight() / 2
								- myGameScreen.mainCharacter.getCenterY()) < bulletSprite[i]
								.getHeight()
								/ 2 + myGameScreen.mainCharacter.getRadiusY())) {
					bulletSprite[i].setVisible(false);
					bulletBody[i].setAwake(false);
					bulletBody[i].setActive(false);
					myGameScreen.mainCharacter.getCollision();
				}
			}
	}

	/**
	 * `countMouth` cycles 0 to 99. At 1 the mouth opens and the three physics bullets are
	 * launched; at 25 it closes.
	 */
	private void updateMouth() {
		countMouth = (countMouth + 1) % countMouthMax;
		if (countMouth == 1) {
			mouthLeftSprite.setVisible(true);
			mouthRightSprite.setVisible(true);

			for (int i = 7; i < 10; i++) {
				System.out.println(
						"SINH VI\u00CAN \u0110A\u0323N BOSS3 CO\u0301 SO\u0301 HI\u00CA\u0323U "
								+ i);
				bulletBody[i].setAwake(false);
				bulletBody[i].setActive(false);
				// The body is deactivated before `setTransform` and reactivated after it, so it
				// restarts cleanly at the new spot. The division by 32 converts pixels to physics
				// units. The spawn x is the seam (mouth x+192 plus 32 = x+224), offset by
				// 10·(i-8), which gives -10, 0 and +10 px.
				bulletBody[i].setTransform(((mouthLeftSprite.getX() + 32 + 10
						* (i - 8))
						/ 32),
						((mouthLeftSprite.getY() + 32) / 32),
						0);

				bulletBody[i].setAwake(true);
				bulletBody[i].setActive(true);
				bulletSprite[i].setPosition(mouthLeftSprite.getX() + 32 + 10
						* (i - 8), mouthLeftSprite.getY() + 32);
				bulletSprite[i].setVisible(true);
				bulletSprite[i].setPosition(mouthLeftSprite.getX() + 32 + 10
						* (i - 8), mouthLeftSprite.getY() + 32);
				// Horizontal speeds of -4, 0 and 4 spread the three bullets left, straight and
				// right.
				bulletBody[i].setLinearVelocity((i - 8) * 4, 0.2f);
			}
		}
		if (countMouth == countMouthMax / 4) {
			mouthLeftSprite.setVisible(false);
			mouthRightSprite.setVisible(false);
		}
	}

	// COLLISION
	private void testCollideBullet() {
		// Each of the player's ten bullets in the six regular arrays can score at most one hit per
		// update. A bullet that hits is hidden so it cannot hit again.
		for (int i = 0; i < 10; i++) {
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
		}
		testBulletF();
		// `headLeftSprite` is hidden in this block, so the death sequence runs only once. Setting
		// both chain health values to 0 makes the two blocks below break any chain still standing,
		// in this same call.
		if (health <= 0 && headLeftSprite.isVisible()) {
			healthLeftRope = 0;
			healthRightRope = 0;

			headLeftSprite.setVisible(false);
			headRightSprite.setVisible(false);
			headExpLeftSprite.setVisible(true);
			headExpRightSprite.setVisible(true);

			myGameScreen.destroyMap();
			// The head explosion (index 10) is centred on the head hit box, and `update2` hides it
			// at tile 6.
			explodeSprite[10].setVisible(true);
			explodeSprite[10].setPosition(getCenterX()
					- explodeSprite[10].getWidth() / 2, getCenterY()
					- explodeSprite[10].getHeight() / 2);
			explodeSprite[10].setCurrentTileIndex(0);
			explodeSprite[10].animate(FinalMonster3.ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();

			// Clearing `isHead` stops the mouth cycle and the eye flash in `update2`.
			isHead = false;
			doorLeftSprite.setVisible(true);
			doorRightSprite.setVisible(true);
			doorRightSprite.setFlippedHorizontal(true);
		}

		// `isRopeLeft` turns false here, so a chain breaks only once. Each hidden segment gets its
		// own explosion sprite at its last position.
		if (healthLeftRope <= 0 && isRopeLeft) {
			if (ropeLeftSprite[0].isVisible()) {
				isRopeLeft = false;
				for (int i = 0; i < 5; i++) {
					ropeLeftSprite[i].setVisible(false);
					explodeSprite[i].setVisible(true);
					explodeSprite[i].setCurrentTileIndex(0);
					explodeSprite[i].animate(FinalMonster3.ANIMATE_EXP, 0, 6, true);
					myGameScreen.soundExplode.play();
					explodeSprite[i].setPosition(ropeLeftSprite[i]);
				}
			}
		}
		if (healthRightRope <= 0 && isRopeRight) {
			if (ropeRightSprite[0].isVisible()) {
				isRopeRight = false;
				for (int i = 0; i < 5; i++) {
					ropeRightSprite[i].setVisible(false);
					explodeSprite[i + 5].setVisible(true);
					explodeSprite[i + 5].setCurrentTileIndex(0);
					explodeSprite[i + 5].setPosition(ropeRightSprite[i]);
					explodeSprite[i + 5].animate(FinalMonster3.ANIMATE_EXP, 0, 6,
							true);
					myGameScreen.soundExplode.play();
				}
			}
		}
	}

	/**
	 * An F bullet's hit point lies 24 px from its sprite centre, at an angle of k·tile degrees,
	 * where k is -45, or 45 when the sprite is flipped. Example: unflipped at tile 2 gives -90°,
	 * so the point is 24 px above the centre. Each bullet tests the head box, then the left tip,
	 * then the right tip with an 8 px margin, and scores only the first match. After the head is
	 * hidden, no F bullet scores.
	 */
	private void testBulletF() {
		for (int i = 0; i < 10; i++) {
			if (headRightSprite.isVisible()
					&& myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int k = -45;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.isFlippedHorizontal())
					k = -k;
				float x = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getWidth() / 2 + 24 * Math.cos(k
						* myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getCurrentTileIndex() * Math.PI / 180));
				float y = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getHeight() / 2 + 24 * Math.sin(k
						* myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getCurrentTileIndex() * Math.PI / 180));

				if (Math.abs(getCenterX() - x) <= getRadiusX() + 8
						&& Math.abs(getCenterY() - y) <= getRadiusY() + 8) {
					health -= 1;
					myGameScreen.mainCharacter.explodeBullet(x, y);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				} else if (ropeLeftSprite[0].isVisible()
						&& Math.abs(ropeLeftSprite[4].getX()
								+ ropeLeftSprite[4].getWidth() / 2 - x) <= ropeLeftSprite[4]
								.getWidth()
								/ 2 + 8
						&& Math.abs(ropeLeftSprite[4].getY()
								+ ropeLeftSprite[4].getHeight() / 2 - y) <= ropeLeftSprite[4]
								.getHeight()
								/ 2 + 8) {
					healthLeftRope -= 1;
					myGameScreen.mainCharacter.explodeBullet(x, y);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				} else if (ropeRightSprite[0].isVisible()
						&& Math.abs(ropeRightSprite[4].getX()
								+ ropeRightSprite[4].getWidth() / 2 - x) <= ropeRightSprite[4]
								.getWidth()
								/ 2 + 8
						&& Math.abs(ropeRightSprite[4].getY()
								+ ropeRightSprite[4].getHeight() / 2 - y) <= 8 + ropeRightSprite[4]
								.getHeight() / 2) {
					healthRightRope -= 1;
					myGameScreen.mainCharacter.explodeBullet(x, y);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * Returns true when the bullet hit the head or a chain tip and should be consumed. Each hit
	 * takes 1 from the matching health value, and the head is tested first. Every test is a box
	 * overlap between the bullet and the target. It returns false for hidden bullets and for every
	 * bullet once the head is hidden.
	 */
	private boolean testBulletSprite(AnimatedSprite bullet) {
		if (bullet.isVisible() && headRightSprite.isVisible()) {
			if ((Math.abs(bullet.getX() + bullet.getWidth() / 2 - getCenterX()) < getRadiusX()
					+ bullet.getWidth() / 2)
					&& (Math.abs(bullet.getY() + bullet.getHeight() / 2
							- getCenterY()) < getRadiusY() + bullet.getHeight() / 2)) {
				health -= 1;
				myGameScreen.mainCharacter.explodeBullet(bullet.getX()
						+ bullet.getWidth() / 2, bullet.getY()
						+ bullet.getHeight() / 2);
				return true;
			} else if (ropeLeftSprite[0].isVisible()
					&& (Math.abs(bullet.getX() + bullet.getWidth() / 2
							- ropeLeftSprite[4].getX() - ropeLeftSprite[4].getWidth()
							/ 2) < ropeLeftSprite[4].getWidth() / 2 + bullet.getWidth()
							/ 2)
					&& (Math.abs(bullet.getY() + bullet.getHeight() / 2
							- ropeLeftSprite[4].getY() - ropeLeftSprite[4]
							.getHeight() / 2) < ropeLeftSprite[4].getHeight() / 2
							+ bullet.getHeight() / 2)) {
				healthLeftRope -= 1;
				myGameScreen.mainCharacter.explodeBullet(bullet.getX()
						+ bullet.getWidth() / 2, bullet.getY()
						+ bullet.getHeight() / 2);
				return true;
			} else if (ropeRightSprite[0].isVisible()
					&& (Math.abs(bullet.getX() + bullet.getWidth() / 2
							- ropeRightSprite[4].getX() - ropeRightSprite[4]
							.getWidth() / 2) < ropeRightSprite[4].getWidth() / 2
							+ bullet.getWidth() / 2)
					&& (Math.abs(bullet.getY() + bullet.getHeight() / 2
							- ropeRightSprite[4].getY() - ropeRightSprite[4]
							.getHeight() / 2) < ropeRightSprite[4].getHeight() / 2
							+ bullet.getHeight() / 2)) {
				healthRightRope -= 1;
				myGameScreen.mainCharacter.explodeBullet(bullet.getX()
						+ bullet.getWidth() / 2, bullet.getY()
						+ bullet.getHeight() / 2);
				return true;
			}
		}
		return false;
	}

	/**
	 * Two thirds of the head width. With the 96 px head this is 64, so the hit box spans 64 px
	 * either side of the seam.
	 */
	private float getRadiusX() {
		return headRightSprite.getWidth() * 2 / 3;
	}

	private float getRadiusY() {
		return headRightSprite.getHeight() / 2;
	}

	/**
	 * The right head's left edge is the seam at x+224, which is the centre of the mirrored head.
	 */
	private float getCenterX() {
		return headRightSprite.getX();
	}

	/**
	 * Half of the head height below its top: 64 px for the 128 px head.
	 */
	private float getCenterY() {
		return headRightSprite.getY() + headRightSprite.getHeight() / 2;
	}

	// UNLOAD
	public void unload() {
		// The null checks cover atlases that were never created.
		if (bodyAtlas != null)
			bodyAtlas.unload();
		if (headAtlas != null)
			headAtlas.unload();
		if (headExpAtlas != null)
			headExpAtlas.unload();
		if (mouthAtlas != null)
			mouthAtlas.unload();
		if (eyeAtlas != null)
			eyeAtlas.unload();
		if (ropeAtlas != null)
			ropeAtlas.unload();
		if (doorAtlas != null)
			doorAtlas.unload();
		if (bulletAtlas != null)
			bulletAtlas.unload();

		// `update` and the hit tests read these fields, so neither may be called after `unload`.
		bodyLeftSprite = null;
		headLeftSprite = null;
		headExpLeftSprite = null;
		mouthLeftSprite = null;
		eyeLeftSprite = null;
		doorLeftSprite = null;

		bodyRightSprite = null;
		headRightSprite = null;
		headExpRightSprite = null;
		mouthRightSprite = null;
		eyeRightSprite = null;
		doorRightSprite = null;

		ropeLeftSprite = null;
		ropeRightSprite = null;
		explodeSprite = null;
		bulletSprite = null;
		bulletBody = null;
		isUseBullet = null;
		angle = null;
		angleAdd = null;
		rd = null;
	}
}
