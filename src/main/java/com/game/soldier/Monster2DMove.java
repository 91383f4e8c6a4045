/*
 * Runs one walking, shooting enemy in the 2D scene, with a Box2D body that carries its sprite.
 * setPosition spawns or respawns it; before that the constructor leaves the sprite hidden and the
 * body inactive. Each frame, update first checks the main character's bullets against the enemy,
 * then walks, falls, turns or fires. It then moves the enemy's own pool of ten bullets and hides
 * the explosion once it finishes. When the enemy leaves the camera or its explosion ends, it sets
 * myGameScreen.testEnemyMove[index] to true.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Monster2DMove {
	GameScreen2D myGameScreen;
	
	public static final int TYPE_MOVE = 1;
	public static final int TYPE_MIX = 2;
	private int type;
	private int index;
	
	private AnimatedSprite mySprite;
	private AnimatedSprite explodeSprite;
	private Body myBody;
	
	/**
	 * Frame durations in milliseconds for the walking loop over tiles 0 to 7.
	 */
	public static final long[] ANIMATED = new long[]{

		60,60,60,60,60,60,60,60
	};
	/**
	 * Seven durations for explosion tiles 0 to 6. The last tile is held 6000 ms, so updateExplode
	 * sees tile 6 and hides the sprite before the loop could restart.
	 */
	public static final long[] ANIMATED_EXP = new long[]{

		60,60,60,60,60,60,6000
	};
	/**
	 * Two-frame shooting loop, played over tiles 8 and 9.
	 */
	public static final long[] ANIMATED_SHOOT = new long[]{60,60};
	
	public static final int STT_RUN =1;
	public static final int STT_EXPLODE=2;
	
	/**
	 * Distance a bullet moves along x on each update; the sign comes from the facing when it is
	 * fired.
	 */
	private static final float ADD_XY_BULLET = 3.4666667f; 
	
	private int myStt;
	public static final float addVx0 = 5;
	/**
	 * Signed walking speed, always +addVx0 or -addVx0, reapplied to the body while on the ground.
	 */
	private float addVx;
	private float lastX;
	
	private int SIZE_BULLET_R = 12;
	private static final int nBullet = 10;
	/**
	 * A slot is in flight while its flag is true; checkBullet hands out the first false slot.
	 */
	private boolean[] isUseBullet = new boolean[nBullet];
	private AnimatedSprite[] bulletSprite = new AnimatedSprite[nBullet];
	private float[] addXBullet = new float[nBullet];
	private float[] addYBullet = new float[nBullet];
	
	private boolean canFire = false;
    private boolean isFall=false;
	private Random rd = new Random();
	
	/**
	 * Updates left before the enemy may fire again, counted down in updateRun.
	 */
	private int countWait = 0;
	private static final int countWaitMax = 40;
	public Monster2DMove(GameScreen2D myGameScreen,int type,int index) {
		this.myGameScreen = myGameScreen;
		this.type = type;
		this.index = index;
		mySprite = new AnimatedSprite(0, 0, myGameScreen.enemyMoveRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		explodeSprite = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		
 		// 32 by 32 px dynamic box. Its position is set in meters as pixels divided by 32, as in
 		// setPosition.
 		myBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(),
				0, 0, 32, 32, BodyDef.BodyType.DynamicBody,
				GameScreen2D.ENEMY_FIXTURE_DEF);
		
		// The sprite follows the body's position but not its rotation. Any exception thrown while
		// syncing is caught and ignored.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mySprite, myBody,
				true, false) {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				try {
					super.onUpdate(pSecondsElapsed);
				} catch (Exception e) {
				}
			}
		});
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.setFlippedHorizontal(true);
		
		myGameScreen.getScene().attachChild(explodeSprite);
		explodeSprite.setFlippedHorizontal(true);
		
		// Nothing is shown or simulated until setPosition is called.
		mySprite.setVisible(false);
		explodeSprite.setVisible(false);
		myBody.setActive(false);
        myBody.setAwake(false);
        
        // BULLET
     	for(int i = 0; i < nBullet; i++){   
     			
     			// Each pool bullet is a hidden 12 by 12 sprite attached once here and reused for
     			// every shot.
     			bulletSprite[i] = new AnimatedSprite(100, 100, myGameScreen.bullet_R_Region, myGameScreen.getEngine().getVertexBufferObjectManager());	
     			myGameScreen.getScene().attachChild(bulletSprite[i]); 		
     			bulletSprite[i].setVisible(false);
     			bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
     		}
	}

	public void setPosition(float pX, float pY, boolean isMoveLeft,boolean isCanFire) {
		canFire = isCanFire;
		myStt = STT_RUN;
		// The body is deactivated before being moved and reactivated afterwards. Example: pX = 320
		// puts it at 10 m.
		myBody.setActive(false);
        myBody.setAwake(false);
        
		myBody.setTransform(pX / 32f, pY / 32f, 0);
		
		mySprite.setPosition(pX, pY);
		myBody.setActive(true);
        myBody.setAwake(true);
        mySprite.setVisible(true);
        mySprite.animate(ANIMATED, 0, 7, true);
        if (isMoveLeft) {
			addVx =-addVx0;
			mySprite.setFlippedHorizontal(true);
			
		} else {
			addVx = addVx0;
			mySprite.setFlippedHorizontal(false);
		}
		lastX = mySprite.getX();
		// Starts moving at 5 or -5 along x with no vertical speed.
		myBody.setLinearVelocity(addVx, 0);
	}
	
	/**
	 * Hit tests and movement run only while the enemy is visible. Bullets and the explosion are
	 * updated every call, so shots in flight and a running explosion finish after the enemy is
	 * gone.
	 */
	public void update() {
		// check Collide Bullet
		if(mySprite.isVisible()) {
			testCollideBullet();

			switch (myStt) {
			case STT_RUN:

				updateRun();
				testCollideMainCharacter();
				break;
			default:
				break;
			}
		}
		updateBullet();
		updateExplode();
	}

	private void updateExplode() {
		if (explodeSprite.isVisible() && explodeSprite.getCurrentTileIndex() == 6) {
			explodeSprite.setVisible(false);
			// Also hides every pool bullet, including ones still in flight.
			myGameScreen.testEnemyMove[index]  = true;
			for(int i = 0; i < nBullet; i++){
				bulletSprite[i].setVisible(false);
			}
		}
	}

	private void updateRun() {
		// At tile 9, the second shooting frame, this block is skipped, so the zero velocity set
		// when firing is not overwritten.
		if (mySprite.getCurrentTileIndex() < 9) {
			// A vertical speed below 0.3 counts as grounded: y velocity is reset to 0 and x to
			// ±addVx0. Otherwise the enemy is falling: it shows tile 3, and isFall makes the
			// walking loop restart on landing.
			if (myBody.getLinearVelocity().y < 0.3) {
			

                if(isFall)
                {
                    mySprite.animate(ANIMATED, 0, 7, true);
                    isFall=false;
                }
                if(addVx<0)
                {
                    addVx=-addVx0;
                }
                else
                {
                    addVx=addVx0;
                }
                myBody.setLinearVelocity(addVx, 0);
			} else {
				
                    isFall=true;
                    mySprite.setIgnoreUpdate(false);
                    mySprite.setCurrentTileIndex(3);
			}
		}
		// Removes the enemy when its x minus 20 is left of the camera, or its y plus 65 is below
		// the camera's bottom. Example: with YMax = 480, any y above 415 removes it.
		if (mySprite.getX()-20 < myGameScreen.getCamera().getXMin()
				|| mySprite.getY()+90-25 > myGameScreen.getCamera().getYMax()) {
			myBody.setActive(false);
            myBody.setAwake(false);
            
            myBody.setTransform(0, 0, 0);
			mySprite.setPosition(0, 0);	
			mySprite.setVisible(false);
			myGameScreen.testEnemyMove[index]  = true;
			for(int i = 0; i < nBullet; i++){
				bulletSprite[i].setVisible(false);
				bulletSprite[i].setPosition(0, 0);
			}
		}
		// At a map edge, only while still moving outward, it flips the sprite and negates addVx;
		// the grounded branch applies the new speed on the next update.
		if (mySprite.getX() > myGameScreen.getMapWidth() - mySprite.getWidth() && myBody.getLinearVelocity().x > 0) {
			mySprite.setFlippedHorizontal(!mySprite.isFlippedHorizontal());
			addVx = -addVx;
		} else if (mySprite.getX() < (0) && myBody.getLinearVelocity().x < 0) {
			mySprite.setFlippedHorizontal(!mySprite.isFlippedHorizontal());
			addVx = -addVx;
		}
		
		// CHECK FIRE
		if(countWait > 0){
			countWait --;
		}
		// When allowed and off cooldown, each update has a 1 in 10 chance to try a shot, and a
		// shot happens only if a pool slot is free.
		if (rd.nextInt(10) == 1 && canFire && countWait == 0) {
			int bulletIndex = checkBullet();
			System.out.println("INDEX =========" + bulletIndex);
			if(bulletIndex >= 0){
				// FIRE
				countWait = countWaitMax;
				// The enemy stops while firing, and countWait blocks another shot for 40 updates.
				mySprite.animate(ANIMATED_SHOOT, 8, 9, true);
				myBody.setLinearVelocity(0, 0);
				
				float y = mySprite.getY() + 20;
				float x = 0;
				float direction = 0;
				
				// A flipped sprite faces left, so the bullet starts 6 px left of the sprite and
				// moves at -ADD_XY_BULLET; otherwise it starts at the right edge and moves at
				// +ADD_XY_BULLET.
				if(mySprite.isFlippedHorizontal()){
					x = mySprite.getX() - 6;
					direction = -1;
				}else{
					x = mySprite.getX() + mySprite.getWidth();
					direction = 1;
				}
				
				if(direction != 0){
					bulletSprite[bulletIndex].setVisible(true);
					// Subtracting 6 centers the 12 px bullet on the muzzle point.
					bulletSprite[bulletIndex].setPosition(x - SIZE_BULLET_R / 2, y - SIZE_BULLET_R / 2);
					
					isUseBullet[bulletIndex] = true;
					addXBullet[bulletIndex] = direction * ADD_XY_BULLET;
					addYBullet[bulletIndex] = 0;
					System.out.println("BẮNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
				}
			}
			
		}else if(countWait<20 && mySprite.getCurrentTileIndex() > 7){
			mySprite.animate(ANIMATED, 0, 7, true);
		}
	}

	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (isUseBullet[i]) {
				if(!bulletSprite[i].isVisible()){
					isUseBullet[i] = false;
				} 
				
				float x = bulletSprite[i].getX();
				float y = bulletSprite[i].getY();
				
				// Axis-aligned overlap test: the distance between centers must be under the sum of
				// half sizes on both axes. Each update a bullet overlaps the character,
				// getCollision is called again.
				if(  bulletSprite[i].isVisible() && Math.abs((x+  (SIZE_BULLET_R / 2)) - myGameScreen.mainCharacter.getCenterX()) < (SIZE_BULLET_R / 2) + myGameScreen.mainCharacter.getRadiusX() &&
						Math.abs( ( y+(SIZE_BULLET_R / 2))- myGameScreen.mainCharacter.getCenterY() )< (SIZE_BULLET_R / 2) + myGameScreen.mainCharacter.getRadiusY()){

						myGameScreen.mainCharacter.getCollision();
					}
				
				
				// The off-camera test uses the bullet's top-left corner. Leaving the camera hides
				// the bullet and frees its slot.
				if (bulletSprite[i].getX() < myGameScreen.getCamera().getXMin() ||
						bulletSprite[i].getX() >myGameScreen.getCamera().getXMax ()||
								bulletSprite[i].getY() < myGameScreen.getCamera().getYMin()  ||
								bulletSprite[i].getY() > myGameScreen.getCamera().getYMax()) {
					bulletSprite[i].setVisible(false);
					isUseBullet[i] = false;		
				} else {			
					bulletSprite[i].setPosition(x + addXBullet[i], y + addYBullet[i]);
				}
			}
		}
	}

	/**
	 * Returns the first free slot, or -1 when all ten are in flight.
	 */
	private int checkBullet() {
		for(int i = 0; i < nBullet; i++){
			if(isUseBullet[i] == false){
				return i;
			}
		}
		return -1;
	}

	private void testCollideBullet() {
		// Checks slot j of each of the six main-character bullet arrays. A bullet that hits is
		// hidden. Since testBulletSprite only hits while myStt is STT_RUN, at most one bullet
		// kills the enemy.
		for (int j = 0; j < 10; j++) {
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[j])
					) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[j].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[j])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[j].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[j])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[j].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[j])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[j].setVisible(false);
			}
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[j])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[j].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[j])){
				myGameScreen.mainCharacter.bullet_R_Sprite[j].setVisible(false);
			}
		}
		// F
		testBulletF();
	}

	private void testBulletF() {
		for(int j = 0; j < 10; j++){
			if (myStt == STT_RUN && myGameScreen.mainCharacter.bullet_F_Sprite[j].isVisible()) {
				// Flipped F bullets rotate in +45 degree steps per tile, unflipped ones in -45
				// degree steps.
				int angleStart = 45;
				if (myGameScreen.mainCharacter.bullet_F_Sprite[j].isFlippedHorizontal())
					angleStart = 45;
				else
					angleStart = -45;
				
				// The hit point is 24 px from the bullet's center. The angle passed to
				// Math.cos/Math.sin is the tile index times ±45 degrees, in radians.
				float cx = (float) ((myGameScreen.mainCharacter.bullet_F_Sprite[j].getX()
						+ (myGameScreen.mainCharacter.bullet_F_Sprite[j].getWidth() / 2f))
						+ Math.cos((myGameScreen.mainCharacter.bullet_F_Sprite[j].getCurrentTileIndex()) * angleStart * Math.PI / 180)
								* (24));
				float cy = (float) ((myGameScreen.mainCharacter.bullet_F_Sprite[j].getY()
						+ (myGameScreen.mainCharacter.bullet_F_Sprite[j].getHeight() / 2f))
						+ 24 * Math.sin((myGameScreen.mainCharacter.bullet_F_Sprite[j].getCurrentTileIndex()) * angleStart * Math.PI / 180));
				// Example: unflipped at tile 2, the angle is -90 degrees, so cx is the bullet's
				// center x and cy is its center y minus 24. That point must lie within 8 px plus
				// the enemy's half size on both axes.
				if ((Math.abs(getCenterX() - cx) <= (8f) + getRadiusX())
						&& (Math.abs(getCenterY() - cy) <= (8f) + getRadiusY())) {
					myStt = STT_EXPLODE;
					explodeSprite.setVisible(true);
					explodeSprite.setPosition(mySprite.getX() + mySprite.getWidth() / 2 - explodeSprite.getWidth() / 2, mySprite.getY()
							+ mySprite.getHeight() / 2 - explodeSprite.getHeight() / 2);
					explodeSprite.setCurrentTileIndex(0);
					explodeSprite.animate(ANIMATED_EXP, 0, 6,
							true);
					myGameScreen.soundExplode.play();
					myBody.setActive(false);
                    myBody.setAwake(false);
                    
                    myBody.setTransform(0, 0, 0);
					mySprite.setPosition(0, 0);
					mySprite.setVisible(false);
					
					// The impact effect is placed at the rotated hit point rather than at the
					// bullet's center.
					myGameScreen.mainCharacter.explodeBullet(cx, cy);
					myGameScreen.mainCharacter.bullet_F_Sprite[j].setVisible(false);
				}
			}
		}
		
	}

	/**
	 * On a hit, this performs the whole kill sequence and returns true; the caller only hides the
	 * bullet.
	 */
	private boolean testBulletSprite(AnimatedSprite sprite) {
		if (sprite.isVisible() && myStt == STT_RUN && (Math.abs((sprite.getX() + sprite.getWidth() / 2)
				- getCenterX()) < (sprite.getWidth() / 2) + getRadiusX())
				&& (Math.abs((sprite.getY() + sprite.getHeight() / 2) - getCenterY()) < (sprite.getHeight() / 2)
						+ getRadiusY())) {
			
			myStt = STT_EXPLODE;
			explodeSprite.setVisible(true);
			// The explosion is centered on the enemy, so it must be placed before mySprite is
			// moved to (0, 0) below.
			explodeSprite.setPosition(mySprite.getX() + mySprite.getWidth() / 2 - explodeSprite.getWidth() / 2, mySprite.getY()
					+ mySprite.getHeight() / 2 - explodeSprite.getHeight() / 2);
			explodeSprite.setCurrentTileIndex(0);
			explodeSprite.animate(ANIMATED_EXP, 0, 6,
					true);
			myBody.setActive(false);
            myBody.setAwake(false);
            
            // The dead enemy is parked at the origin with its body inactive until setPosition
            // respawns it.
            myBody.setTransform(0, 0, 0);
			mySprite.setPosition(0, 0);
			mySprite.setVisible(false);
			
			myGameScreen.soundExplode.play();
			myGameScreen.mainCharacter.explodeBullet(sprite.getX() + sprite.getWidth() / 2,
					sprite.getY() + sprite.getHeight() / 2);
			return true;
		}
		return false;
	}

	public void unload() {
		
	}
	
	/**
	 * Touching the character calls getCollision on every update they overlap; the enemy itself is
	 * not removed.
	 */
	private void testCollideMainCharacter() {
		if(mySprite.isVisible()){
			if( (Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()  ) < (getRadiusX() + myGameScreen.mainCharacter.getRadiusX())) &&
					(Math.abs(getCenterY()  - myGameScreen.mainCharacter.getCenterY() ) < (getRadiusY() + myGameScreen.mainCharacter.getRadiusY()))){			
				
				myGameScreen.mainCharacter.getCollision();
				
				System.out.println("CHẾT VÌ NHÂN VẬT có STT:" + type);
			}
		}
		
		
	}
	
	private float getCenterX(){	
		return mySprite.getX() + mySprite.getWidth() / 2F;
	}
	private float getCenterY(){	
		// Example: for a sprite 64 px tall, the center y is y + (32 + 25) / 2 = y + 28.5.
		return mySprite.getY() + (mySprite.getHeight() / 2f + 25) / 2f;
	}
	
	/**
	 * Visible means the enemy is spawned and alive; an enemy that is exploding or removed reports
	 * false.
	 */
	public boolean isVisible() {
		if(mySprite.isVisible()){
			return true;
		}
		return false;
	}
	
	/**
	 * Fixed half-width of 15 and half-height of 20, used in every hit test here.
	 */
	private float getRadiusX(){
		return 15f;
	}
	private float getRadiusY(){
		return 20F;
	}
}
