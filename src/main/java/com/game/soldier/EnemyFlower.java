/*
 * Drives a flower enemy that stretches downward from (x0, y0) in fixed 16-px steps. A hidden
 * column of body sprites is revealed one per frame while two head sprites ride below the last one.
 * The flower then holds, retracts and waits, in the same four-state cycle as the fire gun.
 * update() only advances while x0 is inside the camera, and each time it runs it tests the main
 * character against a box around the heads.
 */
package com.game.soldier;

import org.andengine.entity.sprite.AnimatedSprite;

public class EnemyFlower {

	private static final int STT_WAITING = 1;
	private static final int STT_ERUPTING = 2;
	private static final int STT_SHRINKING = 3;
	private static final int STT_ERUPT_DELAY = 4;

	private static final int countWaitMax = 75;
	private static final int countDeleyMax = 25;

	private GameScreen2D myGameScreen;

	private int nBody; // so luong
	private AnimatedSprite[] bodySprite;
	private AnimatedSprite head1Sprite;
	private AnimatedSprite head2Sprite;
	private int myStt = STT_WAITING;
	private float x0, y0, length;
	private int countLength, countWait = countWaitMax, countDelay = countDeleyMax;
	private static final int sub = 3;
	/**
	 * 80 ms per frame for the looping tiles 6-8 on head1, the lower head.
	 */
	private long[] DURATION_HEADING_1 = new long[] { 80, 80, 80 };

	private int[] FRAMES_HEADING_1 = new int[] { 6, 7, 8 };

	public EnemyFlower(GameScreen2D myGameScreen, float x0, float y0,
			float length) {
		this.myGameScreen = myGameScreen;
		this.x0 = x0;
		// Staggered by 32-px column only: x0=160 gives 5%4=1, so countWait=25.
		this.countWait = (int) ((this.x0) / 32) % 4 * countDeleyMax;
		this.y0 = y0;
		this.length = length;
		// dau tren
		this.head1Sprite = new AnimatedSprite(this.x0 - 16, this.y0 + 16,
				this.myGameScreen.flowerRegion, this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(this.head1Sprite);
		this.head1Sprite.setCurrentTileIndex(6);
		this.head1Sprite.animate(DURATION_HEADING_1, 6, 8, true);
		// dau duoi
		this.head2Sprite = new AnimatedSprite(this.x0 - 16, this.y0,
				this.myGameScreen.flowerRegion, this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(this.head2Sprite);
		this.head2Sprite.setCurrentTileIndex(3);
		// body
		this.nBody = (int) ((this.length / 16) - 2);
		this.bodySprite = new AnimatedSprite[this.nBody];
		for (int i = 0; i < this.nBody; i++) {
			this.bodySprite[i] = new AnimatedSprite(this.x0 - 16, this.y0,
					this.myGameScreen.flowerRegion, this.myGameScreen
							.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(this.bodySprite[i]);
			this.bodySprite[i].setVisible(false);
		}
	}

	public void update() {
		if (this.x0 < this.myGameScreen.getCamera().getXMax()
				&& this.x0 > this.myGameScreen.getCamera().getXMin()) {
			switch (this.myStt) {
			case STT_WAITING:
				if (this.countWait > 0) {
					this.countWait--;
				} else {
					this.myStt = STT_ERUPTING;
					this.countLength = 0;
				}
				break;
			case STT_ERUPTING:
				if (this.countLength < this.nBody) {
					this.countLength++;
					// Trace for countLength=2: body tiles at y0 and y0+16, head2 at y0+32, head1
					// at y0+48.
					this.bodySprite[this.countLength - 1].setVisible(true);
					this.bodySprite[this.countLength - 1].setPosition(
							this.x0 - 16,
							this.y0 + (this.countLength - 1) * 16);
					this.head2Sprite.setPosition(this.x0 - 16, this.y0
							+ this.countLength * 16);
					this.head1Sprite.setPosition(this.x0 - 16, this.y0 + 16
							* (this.countLength + 1));
				} else {
					this.myStt = STT_ERUPT_DELAY;
					this.countDelay = countDeleyMax;
				}
				break;
			case STT_SHRINKING:
				if (this.countLength > 0) {
					this.countLength--;
					// Hides the last tile revealed first; both heads step back up 16 px each call.
					this.bodySprite[this.countLength].setVisible(false);
					this.head2Sprite.setPosition(this.x0 - 16, this.y0
							+ this.countLength * 16);
					this.head1Sprite.setPosition(this.x0 - 16, this.y0 + 16
							* (this.countLength + 1));
				} else {
					this.myStt = STT_WAITING;
					this.countWait = countWaitMax;
				}
				break;
			case STT_ERUPT_DELAY:
				if (this.countDelay > 0) {
					this.countDelay--;
				} else {
					this.myStt = STT_SHRINKING;
				}
				break;
			}
			// Runs in every state, so the heads can hit even while the flower is waiting.
			this.testCollideMainCharacter();
		} else {
			// Offscreen only countWait wraps downward, as in the fire gun; the current state and
			// sprite positions hold.
			this.countWait = (this.countWait + countWaitMax - 1) % countWaitMax;
		}
	}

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
		return this.head1Sprite.getX() + this.head1Sprite.getWidth() / 2;
	}

	private float getCenterY() {
		// Uses head2's top edge rather than its center; with getRadiusY the box reaches one head1
		// height above and below that edge.
		return this.head2Sprite.getY();
	}

	private float getRadiusX() {
		// Trims sub (3 px) from each side of head1's half-width.
		return this.head1Sprite.getWidth() / 2 - sub;
	}

	private float getRadiusY() {
		return this.head1Sprite.getHeight();
	}

}
