/*
 * Drives one walking enemy that crosses the camera center horizontally, reusing the same three
 * hidden sprites for every spawn. create picks the red or green body, places it relative to the
 * camera center and sets its walking direction. update must then be called each frame: it moves
 * and animates the body through update2 and tests the main character's bullets against it. A
 * single hit drops health from 1 to 0 and swaps the body for the explosion sprite, and destroy
 * forces the same swap. The explosion hides itself once it reaches its last frame.
 */
package com.game.soldier;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class Monster3DMove {
	/**
	 * Seven frame durations for explosion tiles 0 to 6; the long last frame gives update time to
	 * see index 6 and hide the sprite before the loop restarts.
	 */
	private static final long[] ANIMATED_EXP = { 75, 75, 75, 75, 75, 75, 7500 };
	/**
	 * Period of the random fire counter of a roaming green enemy, which fires when the counter
	 * lands on 15.
	 */
	private static final int countFireMax = 30;
	
	private int countFire = 0;
	private static final int addX = 4;
	private Random rd = new Random();
	private int checkUpdate = 0;
	/**
	 * Updates waited after a stationary green shot, counted from 1 up to countDelayMax before
	 * walking resumes.
	 */
	private int countDelay = 0;
	private static final int countDelayMax = 5;
	/**
	 * Set once the stationary green enemy has shot, so reaching countDelayMax lets it walk on
	 * instead of firing again.
	 */
	private boolean isFired;
	
	
	private AnimatedSprite redSprite, greenSprite, expSprite;
	/**
	 * Body in use, either redSprite or greenSprite; movement, hit tests and the explosion position
	 * all read it.
	 */
	private AnimatedSprite mySprite;

	private int health;

	private GameScreen3D myGameScreen;

	private boolean isLeft, isRed;
	private float xFire;

	
	/**
	 * Builds and attaches all three sprites hidden, so create can respawn the enemy without
	 * allocating; mySprite defaults to the green body.
	 */
	public Monster3DMove(GameScreen3D myGameScreen) {
		this.myGameScreen = myGameScreen;

		redSprite = new AnimatedSprite(0, 0, myGameScreen.enemyRedRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(redSprite);
		redSprite.setVisible(false);

		greenSprite = new AnimatedSprite(0, 0, myGameScreen.enemyGreenRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(greenSprite);
		greenSprite.setVisible(false);

		expSprite = new AnimatedSprite(0, 0, myGameScreen.expRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
		mySprite = greenSprite;
	}

	/**
	 * isLeft starts the enemy left of center walking right, otherwise right of center walking
	 * left. With xFire 0 its center starts at camera center minus or plus 64. With a nonzero xFire
	 * it starts at center - 64 + xFire - 100 (left) or + 100 (right), so 25 steps of 4 px bring it
	 * to the firing offset xFire.
	 */
	public void create(boolean isLeft, float xFire, boolean isRed) {
		health = 1;
		this.isLeft = isLeft;
		this.isRed = isRed;
		this.xFire = xFire;

		if (isRed) {
			mySprite = redSprite;
		} else {
			mySprite = greenSprite;
		}

		mySprite.setVisible(true);
		if (isLeft) {
			mySprite.setFlippedHorizontal(true);
			if (this.xFire != 0) {
				mySprite.setPosition(myGameScreen.getCamera().getCenterX()
						- mySprite.getWidth() / 2 - 64
						+ xFire - 100, myGameScreen.getCamera()
						.getCenterY() - mySprite.getHeight());
			} else {
				mySprite.setPosition(myGameScreen.getCamera().getCenterX()
						- 64
						- mySprite.getWidth() / 2, myGameScreen.getCamera()
						.getCenterY() - mySprite.getHeight());
			}
			// Left spawns step right by 4 px per update; red bodies double this in update2.
			addCurX = addX;
		} else {
			mySprite.setFlippedHorizontal(false);
			if (this.xFire != 0) {
				mySprite
						.setPosition(myGameScreen.getCamera().getCenterX()
								- mySprite.getWidth() / 2
								- 64 + xFire + 100,
								myGameScreen.getCamera().getCenterY()
										- mySprite.getHeight());
			} else {
				mySprite.setPosition(myGameScreen.getCamera().getCenterX()
						+ 64
						- mySprite.getWidth() / 2, myGameScreen.getCamera()
						.getCenterY() - mySprite.getHeight());
			}

			addCurX = -addX;
		}

		// Clear the firing state so a respawned green enemy can stop and shoot again.
		countDelay = 0;
		isFired = false;
		mySprite.setCurrentTileIndex(0);

	}

	/**
	 * The explosion keeps running after the body is hidden, so it is checked apart from mySprite.
	 */
	public void update() {
		if (mySprite.isVisible()) {
			update2();

			testCollideBullet();
		}
		if (expSprite.isVisible()) {
			if (expSprite.getCurrentTileIndex() == 6) {
				expSprite.setVisible(false);
			}
		}
	}
	
	/**
	 * Signed horizontal step per update, +4 or -4, chosen in create.
	 */
	private float addCurX;

	/**
	 * Advances one update of movement and animation, then hides the body once its center passes 64
	 * px beyond the camera center on the far side.
	 */
	public void update2() {
		if (mySprite == greenSprite) {
			// Green with xFire: walk until the center is exactly xFire px right of camera center -
			// 64, fire once there, wait countDelayMax updates, then walk on.
			if (xFire > 0) {
				if(mySprite.getX() + mySprite.getWidth() / 2-(myGameScreen.getCamera().getCenterX() - 64)!=xFire)
				{
					// Walking cycle over tiles 2, 3, 4: 2 gives 3, 3 gives 4, 4 gives 2, and tile
					// 0 enters the cycle at 4.
					mySprite.setCurrentTileIndex((mySprite.getCurrentTileIndex()+2)%3+2);
					mySprite.setPosition(mySprite.getX()+addCurX, mySprite.getY());
				}else if(isFired&&countDelay==countDelayMax){
					mySprite.setCurrentTileIndex((mySprite.getCurrentTileIndex()+2)%3+2);
					mySprite.setPosition(mySprite.getX()+addCurX, mySprite.getY());
				}else if(countDelay==0)
				{
					isFired = true;
					mySprite.setCurrentTileIndex(5);
					myGameScreen.createWeapon(mySprite.getX() + mySprite.getWidth()
							/ 2,
							mySprite.getY() + 8, Weapon3D.TYPE_BULLET);
					countDelay = 1;
				}else
				{
					if(countDelay<countDelayMax)
					{
						countDelay++;
					}
				}
			} else {
				// Green without xFire keeps walking; countFire advances by 1 or 2 mod 30, so it
				// can skip 15 and shots come at irregular moments.
				mySprite.setPosition(mySprite.getX() + addCurX, mySprite.getY());
				countFire = (countFire + 1 + rd.nextInt(2)) % countFireMax;
				if (countFire == countFireMax / 2) {
					mySprite.setCurrentTileIndex(5);
					// The firing pose shows anywhere, but a bullet spawns only while the center is
					// within 64 px of the camera center.
					if (Math.abs(mySprite.getX() + mySprite.getWidth() / 2
							- myGameScreen.getCamera().getCenterX()) < 64) {
						myGameScreen.createWeapon(mySprite.getX()
								+ mySprite.getWidth() / 2,
								mySprite.getY() + 8, Weapon3D.TYPE_BULLET);
					}
				} else {
					mySprite.setCurrentTileIndex((mySprite.getCurrentTileIndex()+2)%3+2);
				}
			}
		} else {
			// Red bodies alternate tiles 0 and 1, move 8 px per update and never fire.
			mySprite.setCurrentTileIndex((mySprite.getCurrentTileIndex() + 1)%2);
			mySprite.setPosition(mySprite.getX() + 2 * addCurX, mySprite.getY());
		}

		// Example: a left spawn with xFire 0 starts with its center at camera center - 64 and, at
		// 4 px per update, is hidden on the 33rd update when it passes center + 64.
		if (isLeft) {
			if (mySprite.getX() + mySprite.getWidth() / 2 > myGameScreen
					.getCamera().getCenterX()
					+ 64) {
				mySprite.setVisible(false);
			}
		} else {
			if (mySprite.getX() + mySprite.getWidth() / 2 < myGameScreen
					.getCamera().getCenterX()
					- 64) {
				mySprite.setVisible(false);
			}
		}

	}
	
	/**
	 * Scans the 10 slots of each bullet type; a slot is tested only once its curH value is at
	 * least 961.5, and curH1 gates both MS1 and R bullets. testBulletSprite only reports a hit, so
	 * the bullet is hidden here.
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

		// health starts at 1, so any single hit ends here: the explosion takes the body's position
		// and loops frames 0 to 6 until update hides it.
		if (health <= 0 && mySprite.isVisible()) {
			mySprite.stopAnimation();
			mySprite.setVisible(false);
			expSprite.setVisible(true);
			expSprite.setCurrentTileIndex(0);
			expSprite.setPosition(mySprite);
			expSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
		}

	}
	
	/**
	 * Forces the same explosion whatever the health; does nothing if the body is already hidden.
	 */
	public void destroy() {
		if (mySprite.isVisible()) {
			mySprite.stopAnimation();
			mySprite.setVisible(false);
			expSprite.setVisible(true);
			expSprite.setCurrentTileIndex(0);
			expSprite.setPosition(mySprite);
			expSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
		}
	}

	/**
	 * An F bullet is tested by one point 24 px from its center along tile index × 45°, negated
	 * unless the bullet is flipped. Example: tile 2 unflipped gives -90°, so the point is (cx, cy
	 * - 24).
	 */
	private void testBulletF() {
		for (int i = 0; i < 10; i++) {
			if (mySprite.isVisible()) {
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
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
								/ 2 + 24
								* Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i]
										.getCurrentTileIndex()
										* angleStart * Math.PI / 180));
						float ty = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i]
								.getY()
								+ myGameScreen.mainCharacter.bullet_F_Sprite[i]
										.getHeight()
								/ 2 + 24
								* Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i]
										.getCurrentTileIndex()
										* angleStart * Math.PI / 180));

						// The point hits when it lies within the body's hit half-extents plus 8 px
						// on both axes, edges included.
						if (Math.abs(getCenterX() - tx) <= getRadiusX() + 8) {
							if (Math.abs(getCenterY() - ty) <= 8
									+ getRadiusY()) {
								this.health--;
								myGameScreen.mainCharacter.explodeBullet(tx,ty);
								myGameScreen.mainCharacter.bullet_F_Sprite[i]
										.setVisible(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Box overlap of a visible bullet with the visible body, using strict comparisons; a hit costs
	 * 1 health, explodes at the bullet's center and returns true so the caller hides the bullet.
	 */
	private boolean testBulletSprite(AnimatedSprite spr) {
		if (spr.isVisible()) {
			if (mySprite.isVisible()) {
				if (Math.abs(spr.getX() + spr.getWidth() / 2 - getCenterX()) < getRadiusX()
						+ spr.getWidth() / 2) {
					if (Math.abs(spr.getY() + spr.getHeight() / 2 - getCenterY()) < getRadiusY()
							+ spr.getHeight() / 2) {
						health--;
						myGameScreen.mainCharacter.explodeBullet(spr.getX()
								+ spr.getWidth() / 2, spr.getY()
								+ spr.getHeight() / 2);
						return true;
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
	 * Horizontal hit half-width is a third of the sprite width, e.g. 16 for a 48 px sprite,
	 * narrower than the drawn body.
	 */
	private float getRadiusX() {
		return mySprite.getWidth() / 3;
	}

	/**
	 * Vertical hit half-height stops 2 px short of half the sprite height.
	 */
	private float getRadiusY() {
		return (mySprite.getHeight() / 2 - 2);
	}
}
