/*
 * Runs one fixed-position enemy whose behaviour depends on its type: pearls and guns that can be
 * shot down, a door that does nothing, and a spawner that periodically creates roller weapons.
 * update steps each instance through waiting, appearing and fighting states. Mini pearls and guns
 * start waiting and rise through tiles 0 to 3 before looping their fight frames, while the other
 * types start fighting at once. A shot-down pearl or gun stays visible on a wreck tile, sets isDie
 * and plays an explosion on top. reset revives the same sprites, and isFinishLayer reports whether
 * this enemy still holds the layer open.
 */
package com.game.soldier;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class Monster3DStatic {
	private static final long[] ANIMATED_FIGHT = { 100, 100, 100 };
	private static final long[] ANIMATED_PEARL = { 100, 100, 100 };
	/**
	 * Explosion frames 0 to 6; the long last frame lets updateFighting hide the explosion at index
	 * 6 before the loop repeats.
	 */
	private static final long[] ANIMATED_EXP = { 75, 75, 75, 75, 75, 75, 7500 };
	/**
	 * Period of the gun's random fire counter; it fires when the counter equals 37.
	 */
	private static final int countFireMax = 75;

	private int countWait;
	/**
	 * Shared counter: it toggles parity during STT_APPEAR, then serves as the gun's or roller
	 * creator's fire timer, keeping its value across states.
	 */
	private int countFire;
	/**
	 * Updates spent waiting before appearing; mini pearls raise it to 100.
	 */
	private int countWaitMax = 50;
	/**
	 * Set on death; the body stays visible, so this flag rather than visibility stops further hit
	 * tests.
	 */
	private boolean isDie = false;
	/**
	 * Initial state; the constructor moves pearls, doors and roller creators straight to fighting.
	 */
	private int myStt = STT_WAITING;

	private static final int STT_WAITING = 1;
	private static final int STT_APPEAR = 2;
	private static final int STT_FIGHTING = 3;

	public static final int TYPE_PEARL = 1;
	public static final int TYPE_MINI_PEARL = 2;
	public static final int TYPE_GUN = 3;
	public static final int TYPE_DOOR = 4;
	public static final int TYPE_ROLLERCREATE = 5;

	private int myType;

	private Random rd = new Random();

	private AnimatedSprite expSprite;
	private AnimatedSprite mySprite;

	private int health;

	private GameScreen3D myGameScreen;

	/**
	 * Creates the body for the given type at (x, y) and an explosion sized to match, 72×72 for a
	 * door and left at its own size for the roller creator. Door and roller creator keep health 0,
	 * which is only read by hit tests their fighting step never runs. A type outside the five
	 * constants leaves mySprite null.
	 */
	public Monster3DStatic(GameScreen3D myGameScreen, float x, float y,
			int myType) {
		this.myType = myType;
		countWait = countWaitMax;
		this.myGameScreen = myGameScreen;

		expSprite = new AnimatedSprite(x, y, myGameScreen.expRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		expSprite.setVisible(false);

		switch (myType) {
		case TYPE_PEARL:
			myStt = STT_FIGHTING;
			health = 24;
			mySprite = new AnimatedSprite(x, y, myGameScreen.pearlRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			// Pearls loop frames 0 to 2 at once and never pass through STT_APPEAR.
			mySprite.animate(ANIMATED_PEARL, 0, 2, true);
			expSprite.setSize(mySprite.getWidth(), mySprite.getHeight());
			break;
		case TYPE_MINI_PEARL:
			countWaitMax = 100;
			countWait = countWaitMax;
			health = 16;
			mySprite = new AnimatedSprite(x, y, myGameScreen.miniPearlRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			expSprite.setSize(mySprite.getWidth(), mySprite.getHeight());
			break;
		case TYPE_GUN:
			countWaitMax = 50;
			health = 16;
			mySprite = new AnimatedSprite(x, y, myGameScreen.gunRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			expSprite.setSize(mySprite.getWidth(), mySprite.getHeight());
			break;
		case TYPE_DOOR:
			myStt = STT_FIGHTING;
			mySprite = new AnimatedSprite(x, y, myGameScreen.doorRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			expSprite.setSize(72f, 72f);
			break;
		case TYPE_ROLLERCREATE:
			myStt = STT_FIGHTING;
			mySprite = new AnimatedSprite(x, y,
					myGameScreen.createRollerRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			break;
		}
		// Attached after the body, so the explosion is drawn over it.
		myGameScreen.getScene().attachChild(expSprite);

	}

	/**
	 * Revives the enemy in place with full health and tile 0; countFire is kept, so appear cadence
	 * and fire timing go on from its old value, and door and roller creator health is left as is.
	 */
	public void reset() {
		isDie = false;
		mySprite.setVisible(true);

		mySprite.setCurrentTileIndex(0);
		countWait = countWaitMax;
		myStt = STT_WAITING;
		if (myType == TYPE_DOOR || myType == TYPE_ROLLERCREATE) {
			myStt = STT_FIGHTING;
		} else if (myType == TYPE_PEARL) {
			myStt = STT_FIGHTING;
			mySprite.animate(ANIMATED_PEARL, 0, 2, true);
			health = 24;
		} else if (myType == TYPE_MINI_PEARL) {
			health = 16;
		} else {
			health = 16;
		}

	}

	public void turnOff() {
		mySprite.setVisible(false);
	}

	/**
	 * Must be called each frame; waiting takes countWaitMax + 1 updates, e.g. 51 for a gun,
	 * because the state changes on the update after countWait reaches 0.
	 */
	public void update() {

		switch (myStt) {
		case STT_WAITING:
			if (countWait > 0) {
				countWait--;
			} else {
				myStt = STT_APPEAR;
			}
			break;
		case STT_APPEAR:
			// countFire toggles between 0 and 1, so the tile advances every second update, 0 to 1
			// to 2 to 3, and the next even update after tile 3 starts the looping fight frames 3
			// to 5.
			countFire = (countFire + 1) % 2;
			if (countFire % 2 == 0) {
				if (mySprite.getCurrentTileIndex() < 3) {
					mySprite.setCurrentTileIndex(mySprite
							.getCurrentTileIndex() + 1);
				} else {
					myStt = STT_FIGHTING;
					mySprite.animate(ANIMATED_FIGHT, 3, 5, true);
				}
			}
			break;
		case STT_FIGHTING:
			updateFighting();
			break;
		}
	}

	/**
	 * Per-type combat step: pearls only take hits, guns also fire, doors do nothing and roller
	 * creators spawn rollers.
	 */
	private void updateFighting() {
		switch (myType) {
		case TYPE_PEARL:
		case TYPE_MINI_PEARL:
			if (!isDie && mySprite.isVisible()) {
				testCollideBullet();
			} else {
				// After death, keep the explosion until it reaches its last frame.
				if (expSprite.isVisible()) {
					if (expSprite.getCurrentTileIndex() == 6) {
						expSprite.setVisible(false);
					}
				}
			}
			break;
		case TYPE_GUN:
			if (!isDie && mySprite.isVisible()) {
				// Adds 1 to 3 per update mod 75, so shots come at irregular intervals and the
				// counter can jump past 37.
				countFire = (countFire + 1 + rd.nextInt(3)) % countFireMax;
				if (countFire == (countFireMax / 2)) {
					// The bullet starts at the body's center.
					myGameScreen.createWeapon(getCenterX(), getCenterY(), Weapon3D.TYPE_BULLET);
				}
				testCollideBullet();
			} else {
				if (expSprite.isVisible()) {
					if (expSprite.getCurrentTileIndex() == 6) {
						expSprite.setVisible(false);
					}
				}
			}
			break;
		case TYPE_DOOR:
			break;
		case TYPE_ROLLERCREATE:
			if (mySprite.isVisible()) {
				// One roller every 160 updates, at count 99, passing (0, 0) as position; only
				// visibility gates it, not health or isDie.
				countFire = (countFire + 1) % 160;
				if (countFire == 99) {
					myGameScreen.createWeapon(0, 0, Weapon3D.TYPE_ROLLER);
				}

			}
			break;
		}

	}

	/**
	 * Scans 10 slots per bullet type, testing a slot only when its curH value is at least 961.5;
	 * bullets that hit are hidden here.
	 */
	private void testCollideBullet() {
		for (int i = 0; i < 10; i++) {
			if (myGameScreen.mainCharacter.curH1[i] >= 961.5f) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS1_Sprite[i]
							.setVisible(false);
				}

				if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_R_Sprite[i]
							.setVisible(false);
				}
			}
			if (myGameScreen.mainCharacter.curH2[i] >= 961.5f) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS2_Sprite[i]
							.setVisible(false);
				}
			}

			if (myGameScreen.mainCharacter.curH3[i] >= 961.5f) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS3_Sprite[i]
							.setVisible(false);
				}
			}
			if (myGameScreen.mainCharacter.curH4[i] >= 961.5f) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS4_Sprite[i]
							.setVisible(false);
				}
			}
			if (myGameScreen.mainCharacter.curH5[i] >= 961.5f) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
					myGameScreen.mainCharacter.bullet_MS5_Sprite[i]
							.setVisible(false);
				}
			}
		}

		testBulletF();

		// On death the body stops animating and shows a wreck tile, 3 for pearls and 6 for mini
		// pearls and guns, instead of vanishing; isDie then keeps testCollideBullet from running
		// again.
		if (health <= 0 && mySprite.isVisible()) {
			mySprite.stopAnimation();
			if (myType == TYPE_PEARL) {
				mySprite.setCurrentTileIndex(3);
			} else {
				mySprite.setCurrentTileIndex(6);
			}
			expSprite.setVisible(true);
			expSprite.setPosition(mySprite);
			expSprite.setCurrentTileIndex(0);
			expSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			isDie = true;
		}

	}

	/**
	 * F bullets hit at a point 24 px from the bullet center along tile index × 45°, negated unless
	 * flipped, within the body's half-extents plus 8 px; e.g. tile 1 flipped gives 45°, about (cx
	 * + 17, cy + 17).
	 */
	private void testBulletF() {
		for (int i = 0; i < 10; i++) {
			if (mySprite.isVisible()) {
				if (!isDie) {
					if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
							.isVisible()) {
						if (myGameScreen.mainCharacter.curH1[i] >= 961.5f) {
							int angleStart;
							if (myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.isFlippedHorizontal()) {
								angleStart = 45;
							} else {
								angleStart = -45;
							}

							float tx = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.getX()
									+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
											.getWidth()
									/ 2
									+ 24
									* Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
											.getCurrentTileIndex()
											* angleStart * Math.PI / 180));
							float ty = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i]
									.getY()
									+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
											.getHeight()
									/ 2
									+ 24
									* Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
											.getCurrentTileIndex()
											* angleStart * Math.PI / 180));

							if (Math.abs(getCenterX() - tx) <= getRadiusX() + 8) {
								if (Math.abs(getCenterY() - ty) <= 8
										+ getRadiusY()) {
									this.health--;
									myGameScreen.mainCharacter.explodeBullet(
											tx, ty);
									myGameScreen.mainCharacter.bullet_F_Sprite[i]
											.setVisible(false);
								}
							}

						}
					}
				}
			}

		}
	}

	/**
	 * Strict box overlap of bullet and body half-extents, skipped once dead; each hit costs 1
	 * health, so a pearl needs 24 hits and a mini pearl or gun 16.
	 */
	private boolean testBulletSprite(AnimatedSprite spr) {
		if (spr.isVisible()) {
			if (!isDie) {
				if (mySprite.isVisible()) {
					if (Math.abs(spr.getX() + spr.getWidth() / 2
							- getCenterX()) < getRadiusX() + spr.getWidth() / 2) {
						if (Math.abs(spr.getY() + spr.getHeight() / 2
								- getCenterY()) < getRadiusY()
								+ spr.getHeight() / 2) {
							health--;
							myGameScreen.mainCharacter.explodeBullet(spr
									.getX() + spr.getWidth() / 2, spr.getY()
									+ spr.getHeight() / 2);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2;
	}

	private float getCenterY() {
		return mySprite.getY() + mySprite.getHeight() / 2;
	}

	/**
	 * Half-width sits 2 px inside the sprite edge, wider than the moving enemy's width / 3.
	 */
	private float getRadiusX() {
		return mySprite.getWidth() / 2 - 2;
	}

	private float getRadiusY() {
		return (mySprite.getHeight() / 2 - 2);
	}

	/**
	 * Only pearl types hold the layer open until destroyed; every other type reports finished at
	 * once.
	 */
	public boolean isFinishLayer() {
		if (myType == Monster3DStatic.TYPE_PEARL
				|| myType == Monster3DStatic.TYPE_MINI_PEARL) {
			if (isDie) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
}
