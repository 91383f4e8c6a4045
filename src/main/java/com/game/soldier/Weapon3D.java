/*
 * Moves one enemy shot from (x1,y1) toward (x2,y2) as a countdown curH falls from 1024 to 0, drawn
 * either as a bullet sprite or as a roller sprite that grows as it comes. setPosition launches a
 * shot, and update must then be called once per frame to advance it, place it, and test it against
 * the main character once curH reaches zero. While a roller flies, update also checks the main
 * character's bullet arrays against it, and when its health drops to zero an explosion animation
 * replaces it. All three sprites are built once and reused for every shot.
 */
package com.game.soldier;

import org.andengine.entity.sprite.AnimatedSprite;

public class Weapon3D {
	
	private GameScreen3D myGameScreen;
	private float x1, x2, y1, y2;
	/**
	 * Progress counter, 1024 at launch and 0 on arrival; the weight given to (x1,y1) is curH/1024,
	 * so 512 places the shot midway.
	 */
	private float curH;
	private AnimatedSprite rollerSprite;
	private AnimatedSprite bulletSprite;
	private AnimatedSprite expSprite;
	/**
	 * A player bullet is tested against the roller only while its YaBullet value is below this.
	 */
	public static final float deltaY = 32f;
	/**
	 * addHBullet is how far curH drops per update for a bullet, so 1024/25 gives about 41 updates
	 * to arrive; addHBullet2 is the largest depth gap at which a player bullet may hit the roller.
	 */
	public static final float addHBullet = 25, addHBullet2 = 500;
	public static final int TYPE_BULLET = 1, TYPE_ROLLER = 2;

	private static final long[] ANIMATE_ROLLER = new long[] { 100, 100, 100 };
	/**
	 * Seven frames; update hides the sprite once tile 6 is current, so the long last duration only
	 * holds that frame until then.
	 */
	private static final long[] ANIMATE_EXP = new long[] { 75, 75, 75, 75, 75,
			75, 7500 };
	/**
	 * Reset to 1 on each launch, so one hit from any player bullet destroys the roller.
	 */
	private float health;

	/**
	 * Creates and attaches all three sprites hidden; visibility alone marks which shot is active.
	 */
	public Weapon3D(GameScreen3D gameScreen){
		this.myGameScreen = gameScreen;
		bulletSprite = new AnimatedSprite(0, 0, myGameScreen.bulletRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager()) ;
		gameScreen.getScene().attachChild(bulletSprite);
		bulletSprite.setVisible(false);
		rollerSprite = new AnimatedSprite(0, 0, myGameScreen.rollerRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		gameScreen.getScene().attachChild(rollerSprite);
		rollerSprite.setVisible(false);
		expSprite = new AnimatedSprite(0, 0, myGameScreen.expRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		gameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);	
	}
	/**
	 * Any type other than TYPE_BULLET launches a roller. curH is reset to 1024 so the first
	 * placement is at (x1,y1), and the roller is returned to base size before its three-tile loop
	 * starts.
	 */
	public void setPosition(float x1, float x2, float y1, float y2, int type) {
		this.curH = 1024f;
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
		if (type == TYPE_BULLET) {
			bulletSprite.setVisible(true);
			bulletSprite.setPosition(x1 - bulletSprite.getWidth() / 2, y1
					- bulletSprite.getHeight() / 2);
		} else {
			rollerSprite.setVisible(true);
			rollerSprite.setSize(rollerSprite.getBaseWidth(), rollerSprite.getBaseHeight());
			rollerSprite.setPosition(x1, y1);
			rollerSprite.animate(ANIMATE_ROLLER, 0, 2, true);
		}
		health = 1f;
	}

	public void update() {
		// Ends the explosion once its last tile is showing.
		if (expSprite.isVisible())
			if (expSprite.getCurrentTileIndex() == 6)
				expSprite.setVisible(false);
		float tmpX, tmpY;
		// The bullet is checked first, so only one kind advances curH; if neither is visible curH
		// stays put.
		if (bulletSprite.isVisible())
			curH -= addHBullet;
		else if (rollerSprite.isVisible())
			curH -= 20f; // roller
		// Example: x1=100, x2=300, curH=256 gives 300 + (-200)*0.25 = 250.
		tmpX = x2 + (x1 - x2) * curH / 1024f;
		tmpY = y2 + (y1 - y2) * curH / 1024f;
		if (bulletSprite.isVisible()){
			bulletSprite.setPosition(tmpX - bulletSprite.getWidth() / 2, tmpY
					- bulletSprite.getHeight() / 2);
			// curH can pass below zero, e.g. 1024 - 41*25 = -1, putting the point just beyond
			// (x2,y2). The hit test compares centre gaps with half sizes plus the character radii,
			// and the bullet hides whether or not it hits.
			if (curH <= 0f) {
				if (Math.abs(myGameScreen.mainCharacter.getCenterX() - tmpX) < bulletSprite.getWidth() / 2  + myGameScreen.mainCharacter.getRadiusX()
					&& Math.abs(myGameScreen.mainCharacter.getCenterY() - tmpY) < bulletSprite.getHeight() / 2 +myGameScreen.mainCharacter.getRadiusY()) { 
					myGameScreen.mainCharacter.getCollision();
				}
				bulletSprite.setVisible(false);
			}
		}
		if (rollerSprite.isVisible()) {
			// Scale runs from 2.5*512/1536 ≈ 0.83 of base size at curH 1024 up to 2.5 at curH 0,
			// with the sprite recentred on the path point.
			float width = rollerSprite.getBaseWidth() * 2.5f * (1536f - curH) / 1536f;
			float height = 2.5f * rollerSprite.getBaseHeight() * (1536f - curH)	/ 1536f;
			rollerSprite.setSize(width, height);
			rollerSprite.setPosition(tmpX - rollerSprite.getWidth() / 2, tmpY 	- rollerSprite.getHeight() / 2);
			testCollideBullet();
			if (curH <= 0f) {
				// The vertical tolerance gets 12 extra units, and the explosion plays only when
				// getCollision returns true.
				if (Math.abs(myGameScreen.mainCharacter.getCenterX() - tmpX) < rollerSprite.getWidth() / 2 
						+ myGameScreen.mainCharacter.getRadiusX()
				&& Math.abs(myGameScreen.mainCharacter.getCenterY() - tmpY) < (rollerSprite.getHeight() / 2+ 12) + myGameScreen.mainCharacter.getRadiusY()) {
					if (myGameScreen.mainCharacter.getCollision()){
						expSprite.setVisible(true);
						expSprite.setPosition(rollerSprite.getX() + rollerSprite.getWidth() / 2 
								- expSprite.getWidth() / 2, rollerSprite.getY()
								+ rollerSprite.getHeight() / 2	- expSprite.getHeight() / 2);
						expSprite.setCurrentTileIndex(0);
						expSprite.animate(ANIMATE_EXP,0,6,true);
						myGameScreen.soundExplode.play();
					}
				}
				rollerSprite.setVisible(false);
			}
		}
	}

		
	/**
	 * |curHn - 1024 + curH| is the gap between a player bullet's depth and the roller's depth 1024
	 * - curH; with curH 600 the roller is at 424, so curH1 values from -76 to 924 qualify. Group 1
	 * tests both the MS1 and R sprites, groups 2 to 5 one sprite each, then the F bullets are
	 * tested.
	 */
	private void testCollideBullet() {
		for (int i = 0; i < MainSoldier3D.nBullet; i++) {
			if (Math.abs(myGameScreen.mainCharacter.curH1[i] - 1024f + curH) < addHBullet2
					&& myGameScreen.mainCharacter.YaBullet1[i] < deltaY) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
					myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))
					myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
			if (Math.abs(myGameScreen.mainCharacter.curH2[i] - 1024f + curH) < addHBullet2
					&& myGameScreen.mainCharacter.YaBullet2[i] < deltaY) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
					myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}
			if (Math.abs(myGameScreen.mainCharacter.curH3[i] - 1024f + curH) < addHBullet2
					&& myGameScreen.mainCharacter.YaBullet3[i] < deltaY) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
					myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}
			if (Math.abs(myGameScreen.mainCharacter.curH4[i] - 1024f + curH) < addHBullet2
					&& myGameScreen.mainCharacter.YaBullet4[i] < deltaY) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
					myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}
			if (Math.abs(myGameScreen.mainCharacter.curH5[i] - 1024f + curH) < addHBullet2
					&& myGameScreen.mainCharacter.YaBullet5[i] < deltaY) {
				if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
					myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}
		}
		testBulletF();
		// A destroyed roller is replaced by the explosion centred on it.
		if (health <= 0) {
			expSprite.setVisible(true);
			expSprite.setPosition(
					rollerSprite.getX() + rollerSprite.getWidth() / 2
							- expSprite.getWidth() / 2, rollerSprite.getY()
							+ rollerSprite.getHeight() / 2
							- expSprite.getHeight() / 2);
			expSprite.setCurrentTileIndex(0);
			expSprite.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			rollerSprite.setVisible(false);
		}
	}

	/**
	 * F bullets use group 1 depth values. Their hit point sits 24 units from the sprite centre at
	 * angle tile * 45 degrees, negative unless flipped; tile 2 unflipped gives -90 degrees, so cx
	 * is the centre and cy is 24 less.
	 */
	private void testBulletF() {
		for (int i = 0; i < MainSoldier3D.nBullet; i++)
			if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				if (Math.abs(myGameScreen.mainCharacter.curH1[i] - 1024f
						+ curH) < addHBullet2
						&& myGameScreen.mainCharacter.YaBullet1[i] < deltaY) {
					int degreesPerTile;
					if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
						degreesPerTile = 45;
					else
						degreesPerTile = -45;
					float cx = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()
							+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2 + 
							24 * (Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * degreesPerTile * Math.PI / 180)));
					float cy = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()
							+ myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()	/ 2 + 
							24 * (Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * degreesPerTile * Math.PI / 180)));
					// The box test widens both roller radii by 8.
					if (Math.abs(getCenterX() - cx) <= getRadiusX() + 8
							&& Math.abs(getCenterY() - cy) <= 8+getRadiusY()) {
						health--;
						myGameScreen.mainCharacter.explodeBullet(cx, cy);
						myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					}
				}
			}
	}

	private float getCenterX() {
		return rollerSprite.getX() + rollerSprite.getWidth() / 2;
	}
	private float getCenterY() {
		return rollerSprite.getY() + rollerSprite.getHeight() / 2;
	}

	/**
	 * Horizontal reach is 40 percent of the width, narrower than the half height used vertically.
	 */
	private float getRadiusX() {
		return 0.4f * rollerSprite.getWidth();
	}

	private float getRadiusY() {
		return rollerSprite.getHeight() / 2;
	}

	/**
	 * A visible sprite hits when its centre box overlaps the roller's; a hit costs one health and
	 * spawns an explosion at the bullet centre, and the caller hides the sprite on true.
	 */
	private boolean testBulletSprite(AnimatedSprite tmpSprite) {
		if (tmpSprite.isVisible()) {
			if (Math.abs(tmpSprite.getX() + tmpSprite.getWidth() / 2
					- getCenterX()) < getRadiusX() + tmpSprite.getWidth() / 2) {
				if (Math.abs(tmpSprite.getY() + tmpSprite.getHeight() / 2
						- getCenterY()) < getRadiusY()
						+ tmpSprite.getHeight() / 2) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(tmpSprite.getX() + tmpSprite.getWidth()	/ 2,
							tmpSprite.getY() + tmpSprite.getHeight() / 2);
					return true;
				}
			}
		}
		return false;
	}
}
