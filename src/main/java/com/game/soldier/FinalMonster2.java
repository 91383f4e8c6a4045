/*
 * Runs a two-phase boss fight: four pearl parts and two gun parts are updated every frame, and
 * once all four pearls report death an animated eye appears, patrols a horizontal track and fires
 * spinning bullets from fixed pools. The constructor loads textures, create builds the parts and
 * sprites at an offset, create2 sets up the guns, and update is then called once per frame. The
 * player's bullets lower the shared health counter, and at zero the eye explodes, the map is
 * destroyed and the guns are destroyed.
 */
package com.game.soldier;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class FinalMonster2 {
	/**
	 * countWait wraps over 0 to 49 and a shot fires only when it equals 25; since each frame adds
	 * 1 or 2, the counter can jump over 25, so the gap between shots varies.
	 */
	private static final int countWaitMax = 50;
	/**
	 * Six 100 ms frames, matching the six eye tiles, looped by animate.
	 */
	private static final long[] ANIMATE_EYE = new long[] { 100, 100, 100, 100,
			100, 100 };
	/**
	 * Seven frames with a 7500 ms last one; the code hides an explosion as soon as tile 6 is
	 * shown, so the looping animation is hidden before it restarts.
	 */
	private static final long[] ANIMATE_EXP = new long[] { 75, 75, 75, 75, 75,
			75, 7500 };

	private static final int STT_PEARL = 1;
	private static final int STT_EYE = 2;
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = 2;

	/**
	 * Pixels moved per frame, used for both the eye and its bullets.
	 */
	private static final int addX = 2;
	private static final int addY = 3;

	/**
	 * Size of both boss bullet pools, and also the number of entries read from each of the main
	 * character's bullet arrays, so those arrays need at least this many.
	 */
	private static final int nBullet = 10;

	// bitmaptextureatlas
	// ======================================================================
	private BitmapTextureAtlas bulletAtlas;
	private BitmapTextureAtlas myAtlas;

	// tiledtextureregion
	// ======================================================================
	private TiledTextureRegion bulletRegion;
	private TiledTextureRegion myRegion;

	// animatedsprite
	// ======================================================================
	private Monster2DStatic[] pearl;
	private Monster2DStatic[] gun;
	private AnimatedSprite mySprite;
	private AnimatedSprite expSprite;

	private AnimatedSprite[] bulletSprite;
	private AnimatedSprite[] bulletExpSprite;

	/**
	 * Starts at 0, so getIndex hands out slot 1 first.
	 */
	private int lastIndex;

	private int myStt, direction, countWait;
	private GameScreen2D myGameScreen;
	private Random rd;

	/**
	 * The eye patrols between x0 and x0 + length on the fixed row y0.
	 */
	private float x0, y0, length;
	/**
	 * Starts at 40 and drops by one for each player bullet that hits the eye.
	 */
	public int health;

	public FinalMonster2(GameScreen2D gameScreen) {
		pearl = new Monster2DStatic[4];
		gun = new Monster2DStatic[2];
		bulletSprite = new AnimatedSprite[nBullet];
		bulletExpSprite = new AnimatedSprite[nBullet];

		myStt = STT_PEARL;
		direction = DIRECTION_RIGHT;
		rd = new Random();
		health = 40;

		myGameScreen = gameScreen;
		// Textures load at construction, so the screen's engine and assets must already be
		// available.
		onloadResource();
	}

	private void onloadResource() {
		// The asset base path is shared static state of the factory, so it must be set just before
		// the createTiledFromAsset calls.
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath(GameUtils.getAssetBasePathByMode("boss/"));

		bulletAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 62, 62, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bulletAtlas,
						myGameScreen.mainGame.getAssets(),
						"boss2-bullet.png", 0, 0, 1, 1);
		bulletAtlas.load();

		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 288, 50, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(myAtlas,
						myGameScreen.mainGame.getAssets(), "boss2-eye.png", 0,
						0, 6, 1);
		myAtlas.load();
	}

	/**
	 * All coordinates are offsets from pX, pY; e.g. with pX = 0 the eye patrols from 145 to 317.
	 * Every sprite is attached hidden up front so nothing is allocated during play.
	 */
	public void create(float pX, float pY) {
		x0 = 145 + pX;
		y0 = 85 + pY;
		length = 172;
		pearl[0] = new Monster2DStatic(myGameScreen, 128 + pX, 240 + pY, 14);
		pearl[1] = new Monster2DStatic(myGameScreen, 224 + pX, 144 + pY, 14);
		pearl[2] = new Monster2DStatic(myGameScreen, 224 + pX, 240 + pY, 14);
		pearl[3] = new Monster2DStatic(myGameScreen, 320 + pX, 240 + pY, 14);

		gun[0] = new Monster2DStatic(myGameScreen, 128 + pX, 144 + pY, 15);
		gun[1] = new Monster2DStatic(myGameScreen, 320 + pX, 144 + pY, 15);

		// animatedsprite
		// ====================================================================
		mySprite = new AnimatedSprite(pX, pY, myRegion, myGameScreen
				.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.setVisible(false);

		expSprite = new AnimatedSprite(pX, pY, myGameScreen.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);

		for (int i = 0; i < nBullet; i++) {
			bulletSprite[i] = new AnimatedSprite(pX, pY, bulletRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
			bulletSprite[i].setVisible(false);

			bulletExpSprite[i] = new AnimatedSprite(pX, pY,
					myGameScreen.explodeRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletExpSprite[i]);
			bulletExpSprite[i].setVisible(false);
		}
	}

	/**
	 * pX and pY are ignored; create must already have filled gun.
	 */
	public void create2(float pX, float pY) {
		gun[0].create2();
		gun[1].create2();
	}

	/**
	 * Parts are updated every frame even after they die or the eye appears.
	 */
	public void update() {
		gun[0].update();
		gun[1].update();
		pearl[0].update();
		pearl[1].update();
		pearl[2].update();
		pearl[3].update();

		if (myStt == STT_PEARL) {
			if ((pearl[0].isDie()) && (pearl[1].isDie()) && (pearl[2].isDie())
					&& (pearl[3].isDie())) {
				// The switch is one-way: myStt never returns to STT_PEARL.
				myStt = STT_EYE;
				mySprite.setVisible(true);
				mySprite.animate(ANIMATE_EYE, 0, 5, true);
				mySprite.setPosition(x0, y0);
			}
		} else {
			updateEye();
		}
	}

	/**
	 * The eye is visible only while alive; after death only the explosion is tracked, and bullet
	 * updates still run so shots in flight finish.
	 */
	private void updateEye() {
		if (mySprite.isVisible()) {
			// dipchuyen
			if (direction == DIRECTION_RIGHT) {
				// With a track of 172 and steps of 2 the eye lands exactly on x0 + 172 after 86
				// frames, flips direction on the next frame, then walks back.
				if (mySprite.getX() < x0 + length) {
					mySprite.setPosition(mySprite.getX() + addX,
							mySprite.getY());
				} else {
					direction = DIRECTION_LEFT;
				}
			} else {
				if (mySprite.getX() > x0) {
					mySprite.setPosition(mySprite.getX() - addX,
							mySprite.getY());
				} else {
					direction = DIRECTION_RIGHT;
				}
			}
			// ban
			countWait = (countWait + 1 + rd.nextInt(2)) % countWaitMax;
			if (countWait == (countWaitMax / 2)) {
				// If all ten slots are in flight, the round-robin index reuses a bullet still on
				// screen and teleports it to the eye.
				int index = getIndex();
				bulletSprite[index].setVisible(true);
				// Copies the eye's top-left position, so shots start at the eye's corner.
				bulletSprite[index].setPosition(mySprite);
			}

			testCollideBullet();
		} else {
			if (expSprite.isVisible()) {
				if (expSprite.getCurrentTileIndex() == 6) {
					expSprite.setVisible(false);
				}
			}
		}
		updateBullet();
	}

	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (bulletSprite[i].isVisible()) {
				// Each frame the bullet moves 2 pixels toward the character's center x and falls 3
				// pixels, spinning 30 degrees.
				if (bulletSprite[i].getX() + bulletSprite[i].getWidth() / 2 < myGameScreen.mainCharacter
						.getCenterX()) {
					bulletSprite[i].setPosition(bulletSprite[i].getX() + addX,
							bulletSprite[i].getY() + addY);
				} else {
					bulletSprite[i].setPosition(bulletSprite[i].getX() - addX,
							bulletSprite[i].getY() + addY);
				}
				bulletSprite[i].setRotation(bulletSprite[i].getRotation() + 30);
				// The bullet's half-size counts only as 2/5 of its size instead of 1/2, so e.g. a
				// 60-pixel bullet hits when centers are within 24 plus the character's radius.
				if ((Math.abs(bulletSprite[i].getX()
						+ bulletSprite[i].getWidth() / 2
						- myGameScreen.mainCharacter.getCenterX()) < bulletSprite[i]
								.getWidth() * 2 / 5 + myGameScreen.mainCharacter
								.getRadiusX())
						&& (Math.abs(bulletSprite[i].getY()
								+ bulletSprite[i].getHeight() / 2
								- myGameScreen.mainCharacter.getCenterY()) < bulletSprite[i]
										.getHeight() * 2 / 5 + myGameScreen.mainCharacter
										.getRadiusY())) {
					bulletSprite[i].setVisible(false);
					bulletExpSprite[i].setVisible(true);
					bulletExpSprite[i].setPosition(bulletSprite[i]);
					bulletExpSprite[i].setCurrentTileIndex(0);
					bulletExpSprite[i].animate(ANIMATE_EXP, 0, 6, true);
					myGameScreen.soundExplode.play();
					myGameScreen.mainCharacter.getCollision();
				}
				// Bullets that fall past the bottom of the camera return to the pool without
				// exploding.
				if (bulletSprite[i].getY() > myGameScreen.getCamera().getYMax()) {
					bulletSprite[i].setVisible(false);
				}
			} else {
				// A slot's explosion is hidden once it reaches tile 6, freeing the slot visually.
				if (bulletExpSprite[i].isVisible()) {
					if (bulletExpSprite[i].getCurrentTileIndex() == 6) {
						bulletExpSprite[i].setVisible(false);
					}
				}
			}
		}
	}

	private int getIndex() {
		lastIndex = (lastIndex + 1) % nBullet;
		return lastIndex;
	}

	/**
	 * Six kinds of the character's bullets are tested slot by slot; each hit on the eye or a boss
	 * bullet removes that player bullet.
	 */
	private void testCollideBullet() {
		for (int i = 0; i < nBullet; i++) {
			// Bullet_MS1, MS2, MS3, MS4, MS5, R
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i]
						.setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}

		testBulletF();

		// The death block runs once: hiding the eye stops updateEye from calling this method
		// again.
		if (health <= 0) {
			mySprite.setVisible(false);
			expSprite.setVisible(true);
			expSprite.setPosition(mySprite);
			expSprite.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			// Destroy map
			myGameScreen.destroyMap();
			gun[0].destroy();
			gun[1].destroy();
		}
	}

	/**
	 * The F bullet's impact point lies 24 pixels from its center at tile index × 45 degrees,
	 * negated unless flipped; e.g. tile 2 unflipped gives -90 degrees, 24 pixels above center.
	 * Hits use an 8-pixel margin.
	 */
	private void testBulletF() {
		for (int i = 0; i < nBullet; i++) {
			// Bullet_F
			if (mySprite.isVisible()
					&& myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int angle;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.isFlippedHorizontal()) {
					angle = 45;
				} else {
					angle = -45;
				}
				float x = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getX()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getWidth()
						/ 2 + 24 * Math
						.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getCurrentTileIndex()
								* angle * Math.PI / 180));
				float y = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i]
						.getY()
						+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getHeight()
						/ 2 + 24 * Math
						.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getCurrentTileIndex()
								* angle * Math.PI / 180));

				// A hit on the eye is checked first; boss bullets are tested only when the eye was
				// missed.
				if ((Math.abs(getCenterX() - x) <= getRadiusX() + 8)
						&& (Math.abs(getCenterY() - y) <= getRadiusY() + 8)) {
					// Nổ đạn
					health--;
					myGameScreen.mainCharacter.explodeBullet(x, y);
					// Mất viên đạn F
					myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.setVisible(false);
				} else {
					// Bullet_Monster
					for (int k = 0; k < nBullet; k++) {
						// The loop does not stop at a match, so one F bullet can clear several
						// boss bullets in the same frame.
						if (bulletSprite[k].isVisible()
								&& (Math.abs(x - bulletSprite[k].getX()
										- bulletSprite[k].getWidth() / 2) < bulletSprite[k]
										.getWidth() / 2 + 8)
								&& (Math.abs(y - bulletSprite[k].getY()
										- bulletSprite[k].getHeight() / 2) < bulletSprite[k]
										.getHeight() / 2 + 8)) {
							bulletSprite[k].setVisible(false);
							bulletExpSprite[k].setVisible(true);
							bulletExpSprite[k].setPosition(bulletSprite[k]);
							bulletExpSprite[k].setCurrentTileIndex(0);
							bulletExpSprite[k].animate(ANIMATE_EXP, 0, 6, true);
							myGameScreen.soundExplode.play();
							// Nổ đạn
							myGameScreen.mainCharacter.explodeBullet(x, y);
							// Mất viên đạn F
							myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.setVisible(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when the sprite was used up, either by hitting the eye, which costs one health,
	 * or by destroying the first overlapping boss bullet; a bullet that hits the eye never reaches
	 * the boss bullet check.
	 */
	private boolean testBulletSprite(AnimatedSprite pSprite) {
		if (pSprite.isVisible() && mySprite.isVisible()) {
			if ((Math.abs(pSprite.getX() + pSprite.getWidth() / 2
					- getCenterX()) < getRadiusX() + pSprite.getWidth() / 2)
					&& (Math.abs(pSprite.getY() + pSprite.getHeight() / 2
							- getCenterY()) < getRadiusY()
							+ pSprite.getHeight() / 2)) {
				health--;
				myGameScreen.mainCharacter.explodeBullet(pSprite.getX()
						+ pSprite.getWidth() / 2, pSprite.getY()
						+ pSprite.getHeight() / 2);
				return true;
			} else {
				// Bullet_Monster
				for (int i = 0; i < nBullet; i++) {
					if (bulletSprite[i].isVisible()
							&& (Math.abs(pSprite.getX() + pSprite.getWidth()
									/ 2 - bulletSprite[i].getX()
									- bulletSprite[i].getWidth() / 2) < bulletSprite[i]
									.getWidth() / 2 + pSprite.getWidth() / 2)
							&& (Math.abs(pSprite.getY() + pSprite.getHeight()
									/ 2 - bulletSprite[i].getY()
									- bulletSprite[i].getHeight() / 2) < bulletSprite[i]
									.getHeight() / 2 + pSprite.getHeight() / 2)) {
						bulletSprite[i].setVisible(false);
						bulletExpSprite[i].setVisible(true);
						bulletExpSprite[i].setPosition(bulletSprite[i]);
						bulletExpSprite[i].setCurrentTileIndex(0);
						bulletExpSprite[i].animate(ANIMATE_EXP, 0, 6, true);
						myGameScreen.soundExplode.play();
						// Nổ pSprite
						myGameScreen.mainCharacter.explodeBullet(pSprite.getX()
								+ pSprite.getWidth() / 2, pSprite.getY()
								+ pSprite.getHeight() / 2);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * All hit tests treat the eye as an axis-aligned box around its sprite bounds.
	 */
	private float getRadiusX() {
		return mySprite.getWidth() / 2;
	}

	private float getRadiusY() {
		return mySprite.getHeight() / 2;
	}

	private float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}

	private float getCenterY() {
		return mySprite.getY() + mySprite.getHeight() / 2;
	}

	/**
	 * After this the arrays and sprites are null, so update must not be called again.
	 */
	public void unload() {
		pearl = null;
		gun = null;
		if (myAtlas != null) {
			myAtlas.unload();
		}
		if (bulletAtlas != null) {
			bulletAtlas.unload();
		}
		mySprite = null;
		expSprite = null;
		bulletSprite = null;
		bulletExpSprite = null;

		rd = null;
	}
}
