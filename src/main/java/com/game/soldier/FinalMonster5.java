/*
 * Runs one boss enemy of a 2D shooter. The constructor loads textures, and create() builds the
 * craft, its explosion, ten UFO sprites and ten bullets backed by physics bodies. create() must
 * run before update(), since every sprite is null until then. Once the camera centre reaches the
 * spawn point, each update() drives a state machine: the craft waits hidden, unfolds at a random
 * corner, fires, then folds away. Firing alternates bullets and circling UFOs. The player's shots
 * are tested against the craft and the UFOs, and when health runs out the craft explodes and
 * action() stops.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class FinalMonster5 {
	private static final int nUfo = 10;
	private static final int nBullet = 10;
	/**
	 * Durations in milliseconds for explosion tiles 0 to 6. The last frame is held for 6000 ms so
	 * update code can hide the sprite when it reaches tile 6, before the animation loops.
	 */
	private static final long[] ANIMATED_EXP = new long[] { 60, 60, 60, 60,
			60, 60, 6000 };
	/**
	 * Frame durations for craft tiles 10 and 11, looped while the craft is firing.
	 */
	private static final long[] ANIMATED_FIRE = new long[] { 75, 75 };
	/**
	 * Pixels a UFO moves on each update.
	 */
	private static final int addXY = 4;
	/**
	 * Number of action() calls the craft stays hidden before it appears again.
	 */
	private static final int countHiddenMax = 50;
	/**
	 * Number of action() calls spent firing. checkUpdate keeps counting across phases, so these
	 * 100 calls cover three or four bullet shots and as many UFO launches.
	 */
	private static final int countFireMax = 100;
	/**
	 * Craft states, stored in myStt and handled by action().
	 */
	private static final int STT_HIDDEN = 1;
	private static final int STT_APPEAR = 2;
	private static final int STT_HIDING = 3;
	private static final int STT_FIRE = 4;
	private static final int STT_UFO_MOVE = 1;
	private static final int STT_UFO_EXP = 2;
	private static final int STT_UFO_WAIT = 3;
	private BitmapTextureAtlas craftAtlas;
	private TiledTextureRegion craftRegion;
	private AnimatedSprite craftSprite, expCraftSprite;
	private BitmapTextureAtlas ufoAtlas;
	private TiledTextureRegion ufoRegion;
	private BitmapTextureAtlas bulletAtlas;
	private TiledTextureRegion bulletRegion;
	/**
	 * Countdowns for the hidden and firing phases, refilled when each phase starts.
	 */
	private int countHidden = 0, countFire = 0;
	private AnimatedSprite bulletSprite[] = new AnimatedSprite[nBullet];
	private AnimatedSprite ufoSprite[] = new AnimatedSprite[nUfo];
	private AnimatedSprite expUfoSprite[] = new AnimatedSprite[nUfo];
	private Body bulletBody[] = new Body[nBullet];
	/**
	 * Per-UFO travel direction, chosen at random when the UFO is launched and read by updateUfo().
	 */
	private boolean[] isClockwise = new boolean[nUfo];
	private int[] sttUfo = new int[nUfo];
	/**
	 * Four corner positions for the craft, filled by create().
	 */
	private float[] postX = new float[4], postY = new float[4];
	private int myStt;
	/**
	 * neoDown is the Y value past which a descending UFO stops moving down and turns sideways.
	 */
	private float neoLeft = 0, neoRight = 0, neoDown = 0;
	private Random rd = new Random();
	/**
	 * Counts fire() calls modulo 30 to space out the shots.
	 */
	private int checkUpdate = 0;
	/**
	 * Set when health runs out; it stops action() and blocks further hits on the craft.
	 */
	private boolean isDie = false;
	/**
	 * Hits the craft can take; each player bullet that reaches it subtracts one.
	 */
	public int health = 30;
	/**
	 * Round-robin cursor for the next UFO slot.
	 */
	private int lastUfo = 0;
	private GameScreen2D myGameScreen;
	

	/**
	 * Starts in the hidden state with a full countdown, so the craft first appears after 50 active
	 * updates.
	 */
	public FinalMonster5(GameScreen2D gameScreen) {
		this.myGameScreen = gameScreen;
		myStt = STT_HIDDEN;
		countHidden = countHiddenMax;
		onloadResource();
	}

	/**
	 * Each region is cut into equal tiles across its atlas. The craft atlas is 1308 wide with 12
	 * columns, giving 109-pixel frames. The UFO atlas is 129 wide with 3 columns, giving 43-pixel
	 * frames. The bullet is a single tile.
	 */
	private void onloadResource() {
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath(GameUtils.getAssetBasePathByMode("boss/"));

		craftAtlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 1308, 116,
				TextureOptions.BILINEAR);
		craftRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(craftAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss5-craft.png", 0, 0, 12, 1);
		craftAtlas.load();

		ufoAtlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 129, 31,
				TextureOptions.BILINEAR);
		ufoRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(ufoAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss5-ufo.png", 0, 0, 3, 1);
		ufoAtlas.load();

		bulletAtlas = new BitmapTextureAtlas(
				myGameScreen.getEngine().getTextureManager(), 30, 30,
				TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss1-bullet.png", 0, 0, 1, 1);
		bulletAtlas.load();

	}

	/**
	 * Every sprite is created at (X, Y), attached to the scene and hidden. Later code turns
	 * visibility on and off instead of creating or removing objects.
	 */
	public void create(float X, float Y) {
		// Explode
		expCraftSprite = new AnimatedSprite(X, Y,
				myGameScreen.explodeRegion, myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expCraftSprite);
		expCraftSprite.setSize(110, 110);
		expCraftSprite.setVisible(false);
		
		craftSprite = new AnimatedSprite(X, Y,
				craftRegion, myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(craftSprite);
		craftSprite.setVisible(false);
		
		// Corners of a 256 by 192 area whose top-left is (X, Y). With a 109 by 116 craft, postX[2]
		// = X + 147 and postY[1] = Y + 76.
		postX[0] = X;
		postY[0] = Y;
		postX[1] = X;
		postY[1] = Y + 192 - craftSprite.getHeight();
		postX[2] = X + 256 - craftSprite.getWidth();
		postY[2] = Y;
		postX[3] = X + 256 - craftSprite.getWidth();
		postY[3] = Y + 192 - craftSprite.getHeight();
		

		// With these values, neoDown = Y + 288.
		neoLeft = X - 32;
		neoRight = X + 64 * 5;
		neoDown = Y + 64 * 4 + 32;

		for (int i = 0; i < nUfo; i++) {
			// Explode UFO
			expUfoSprite[i] = new AnimatedSprite(X, Y, myGameScreen.explodeRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(
					expUfoSprite[i]);
			expUfoSprite[i].setVisible(false);
			
			// UFO
			ufoSprite[i] = new AnimatedSprite(X, Y, ufoRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(
					ufoSprite[i]);
			ufoSprite[i].setVisible(false);
			sttUfo[i] = STT_UFO_WAIT;
		}

		for (int i = 0; i < nBullet; i++) {
			bulletSprite[i] = new AnimatedSprite(X, Y,
					bulletRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(
					bulletSprite[i]);
			bulletSprite[i].setVisible(false);

			// Each bullet is an 8 by 8 dynamic box. Its mask is replaced with MASKBITS_CIRCLE,
			// which limits the bodies it can collide with.
			bulletBody[i] = PhysicsFactory.createBoxBody(
					myGameScreen.getPhysicsWorld(), 0, 0, 8, 8,
					BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);
			Filter filter;
			filter = bulletBody[i].getFixtureList().get(0).getFilterData();
			filter.maskBits = GameScreen2D.MASKBITS_CIRCLE;
			bulletBody[i].getFixtureList().get(0).setFilterData(filter);
			// The connector copies the body position, but not its rotation, onto the sprite. Any
			// exception during that copy is swallowed so the physics step continues.
			myGameScreen.getPhysicsWorld()
					.registerPhysicsConnector(
							new PhysicsConnector(bulletSprite[i],
									bulletBody[i], true, false) {
								@Override
								public void onUpdate(float pSecondsElapsed) {
									try {
										super.onUpdate(pSecondsElapsed);
									} catch (Exception e) {

									}
								}
							});
			// Bodies start inactive and asleep, so they do not simulate until fire() wakes them.
			bulletBody[i].setActive(false);
			bulletBody[i].setAwake(false);
		}
	}

	public void create2(float X, float Y) {
		
	}

	/**
	 * Nothing happens until the camera centre reaches the first corner's X. After death, bullets
	 * and UFOs still move and collide. The craft explosion is hidden on its long final tile.
	 */
	public void update() {
		if (postX[0] <= myGameScreen.getCamera().getCenterX()) {
			if (!isDie)
				action();
			updateBullet();
			updateUfo();
			testCollideBullet();
			if (isDie
					&& expCraftSprite.isVisible()
					&& expCraftSprite.getCurrentTileIndex() == 6) {
				expCraftSprite.setVisible(false);
			}
		}
	}

	/**
	 * Advances the craft by one step per call. Each state either counts down or steps a tile
	 * before moving to the next state.
	 */
	private void action() {
		switch (myStt) {
		case STT_HIDDEN:
			if (countHidden > 0) {
				countHidden--;
				return;
			}
			myStt = STT_APPEAR;
			craftSprite.setVisible(true);
			// 20 is a multiple of 4, so each corner gets five of the twenty values and is equally
			// likely.
			int i = rd.nextInt(20) % 4;
			craftSprite.setCurrentTileIndex(0);
			craftSprite.setPosition(postX[i], postY[i]);
			break;

		case STT_APPEAR:
			// The craft unfolds one tile per call, from 0 to 10, then loops tiles 10 and 11 while
			// firing.
			if (craftSprite.getCurrentTileIndex() < 10) {
				craftSprite.setCurrentTileIndex(craftSprite
						.getCurrentTileIndex() + 1);
			} else {
				myStt = STT_FIRE;
				craftSprite
						.animate(ANIMATED_FIRE, 10, 11, true);
				countFire = countFireMax;
			}
			break;

		case STT_FIRE:
			if (countFire > 0) {
				countFire--;
				fire();
			} else {
				myStt = STT_HIDING;
				// After stopAnimation the tile stays at 10 or 11, and the hiding state counts down
				// from there.
				craftSprite.stopAnimation();
			}
			break;

		// The craft folds back one tile per call until tile 0. Then it hides and restarts the
		// countdown.
		case STT_HIDING:
			if (craftSprite.getCurrentTileIndex() > 0) {
				craftSprite.setCurrentTileIndex(craftSprite
						.getCurrentTileIndex() - 1);
			} else {
				craftSprite.setVisible(false);
				myStt = STT_HIDDEN;
				countHidden = countHiddenMax;
			}
			break;
		}
	}

	/**
	 * checkUpdate runs from 0 to 29. A bullet is fired at 0 and a UFO launched at 15, so the two
	 * alternate every 15 calls.
	 */
	private void fire() {
		checkUpdate++;
		checkUpdate %= 30;
		int index;
		if (checkUpdate == 0) {
			if ((index = checkBullet()) >= 0) {
				float X = craftSprite.getX() + craftSprite.getWidth() / 2;
				float Y = craftSprite.getY() + craftSprite.getHeight() / 2;
				bulletSprite[index].setVisible(true);
				// The body is deactivated before setTransform and then reactivated. The position
				// is divided by 32 to turn pixels into physics units.
				bulletBody[index].setActive(false);
				bulletBody[index].setAwake(false);
				bulletBody[index].setTransform(X / 32.0f, Y
						/ 32.0f, 0);
				bulletBody[index].setAwake(true);
				bulletBody[index].setActive(true);
				// The bullet moves toward larger Y, the direction updateBullet checks against the
				// camera's getYMax().
				bulletBody[index].setLinearVelocity(0, 3);
			}
		} else if (checkUpdate == 15) {
			// checkUfo never returns -1, so a UFO still in flight can be pulled back and
			// relaunched from the craft.
			if ((index = checkUfo()) >= 0) {
				float X = craftSprite.getX() + craftSprite.getWidth() / 2;
				float Y = craftSprite.getY() + craftSprite.getHeight() / 2;
				ufoSprite[index].setVisible(true);
				// The UFO is centred horizontally on the craft, with its top at the craft's
				// centre.
				ufoSprite[index].setPosition(X - ufoSprite[index].getWidth()
						/ 2, Y);
				if (rd.nextInt(2) == 0)
					isClockwise[index] = false;
				else
					isClockwise[index] = true;
			}
		}
	}

	/**
	 * Returns the first hidden bullet, or -1 when all ten are in flight, in which case that shot
	 * is skipped.
	 */
	private int checkBullet() {
		int i;
		for (i = 0; i < nBullet; i++) {
			if (bulletSprite[i].isVisible() == false)
				return i;
		}
		return -1;
	}

	/**
	 * Advances the cursor first, so the first call returns 1, then 2 up to 9, then 0.
	 */
	private int checkUfo() {
		lastUfo = ++lastUfo % nUfo;
		return lastUfo;
	}

	/**
	 * Clears finished UFO explosions, then for each visible UFO checks for contact with the player
	 * and moves it by one step.
	 */
	private void updateUfo() {
		// explode
		for (int i = 0; i < nUfo; i++) {
			if (expUfoSprite[i].isVisible()
					&& expUfoSprite[i].getCurrentTileIndex() == 6) {
				expUfoSprite[i].setVisible(false);
			}
		}

		for (int i = 0; i < nUfo; i++) {
			if (ufoSprite[i].isVisible() == false) {
				continue;
			}
			// This box-overlap test compares the distance between centres with the sum of the half
			// sizes on each axis. getCollision is called on every frame the two overlap.
			if (Math.abs(ufoSprite[i].getX() + ufoSprite[i].getWidth() / 2
					- myGameScreen.mainCharacter.getCenterX()) < ufoSprite[i]
					.getWidth()
					/ 2
					+ myGameScreen.mainCharacter.getRadiusX()
					&& Math.abs(ufoSprite[i].getY() + ufoSprite[i].getHeight()
							/ 2 - myGameScreen.mainCharacter.getCenterY()) < ufoSprite[i]
						.getHeight() / 2
						+ myGameScreen.mainCharacter.getRadiusY()) {
				myGameScreen.mainCharacter.getCollision();
			}
			// A clockwise UFO moves right until within four thirds of its width of getXMax(),
			// about 57 pixels for a 43-pixel UFO. It then moves down to neoDown, then left, and is
			// hidden once it passes getXMin().
			if (isClockwise[i]) {
				if (ufoSprite[i].getX() + addXY <= myGameScreen.getCamera()
						.getXMax() - ufoSprite[i].getWidth() * 4 / 3) {
					if (ufoSprite[i].getY() + addXY <= neoDown) {
						ufoSprite[i].setPosition(ufoSprite[i].getX() + addXY,
								ufoSprite[i].getY());
					} else {
						ufoSprite[i].setPosition(ufoSprite[i].getX() - addXY,
								ufoSprite[i].getY());
					}
				} else {
					if (ufoSprite[i].getY() + addXY <= neoDown) {
						ufoSprite[i].setPosition(ufoSprite[i].getX(),
								ufoSprite[i].getY() + addXY);
					} else {
						ufoSprite[i].setPosition(ufoSprite[i].getX() - addXY,
								ufoSprite[i].getY());
					}
				}

				if (ufoSprite[i].getX() < myGameScreen.getCamera()
						.getXMin()) {
					ufoSprite[i].setVisible(false);
				}
			} else {
				if (ufoSprite[i].getX() + addXY >= myGameScreen.getCamera()
						.getXMin() + ufoSprite[i].getWidth() / 3) {
					if (ufoSprite[i].getY() + addXY <= neoDown) {
						ufoSprite[i].setPosition(ufoSprite[i].getX() - addXY,
								ufoSprite[i].getY());
					} else {
						ufoSprite[i].setPosition(ufoSprite[i].getX() + addXY,
								ufoSprite[i].getY());
					}
				} else {
					if (ufoSprite[i].getY() + addXY <= neoDown) {
						ufoSprite[i].setPosition(ufoSprite[i].getX(),
								ufoSprite[i].getY() + addXY);
					} else {
						ufoSprite[i].setPosition(ufoSprite[i].getX() + addXY,
								ufoSprite[i].getY());
					}
				}

				if (ufoSprite[i].getX() > myGameScreen.getCamera()
						.getXMax()) {
					ufoSprite[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * A visible bullet that overlaps the player calls getCollision but stays in flight. Bullets
	 * below the camera are hidden and their bodies deactivated, which frees them for checkBullet.
	 */
	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (bulletSprite[i].isVisible() && Math.abs(bulletSprite[i].getX() + bulletSprite[i].getWidth() / 2
					- myGameScreen.mainCharacter.getCenterX()) < bulletSprite[i]
					.getWidth()
					/ 2
					+ myGameScreen.mainCharacter.getRadiusX()
					&& Math.abs(bulletSprite[i].getY()
							+ bulletSprite[i].getHeight() / 2
							- myGameScreen.mainCharacter.getCenterY()) < bulletSprite[i]
							.getHeight()
							/ 2
							+ myGameScreen.mainCharacter.getRadiusY()) {
				myGameScreen.mainCharacter.getCollision();
			}
			
			if (bulletSprite[i].getY() > myGameScreen.getCamera().getYMax()) {
				bulletSprite[i].setVisible(false);
				bulletBody[i].setActive(false);
				bulletBody[i].setAwake(false);
			}
		}

	}

	/**
	 * Tests index 0 to 9 of each of the player's six bullet arrays, hiding any bullet that struck
	 * something. It then checks flame bullets, then checks for death.
	 */
	private void testCollideBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}
		testBulletF();

		// Requiring the craft to be visible makes this run once, because the craft is hidden right
		// after.
		if (health <= 0 && craftSprite.isVisible()) {
			craftSprite.setVisible(false);
			isDie = true;
			expCraftSprite.setVisible(true);
			expCraftSprite.setCurrentTileIndex(0);
			// The explosion takes the craft's size and position and loops tiles 0 to 6, which
			// update() ends at tile 6.
			expCraftSprite.setSize(craftSprite.getWidth(), craftSprite.getHeight());
			expCraftSprite.setPosition(craftSprite);
			expCraftSprite.animate(ANIMATED_EXP, 0,6, true);
			myGameScreen.soundExplode.play();
		}
	}

	/**
	 * A flame bullet's hit point lies 24 pixels from its centre, at an angle of tile index times
	 * 45 degrees. That angle is positive when the sprite is flipped and negative when it is not.
	 * For example, unflipped tile 2 gives -90 degrees, a point 24 pixels above the centre.
	 */
	private void testBulletF() {
		for (int i = 0; i < nBullet; i++) {
			if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int step;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.isFlippedHorizontal())
					step = 45;
				else
					step = -45;

				float X = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2 + 24
						* Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getCurrentTileIndex() * step * Math.PI / 180));

				float Y = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2 + 24
						* Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getCurrentTileIndex() * step * Math.PI / 180));

				// The hit box is the craft's box widened by 8 pixels on each side.
				if (craftSprite.isVisible()
						&& !isDie
						&& Math.abs(craftSprite.getX() + craftSprite.getWidth()
								/ 2 - X) <= craftSprite.getWidth() / 2 + 8
						&& Math.abs(craftSprite.getY()
								+ craftSprite.getHeight() / 2 - Y) <= craftSprite
								.getHeight() / 2 + 8) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(X, Y);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
				// The UFO loop runs even after a craft hit in the same pass, so one flame bullet
				// can also destroy UFOs on that frame.
				for (int j = 0; j < nUfo; j++) {
					if (ufoSprite[j].isVisible()
							&& Math.abs(ufoSprite[j].getX()
									+ ufoSprite[j].getWidth() / 2 - X) <= ufoSprite[j]
									.getWidth() / 2 + 8
							&& Math.abs(ufoSprite[j].getY()
									+ ufoSprite[j].getHeight() / 2 - Y) <= ufoSprite[j]
									.getHeight() / 2 + 8) {
						expUfoSprite[j].setVisible(true);
						expUfoSprite[j]
								.setPosition(ufoSprite[j].getX() - 7, ufoSprite[j].getY() - 13);
						expUfoSprite[j].setCurrentTileIndex(0);
						expUfoSprite[j].animate(ANIMATED_EXP, 0, 6, true);
						myGameScreen.soundExplode.play();
						ufoSprite[j].setVisible(false);
						myGameScreen.mainCharacter.explodeBullet(X, Y);
						myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					}
				}
			}
		}

	}

	/**
	 * Returns true when the bullet hit the craft or a UFO. The craft is checked first and returns
	 * at once, so one bullet damages at most one target.
	 */
	private boolean testBulletSprite(AnimatedSprite bullet) {
		if (bullet.isVisible() == false)
			return false;
		if (isDie == false
				&& craftSprite.isVisible()
				&& Math.abs(bullet.getX() + bullet.getWidth() / 2
						- craftSprite.getX() - craftSprite.getWidth() / 2) < craftSprite
						.getWidth()
						/ 2 + bullet.getWidth() / 2
				&& Math.abs(bullet.getY() + bullet.getHeight() / 2
						- craftSprite.getY() - craftSprite.getHeight() / 2) < craftSprite
						.getHeight()
						/ 2 + bullet.getHeight() / 2) {
			health--;
			myGameScreen.mainCharacter.explodeBullet(bullet.getX()
					+ bullet.getWidth() / 2, bullet.getY()
					+ bullet.getHeight() / 2);
			return true;
		}

		for (int j = 0; j < nUfo; j++) {
			if (ufoSprite[j].isVisible()
					&& bullet.isVisible()
					&& Math.abs(bullet.getX()
							+ bullet.getWidth() / 2 - ufoSprite[j].getX()
							- ufoSprite[j].getWidth() / 2) < ufoSprite[j]
							.getWidth()
							/ 2 + bullet.getWidth() / 2
					&& Math.abs(bullet.getY()
							+ bullet.getHeight() / 2 - ufoSprite[j].getY()
							- ufoSprite[j].getHeight() / 2) < ufoSprite[j]
							.getHeight()
							/ 2 + bullet.getHeight() / 2) {
				expUfoSprite[j].setVisible(true);
				expUfoSprite[j].setPosition(ufoSprite[j].getX() - 7, ufoSprite[j].getY() - 13);
				expUfoSprite[j].setCurrentTileIndex(0);
				expUfoSprite[j].animate(ANIMATED_EXP, 0, 6, true);
				myGameScreen.soundExplode.play();
				ufoSprite[j].setVisible(false);
				myGameScreen.mainCharacter.explodeBullet(bullet.getX()
						+ bullet.getWidth() / 2, bullet.getY()
						+ bullet.getHeight() / 2);
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the same condition that gates update().
	 */
	public boolean isFighting() {
		return postX[0] <= myGameScreen.getCamera().getCenterX();
	}

	/**
	 * Unloads the three atlases and clears the arrays and sprite references. update() and
	 * isFighting() must not run afterwards, because they read these fields.
	 */
	public void unload() {
		if (craftAtlas != null) craftAtlas.unload();
		if (ufoAtlas != null) ufoAtlas.unload();
		if (bulletAtlas != null) bulletAtlas.unload();
		
		craftSprite = null;
		expCraftSprite = null;
		bulletSprite = null;
		ufoSprite = null;
		expUfoSprite = null;
		bulletBody = null;
		isClockwise = null;
		sttUfo = null;
		
		postX = null;
		postY = null;
		rd = null;
	}
}
