/*
 * Runs a reusable enemy that moves left along the ground for a fixed number of updates, then flies
 * off diagonally, and blows up when a bullet touches it. The constructor builds a run sprite, a
 * hidden explosion sprite and a dynamic Box2D body tied to the run sprite, then parks the spider
 * inactive and invisible. setPosition brings it back at a spawn point. Each update call then sets
 * its velocity, tests overlap with the main character and with every bullet pool, and parks it
 * again once it leaves the camera's left edge or is hit. The run sprite's visibility is the live
 * flag read by update, every hit test and isVisible.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Spider {
	private static final int countToFlyMax = 30;
	private static final int addVx = 5;
	private static final int addVy = 4;
	
	private static final long[] ANIMATED_RUN = new long[]{100, 100, 100};
	/**
	 * Seven explosion frame times. The long last one holds frame 6 on screen until the next update
	 * sees tile 6 and hides the sprite.
	 */
	private static final long[] ANIMATED_EXP = new long[]{75, 75, 75, 75, 75, 75, 7500};
	
	private GameScreen2D myGameScreen;

	private Body myBody;
	private AnimatedSprite mySprite;
	private AnimatedSprite explodeSprite;

	/**
	 * Updates left before flight begins. setPosition sets it back to countToFlyMax.
	 */
	private int countToFly;
	private boolean isUp;

	public Spider(GameScreen2D gameScreen) {
		this.myGameScreen = gameScreen;
		
		//create sprites
		mySprite = new AnimatedSprite(0, 0, myGameScreen.spiderRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		explodeSprite = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(explodeSprite);
		explodeSprite.setVisible(false);
		
		//create body
		myBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), mySprite, BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);
		// The connector copies the body's position to the sprite but not its rotation. Exceptions
		// thrown during that sync are swallowed.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mySprite, myBody, true, false){
			@Override
            public void onUpdate(float pSecondsElapsed) {
                try {
                	super.onUpdate(pSecondsElapsed);
                } catch(Exception e) {
                }
            }
		});
		
		//false body, sprite
		myBody.setActive(false);
		myBody.setAwake(false);
		mySprite.setVisible(false);
	}
	
	public void setPosition(float x, float y, boolean isUp) {
		this.isUp = isUp;
		//set position body, sprite
		myBody.setActive(false);
		myBody.setAwake(false);
		// The body is placed in physics units of pixels divided by 32, so x = 640 becomes 20. It
		// is moved while inactive, then switched back on.
		myBody.setTransform(x / 32, y / 32, 0);
		mySprite.setPosition(x, y);
		myBody.setActive(true);
		myBody.setAwake(true);
		mySprite.setVisible(true);
		
		//add vector vx
		myBody.setLinearVelocity(-addVx, 0);
		countToFly = countToFlyMax;
		
		mySprite.animate(ANIMATED_RUN, 0, 2, true);
		// A spider spawned with isUp false is drawn flipped vertically while it runs. update2
		// clears the flip when flight starts.
		if (!isUp) {
			mySprite.setFlippedVertical(true);
		} else {
			mySprite.setFlippedVertical(false);
		}
	}
	
	public void update() {
		//if spider woke
		if (mySprite.isVisible()) {
			update2();
		} else { //budi nổ
			if (explodeSprite.isVisible()) {
				// Tile 6 is the last explosion frame, so the explosion is hidden only after it has
				// played through.
				if (explodeSprite.getCurrentTileIndex() == 6) {
					explodeSprite.setVisible(false);
				}
			}
		}
	}

	private void update2() {
		// Velocity is set on every call, so the heading stays fixed whatever the body runs into.
		// With countToFlyMax at 30, the first 30 calls move at (-5, 0). From the 31st call on it
		// moves at (-5, -4) if isUp, else (-5, 4).
		if (countToFly > 0) {
			countToFly --;
			myBody.setLinearVelocity(-addVx, 0);
		} else {
			mySprite.setFlippedVertical(false);
			if (isUp) {
				myBody.setLinearVelocity(-addVx, -addVy);
			} else {
				myBody.setLinearVelocity(-addVx, addVy);
			}
		}
		//test collide mainCharacter
		testCollideMainCharacter();
		//test collide bullet
		testCollideBullet();
		
		//out Camera
		if (mySprite.getX() < myGameScreen.getCamera().getXMin()) {
			//false body, sprite
			myBody.setActive(false);
			// Once the sprite's left edge passes the camera's left bound, the body and sprite are
			// parked at the origin and hidden. This makes update skip the spider and isVisible
			// report false.
			myBody.setAwake(false);
			myBody.setTransform(0, 0, 0);
			mySprite.setPosition(0, 0);
			mySprite.setVisible(false);
		}
	}
	
	private void testCollideMainCharacter() {
		// Overlap test on each axis: the distance between centres is compared with the sum of both
		// half-sizes. A 64-px-wide spider adds 22 to the character's half-width.
		float radX = getRadiusX() + myGameScreen.mainCharacter.getRadiusX();
		if (Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < radX) {
			float radY = getRadiusY() + myGameScreen.mainCharacter.getRadiusY();
			if (Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) < radY) {
				myGameScreen.mainCharacter.getCollision();
			}
		}
	}
	private float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2 ;
	}
	private float getCenterY() {
		return mySprite.getY() + mySprite.getHeight() / 2;
	}
	private float getRadiusX() {
		// The half-size is shrunk by 10 px, so the hitbox is 10 px smaller than the sprite on
		// every side.
		return mySprite.getWidth() / 2 - 10;
	}
	private float getRadiusY() {
		return mySprite.getHeight() / 2 - 10;
	}
	
	private void testCollideBullet() {
		// Checks slots 0 to 9 of six bullet pools. testBulletSprite handles the spider's death and
		// this loop hides the bullet that hit. After the first hit the spider is invisible, so
		// every later test returns false.
		for (int i = 0; i < 10; i ++) {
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
		//bulletF
		testBulletF();
	}
	
	private void testBulletF() {
		for (int i = 0; i < 10; i ++) {
			// Checked on each pass, so a spider already killed earlier in this loop cannot be hit
			// again.
			if (mySprite.isVisible()) {
				if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
					int angleStep;
					if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) {
						angleStep = 45;
					} else {
						angleStep = -45;	
					}
					// The F bullet's hit point lies 24 px from its centre at an angle of tile
					// index times 45 degrees, or times -45 when the bullet is not flipped
					// horizontally. For tile 2 flipped, the angle is 90 degrees, so the point sits
					// 24 px along y and 0 along x.
					float centerX = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2
							+ 24 * Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * angleStep * Math.PI / 180));
					float centerY = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2
							+ 24 * Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * angleStep * Math.PI / 180));
					// Uses a fixed 8 px bullet half-size and inclusive comparisons, unlike the
					// strict tests in testBulletSprite.
					float radX = 8  + this.getRadiusX();
					if (Math.abs(getCenterX() - centerX) <= radX) {
						if (Math.abs(getCenterY() - centerY) <= 8 + this.getRadiusY()) {
							//sprite explode
							explodeSprite.setVisible(true);
							// The explosion takes the spider's place before the spider is moved to
							// the origin. Swapping these steps would draw the explosion at (0, 0).
							explodeSprite.setPosition(mySprite);
							
							//false body spider
							myBody.setActive(false);
							myBody.setAwake(false);
							myBody.setTransform(0, 0, 0);
							mySprite.setPosition(0, 0);
							mySprite.setVisible(false);
							
							//animate spider die
							explodeSprite.setCurrentTileIndex(0);
							explodeSprite.animate(ANIMATED_EXP, 0, 6, true);
			
							//sound
							myGameScreen.soundExplode.play();
							
							//create explode bullet
							myGameScreen.mainCharacter.explodeBullet(centerX, centerY);
							myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when the bullet and the spider are both visible and overlap. On a hit it
	 * already runs the explosion, parking and sound, leaving the caller to hide the bullet.
	 */
	private boolean testBulletSprite(AnimatedSprite bullet) {
		//check visible + spider + bullet
		if (bullet.isVisible() && mySprite.isVisible()) {
			float radX = bullet.getWidth() / 2 + this.getRadiusX();
			if (Math.abs(bullet.getX() + bullet.getWidth() / 2 - getCenterX()) < radX) {
				float radY = bullet.getHeight() / 2 + this.getRadiusY();
				if (Math.abs(bullet.getY() + bullet.getHeight() / 2 - getCenterY()) < radY) {
					//sprite explode
					explodeSprite.setVisible(true);
					explodeSprite.setPosition(mySprite);
					
					//false body spider
					myBody.setActive(false);
					myBody.setAwake(false);
					myBody.setTransform(0, 0, 0);
					mySprite.setPosition(0, 0);
					mySprite.setVisible(false);
					
					//animate spider die
					explodeSprite.setCurrentTileIndex(0);
					explodeSprite.animate(ANIMATED_EXP, 0, 6, true);
	
					//sound
					myGameScreen.soundExplode.play();
					
					//explode bullet
					myGameScreen.mainCharacter.explodeBullet(bullet.getX() + bullet.getWidth() / 2, bullet.getY() + bullet.getHeight() / 2);
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isVisible() {
		return mySprite.isVisible();
	}

}
