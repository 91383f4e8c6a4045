/*
 * Drives a fire jet that grows tile by tile out of a nozzle sprite: downward for TYPE_TOP, toward
 * smaller x for TYPE_RIGHT and toward larger x for TYPE_LEFT. It hurts the main character on
 * overlap. The constructor builds the nozzle, a hidden head sprite and a pool of hidden body
 * sprites. Once per frame, update() hides everything once the gun has scrolled just past the
 * camera's left edge. Otherwise, while the gun is in view, it runs the matching updateFire method
 * and the overlap test. Each updateFire walks the same wait, grow, hold, shrink cycle, and the
 * getCenter and getRadius helpers size the hit box to the visible jet from sprite positions and
 * countLength.
 */
package com.game.soldier;

import org.andengine.entity.sprite.AnimatedSprite;

public class EnemyFireGun {

	public static final int TYPE_TOP = 1;
	public static final int TYPE_RIGHT = 2;
	public static final int TYPE_BOTTOM = 3;
	public static final int TYPE_LEFT = 4;

	private static final long[] ANIMATE = new long[] { 75, 75 };

	/**
	 * Two-frame tile pairs in the horizontal region for the idle nozzle, jet head, jet body and
	 * erupting nozzle, each played with ANIMATE's 75 ms per frame.
	 */
	private static final int[] INDEX_MINI_FIRE = new int[] { 3, 7 };
	private static final int[] INDEX_HEAD_FIRE = new int[] { 0, 4 };
	private static final int[] INDEX_BODY_FIRE = new int[] { 1, 5 };
	private static final int[] INDEX_TAIL_FIRE = new int[] { 2, 6 };

	private static final int STT_WAITING = 1;
	private static final int STT_ERUPTING = 2;
	private static final int STT_SHRINKING = 3;
	/**
	 * Cycle order: WAITING, ERUPTING, ERUPT_DELAY, SHRINKING, then back to WAITING.
	 */
	private static final int STT_ERUPT_DELAY = 4;

	/**
	 * Frames waited between eruptions, and frames the full jet holds before shrinking.
	 */
	private static final int countWaitMax = 75;
	private static final int countEruptDelayMax = 25;

	private GameScreen2D myGameScreen;

	private int nBody; // so luong
	private AnimatedSprite[] bodySprite;
	private AnimatedSprite headSprite;
	private AnimatedSprite mySprite;
	private int myStt = STT_WAITING;
	private int myType;
	/**
	 * countLength is the number of body tiles shown (0..nBody); it only takes whole values and is
	 * cast to int to index bodySprite.
	 */
	private float x0, y0, length, countLength;
	private int countWait = countWaitMax;
	private int countEruptDelay;
	/**
	 * Trims the jet's half-thickness by 3 px on each side of the hit box.
	 */
	private static final int sub = 3;
	private static final float addLength = 8;

	public EnemyFireGun(GameScreen2D myGameScreen, float x0, float y0,
			int type, float length) {
		this.myGameScreen = myGameScreen;
		this.myType = type;
		this.x0 = x0;
		// Staggers start phases by grid cell: x0=96, y0=64 gives (int)(160/32)=5, 5%4=1, so
		// countWait=25; possible values are 0, 25, 50 and 75.
		this.countWait = (int) ((this.x0 + y0) / 32) % 4
				* countEruptDelayMax;
		this.y0 = y0;
		this.length = length;

		switch (this.myType) {
		case TYPE_TOP:
			// mini lua ngoai` le
			this.mySprite = new AnimatedSprite(this.x0 - 16, this.y0,
					this.myGameScreen.fireVerticalRegion, this.myGameScreen
							.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(this.mySprite);
			// head
			this.headSprite = new AnimatedSprite(0, 0,
					this.myGameScreen.fireVerticalRegion, this.myGameScreen
							.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(this.headSprite);
			this.headSprite.setVisible(false);

			// The cast truncates toward zero, so length must exceed 16 for a non-negative count;
			// length 96 gives 96/16-2 = 4 body sprites.
			this.nBody = (int) ((this.length / 16) - 2);
			this.bodySprite = new AnimatedSprite[this.nBody];
			for (int i = 0; i < this.nBody; i++) {
				this.bodySprite[i] = new AnimatedSprite(0, 0,
						this.myGameScreen.fireVerticalRegion, this.myGameScreen
								.getEngine().getVertexBufferObjectManager());
				this.myGameScreen.getScene().attachChild(this.bodySprite[i]);
				this.bodySprite[i].setVisible(false);
			}
			// The idle nozzle loops tiles 0-1 of the vertical region; eruption switches it to 2-3,
			// with the head on 6-7 and the body on 4-5.
			this.mySprite.animate(ANIMATE, 0, 1, true);
			break;

		case TYPE_RIGHT:
			// mini lua ngoai` le
			this.mySprite = new AnimatedSprite(this.x0 - 16, this.y0 - 16,
					this.myGameScreen.fireHorizonRegion, this.myGameScreen
							.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(this.mySprite);
			// Horizontal nozzles use explicit frame lists with a loop count instead of endless
			// looping.
			this.mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 10000);
			// head
			this.headSprite = new AnimatedSprite(0, 0,
					this.myGameScreen.fireHorizonRegion, this.myGameScreen
							.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(this.headSprite);
			this.headSprite.setVisible(false);

			this.nBody = (int) ((this.length / 16) - 2);
			this.bodySprite = new AnimatedSprite[this.nBody];
			for (int i = 0; i < this.nBody; i++) {
				this.bodySprite[i] = new AnimatedSprite(0, 0,
						this.myGameScreen.fireHorizonRegion, this.myGameScreen
								.getEngine().getVertexBufferObjectManager());
				this.myGameScreen.getScene().attachChild(this.bodySprite[i]);
				this.bodySprite[i].setVisible(false);
			}
			break;

		case TYPE_LEFT:
			// mini lua ngoai` le
			this.mySprite = new AnimatedSprite(this.x0, this.y0 - 16,
					this.myGameScreen.fireHorizonRegion, this.myGameScreen
							.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(this.mySprite);
			// Every left-type sprite is mirrored, matching a jet that extends toward larger x.
			this.mySprite.setFlippedHorizontal(true);

			this.mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 10000);
			// head
			this.headSprite = new AnimatedSprite(0, 0,
					this.myGameScreen.fireHorizonRegion, this.myGameScreen
							.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(this.headSprite);
			this.headSprite.setFlippedHorizontal(true);
			this.headSprite.setVisible(false);

			this.nBody = (int) ((this.length / 16) - 2);
			this.bodySprite = new AnimatedSprite[this.nBody];
			for (int i = 0; i < this.nBody; i++) {
				this.bodySprite[i] = new AnimatedSprite(0, 0,
						this.myGameScreen.fireHorizonRegion, this.myGameScreen
								.getEngine().getVertexBufferObjectManager());
				this.myGameScreen.getScene().attachChild(this.bodySprite[i]);
				this.bodySprite[i].setFlippedHorizontal(true);

				this.bodySprite[i].setVisible(false);
			}
			break;
		}
	}

	public void update() {
		// Cleanup window: once the far end plus 64 px is left of the camera's xMin, but within a
		// further 128 px, every sprite is stopped and hidden; x0=0 and length=96 hide while xMin
		// is between 160 and 288.
		if (this.x0 + this.length + 64 < this.myGameScreen.getCamera()
				.getXMin()) {
			// bai bo xa xa
			if (this.x0 + this.length + 64 * 3 > this.myGameScreen.getCamera()
					.getXMin()) {
				this.mySprite.stopAnimation();
				this.mySprite.setVisible(false);

				this.headSprite.stopAnimation();
				this.headSprite.setVisible(false);

				for (int i = 0; i < this.nBody; i++) {
					this.bodySprite[i].stopAnimation();
					this.bodySprite[i].setVisible(false);
				}
			}
		}
		switch (this.myType) {
		case TYPE_TOP:
			// TOP and RIGHT run only while x0 is strictly inside the camera's x range; LEFT's jet
			// reaches right of x0, so it stays active until its end plus 64 px leaves the left
			// edge.
			if (this.x0 < this.myGameScreen.getCamera().getXMax()
					&& this.x0 > this.myGameScreen.getCamera().getXMin()) {
				this.updateFireTop();
				// test an
				this.testCollideMainCharacter();
			} else {
				// Offscreen only countWait ticks, wrapping below zero: (0+74)%75 = 74 and
				// (30+74)%75 = 29; any other state stays frozen until the gun is back in view.
				this.countWait = (this.countWait + countWaitMax - 1)
						% countWaitMax;
			}
			break;
		case TYPE_RIGHT:
			if (this.x0 < this.myGameScreen.getCamera().getXMax()
					&& this.x0 > this.myGameScreen.getCamera().getXMin()) {
				this.updateFireRight();
				// test an
				this.testCollideMainCharacter();
			} else {
				this.countWait = (this.countWait + countWaitMax - 1)
						% countWaitMax;
			}
			break;
		case TYPE_LEFT:
			if (this.x0 < this.myGameScreen.getCamera().getXMax()
					&& this.x0 + this.length + 64 > this.myGameScreen
							.getCamera().getXMin()) {
				this.updateFireLeft();
				// test an
				this.testCollideMainCharacter();
			} else {
				this.countWait = (this.countWait + countWaitMax - 1)
						% countWaitMax;
			}
			break;
		}
	}

	/**
	 * Each call advances one step; for nBody=4 a cycle takes 5 updates growing, 26 holding, 5
	 * shrinking and 76 waiting, 112 in all, each count including the update that switches state.
	 */
	private void updateFireTop() {
		switch (this.myStt) {
		case STT_WAITING:
			// cho phun lua
			if (this.countWait > 0) {
				this.countWait--;
			} else {
				this.myStt = STT_ERUPTING;
				this.mySprite.animate(ANIMATE, 2, 3, true);
				this.headSprite.setVisible(true);
				// The head starts one nozzle height below the nozzle; each growth step puts body
				// tile k at k heights below and moves the head to k+1.
				this.headSprite.setPosition(this.mySprite.getX(),
						this.mySprite.getY() + this.mySprite.getHeight());
				this.headSprite.animate(ANIMATE, 6, 7, true);
				this.countLength = 0;
			}
			break;
		case STT_ERUPTING:
			// countLength stays within 0..nBody through growth and shrinking, so the cast index
			// always names a bodySprite slot.
			if (this.countLength < this.nBody) {
				this.countLength++;
				this.bodySprite[(int) (this.countLength - 1)].setVisible(true);
				this.bodySprite[(int) (this.countLength - 1)]
						.setPosition(this.mySprite.getX(), this.mySprite.getY()
								+ this.mySprite.getHeight() * this.countLength);
				this.bodySprite[(int) (this.countLength - 1)].animate(ANIMATE,
						4, 5, true);
				// update head position
				this.headSprite.setPosition(this.mySprite.getX(),
						this.mySprite.getY() + this.mySprite.getHeight()
								* (this.countLength + 1));
			} else {
				this.myStt = STT_ERUPT_DELAY;
				this.countEruptDelay = countEruptDelayMax;
			}
			break;
		case STT_SHRINKING:
			if (this.countLength > 0) {
				this.countLength--;
				// Tiles are removed in reverse order, the last one shown first, and the head steps
				// back one height each call.
				this.bodySprite[(int) (this.countLength)].stopAnimation();
				this.bodySprite[(int) (this.countLength)].setVisible(false);
				this.headSprite.setPosition(this.mySprite.getX(),
						this.mySprite.getY() + this.mySprite.getHeight()
								* (this.countLength + 1));
			} else {
				this.myStt = STT_WAITING;
				this.countWait = countWaitMax;
				this.headSprite.setVisible(false);
				// countWait restarts at the full 75 here, not at the staggered start value.
				this.mySprite.animate(ANIMATE, 0, 1, true);
			}
			break;
		case STT_ERUPT_DELAY:
			if (this.countEruptDelay > 0) {
				this.countEruptDelay--;
			} else {
				this.myStt = STT_SHRINKING;
			}
			break;
		}

	}

	private void updateFireRight() {
		switch (this.myStt) {
		case STT_WAITING:
			// cho phun lua
			if (this.countWait > 0) {
				this.countWait--;
			} else {
				this.myStt = STT_ERUPTING;
				this.mySprite.animate(ANIMATE, INDEX_TAIL_FIRE, 1000);
				this.headSprite.setVisible(true);
				// The jet grows toward smaller x: the head begins one nozzle width left of the
				// nozzle, and body tile k sits k widths left.
				this.headSprite.setPosition(
						this.mySprite.getX() - this.mySprite.getWidth(),
						this.mySprite.getY());
				this.headSprite.animate(ANIMATE, INDEX_HEAD_FIRE, 1000);
				this.countLength = 0;
			}
			break;
		case STT_ERUPTING:
			if (this.countLength < this.nBody) {
				this.countLength++;
				this.bodySprite[(int) (this.countLength - 1)].setVisible(true);
				this.bodySprite[(int) (this.countLength - 1)]
						.setPosition(this.mySprite.getX()
								- this.countLength * this.mySprite.getWidth(),
								this.mySprite.getY());
				this.bodySprite[(int) (this.countLength - 1)].animate(ANIMATE,
						INDEX_BODY_FIRE, 1000);
				// update head position
				this.headSprite
						.setPosition(this.mySprite.getX()
								- (this.countLength + 1)
								* this.mySprite.getWidth(),
								this.mySprite.getY());
			} else {
				this.myStt = STT_ERUPT_DELAY;
				this.countEruptDelay = countEruptDelayMax;
			}
			break;
		case STT_SHRINKING:
			if (this.countLength > 0) {
				this.countLength--;
				this.bodySprite[(int) (this.countLength)].stopAnimation();
				this.bodySprite[(int) (this.countLength)].setVisible(false);
				this.headSprite
						.setPosition(this.mySprite.getX()
								- (this.countLength + 1)
								* this.mySprite.getWidth(),
								this.mySprite.getY());
			} else {
				this.myStt = STT_WAITING;
				this.countWait = countWaitMax;
				this.headSprite.setVisible(false);
				this.mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 1000);
			}
			break;
		case STT_ERUPT_DELAY:
			if (this.countEruptDelay > 0) {
				this.countEruptDelay--;
			} else {
				this.myStt = STT_SHRINKING;
			}
			break;
		}
	}

	private void updateFireLeft() {
		switch (this.myStt) {
		case STT_WAITING:
			// cho phun lua
			if (this.countWait > 0) {
				this.countWait--;
			} else {
				this.myStt = STT_ERUPTING;
				this.mySprite.animate(ANIMATE, INDEX_TAIL_FIRE, 1000);
				this.headSprite.setVisible(true);
				// Mirror of updateFireRight: the head and body tiles step toward larger x by the
				// nozzle width.
				this.headSprite.setPosition(
						this.mySprite.getX() + this.mySprite.getWidth(),
						this.mySprite.getY());
				this.headSprite.animate(ANIMATE, INDEX_HEAD_FIRE, 1000);
				this.countLength = 0;
			}
			break;
		case STT_ERUPTING:
			if (this.countLength < this.nBody) {
				this.countLength++;
				this.bodySprite[(int) (this.countLength - 1)].setVisible(true);
				this.bodySprite[(int) (this.countLength - 1)]
						.setPosition(this.mySprite.getX()
								+ this.countLength * this.mySprite.getWidth(),
								this.mySprite.getY());
				this.bodySprite[(int) (this.countLength - 1)].animate(ANIMATE,
						INDEX_BODY_FIRE, 1000);
				// update head position
				this.headSprite
						.setPosition(this.mySprite.getX()
								+ (this.countLength + 1)
								* this.mySprite.getWidth(),
								this.mySprite.getY());
			} else {
				this.myStt = STT_ERUPT_DELAY;
				this.countEruptDelay = countEruptDelayMax;
			}
			break;
		case STT_SHRINKING:
			if (this.countLength > 0) {
				this.countLength--;
				this.bodySprite[(int) (this.countLength)].stopAnimation();
				this.bodySprite[(int) (this.countLength)].setVisible(false);
				this.headSprite
						.setPosition(this.mySprite.getX()
								+ (this.countLength + 1)
								* this.mySprite.getWidth(),
								this.mySprite.getY());
			} else {
				this.myStt = STT_WAITING;
				this.countWait = countWaitMax;
				this.headSprite.setVisible(false);
				this.mySprite.animate(ANIMATE, INDEX_MINI_FIRE, 1000);
			}
			break;
		case STT_ERUPT_DELAY:
			if (this.countEruptDelay > 0) {
				this.countEruptDelay--;
			} else {
				this.myStt = STT_SHRINKING;
			}
			break;
		}
	}

	/**
	 * Box overlap test: a hit needs both center gaps below the summed half-extents, and
	 * getCollision is called on every update that overlaps.
	 */
	private void testCollideMainCharacter() {
		if (Math.abs(this.getCenterX()
				- this.myGameScreen.mainCharacter.getCenterX()) < this
				.getRadiusX() + this.myGameScreen.mainCharacter.getRadiusX()) {
			if (Math.abs(this.getCenterY()
					- this.myGameScreen.mainCharacter.getCenterY()) < this
					.getRadiusY()
					+ this.myGameScreen.mainCharacter.getRadiusY()) {
				this.myGameScreen.mainCharacter.getCollision();
			}
		}
	}

	private float getCenterX() {
		switch (this.myType) {
		case TYPE_TOP:
			return this.mySprite.getX() + this.mySprite.getWidth() / 2;
		case TYPE_LEFT:
		case TYPE_RIGHT:
			if (this.myStt == STT_WAITING) {
				return this.mySprite.getX() + this.mySprite.getWidth() / 2;
			} else {
				// Average of the nozzle's left edge and the head's right edge. With n tiles of
				// width w this is the center of the whole jet on both sides: nozzleX - n*w/2 for
				// RIGHT and nozzleX + (n+2)*w/2 for LEFT.
				return (this.mySprite.getX() + this.headSprite.getX() + this.headSprite
						.getWidth()) / 2;
			}
		}
		return 0;
	}

	private float getCenterY() {
		switch (this.myType) {
		case TYPE_TOP:
			if (this.myStt == STT_WAITING) {
				return this.mySprite.getY() + this.mySprite.getHeight() / 2;
			} else {
				// Vertical counterpart: the midpoint between the nozzle top and the head bottom,
				// nozzleY + (n+2)*h/2.
				return (this.mySprite.getY() + this.headSprite.getY() + this.headSprite
						.getHeight()) / 2;
			}
		case TYPE_LEFT:
		case TYPE_RIGHT:
			return this.mySprite.getY() + this.mySprite.getHeight() / 2;
		}
		return 0;
	}

	private float getRadiusX() {
		float radiusX = 0;
		switch (this.myType) {
		case TYPE_TOP:
			// Across the jet the half-size is half the tile minus sub; along it, w + n*w/2 is half
			// of the (n+2)-tile span, so n=4 gives 3w.
			radiusX = (this.mySprite.getWidth() / 2 - sub);
			break;
		case TYPE_LEFT:
		case TYPE_RIGHT:
			radiusX = this.mySprite.getWidth()+this.countLength*this.mySprite.getWidth()/2;
			break;
		}
		// no collision while waiting
		if (this.myStt == STT_WAITING) {
			// The summed half-extents go negative for any character half-width below 1234, so the
			// strict < test against an absolute value cannot pass.
			radiusX = -1234;
		}
		return radiusX;
	}

	private float getRadiusY() {
		float radiusY = 0;
		switch (this.myType) {
		case TYPE_TOP:
			// Same span rule as getRadiusX, applied along y for the downward jet.
			radiusY = this.mySprite.getHeight()+this.countLength*this.mySprite.getHeight()/2;
			break;
		case TYPE_LEFT:
		case TYPE_RIGHT:
			radiusY = (this.mySprite.getHeight() / 2 - sub);
			break;
		}
		// no collision while waiting
		if (this.myStt == STT_WAITING) {
			radiusY = -1234;
		}
		return radiusY;
	}

	public void unload() {

	}
}
