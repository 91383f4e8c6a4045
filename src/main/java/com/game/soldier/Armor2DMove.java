/*
 * Runs one flying enemy that appears when the camera nears its spawn point, zigzags rightwards
 * across the screen, and drops a reward pickup when shot. update() drives everything: it
 * dispatches on myStt, moves the sprite in 32-step legs, and tests the main character's bullet
 * arrays against a fixed hitbox. When health reaches zero the explosion plays, and a box2d body
 * built in the constructor is moved to the wreck and launched; its PhysicsConnector keeps the
 * reward sprite on the body. Touching the reward passes myType to getReward and ends all further
 * updates.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Armor2DMove {
	private static final int STT_WAITING = 1;
	private static final int STT_FLY_UP = 2;
	private static final int STT_FLY_DOWN = 3;
	private static final int STT_REWARD = 4;
	private static final int STT_THE_END = 5;
	
	/**
	 * Pixels moved per update; over one 32-step leg the sprite travels 192 px right and 240 px up
	 * or down.
	 */
	private static final float addX = 6;
	private static final float addY = 7.5f;
	
	
	/**
	 * Each value serves both as the tile index shown by rewardSprite and as the argument passed to
	 * getReward.
	 */
	public static final int TYPE_REWARD_M = 0;
	public static final int TYPE_REWARD_F = 1;
	public static final int TYPE_REWARD_L = 2;
	public static final int TYPE_REWARD_S = 3;
	public static final int TYPE_REWARD_R = 4;
	

	
	private GameScreen2D myGameScreen;
	
	private AnimatedSprite mySprite;
	private AnimatedSprite expSprite;
	private AnimatedSprite rewardSprite;
	private Body rewardBody;
	
	private int myStt;
	private float pX,pY;
	private int myType;
	
	/**
	 * Steps left in the current flight leg, counted down from countMax by update().
	 */
	private int countMove;
	
	/**
	 * Remembers which collision mask the reward fixture carries, so the connector rewrites the
	 * filter only when the vertical speed crosses -0.7.
	 */
	protected boolean isCollision;
	
	private static final int countMax = 32;
	
	/**
	 * Six 60 ms explosion frames and then a 60000 ms last frame, so the looping animation rests on
	 * frame 6, where update() hides it.
	 */
	private static final long[] ANIMATE_EXP = new long[] {60,60,60,60,60,60,60000};
	
	/**
	 * Starts at 1, so one hit from any bullet destroys the enemy; several hits in one update can
	 * push it below zero, which the <= 0 check still covers.
	 */
	private  int health;
	
	public Armor2DMove(GameScreen2D gameScreen, float pX, float pY, int type) {
		myGameScreen = gameScreen;
		myType = type;
		myStt = STT_WAITING;
		this.pX = pX;
		this.pY = pY;
		health = 1;
		
		// Built hidden; checkAppear shows it and moves it back to the spawn point.
		mySprite = new AnimatedSprite(pX, pY, myGameScreen.rewardFlyRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.animate(100, true);
		mySprite.setVisible(false);
		mySprite.setFlippedHorizontal(true);
		
		expSprite = new AnimatedSprite(pX + 4, pY + 4, myGameScreen.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
		
		rewardSprite = new AnimatedSprite(pX - 8, pY - 4, myGameScreen.rewardRegion , myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(rewardSprite);
		 
		// The body is created now but made inactive and asleep below, so it takes no part in the
		// simulation until the enemy is destroyed.
		rewardBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), pX + 10, pY - 4, 30, 15, BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
	
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(rewardSprite , rewardBody , true , false){
					@Override
					public void onUpdate(float pSecondsElapsed) {
						try {
							super.onUpdate(pSecondsElapsed);
							// switch the collision mask depending on whether the reward is still rising
							if(rewardBody.getLinearVelocity().y >= -0.7){
								if(!isCollision){
									isCollision = true;
									Filter filter = rewardBody.getFixtureList().get(0).getFilterData() ;
									// The flag is flipped before this ternary, so setting it true
									// selects MASKBITS_CIRCLE_1 and setting it false selects
									// MASKBITS_CIRCLE.
									filter.maskBits =  (!isCollision?
											GameScreen2D.MASKBITS_CIRCLE:
												GameScreen2D.MASKBITS_CIRCLE_1);
									rewardBody.getFixtureList().get(0).setFilterData(filter);
								}
							}
							else{
								if(isCollision){
									isCollision = false;
									Filter filter = rewardBody.getFixtureList().get(0).getFilterData() ;
									filter.maskBits =  (!isCollision?
											GameScreen2D.MASKBITS_CIRCLE:
												GameScreen2D.MASKBITS_CIRCLE_1);
									rewardBody.getFixtureList().get(0).setFilterData(filter);
								}
							}
						} catch (Exception e) {
						}
					}
				}
		);
		rewardSprite.setVisible(false);
		rewardBody.setActive(false);
		rewardBody.setAwake(false);

	}
	public void unload(){
		
	}
	/**
	 * Each call advances the state machine by one step; STT_THE_END falls to the default branch,
	 * so a collected enemy does nothing more.
	 */
	public void update(){
		switch (myStt) {
		case STT_WAITING:
			checkAppear();
			break;
		case STT_FLY_UP:
			// A leg ends one call after countMove reaches zero, and that call turns without
			// moving, so a full leg spans 33 calls.
			if(countMove > 0){
				countMove--;
				mySprite.setPosition(mySprite.getX() + addX, mySprite.getY() - addY);
			}
			else{
				myStt = STT_FLY_DOWN;
				countMove = countMax;
			}
			// Hits are tested only in the two flying states, so the enemy cannot be shot before it
			// appears or after it explodes.
			testCollideBullet();
			break;
		case STT_FLY_DOWN:
			if(countMove > 0){
				countMove--;
				mySprite.setPosition(mySprite.getX() + addX, mySprite.getY() + addY);
			}
			else{
				myStt = STT_FLY_UP;
				countMove = countMax;
			}
			testCollideBullet();
			break;
		case STT_REWARD:
			// Frame 6 is the 60-second hold frame; hiding it here keeps it from lingering on
			// screen.
			if(expSprite.getCurrentTileIndex() == 6)
				expSprite.setVisible(false);
			updateReward();
			break;
		default:
			break;
		}
	}
	/**
	 * Box overlap between the reward (centre 33 px right and 15 px down from its corner,
	 * tolerances 33 and 30) and the main character's radii; with character radii of 20 by 30,
	 * pickup happens when the centres are within 53 px horizontally and 60 px vertically.
	 */
	private void updateReward() {
		if(Math.abs(rewardSprite.getX() + 33- myGameScreen.mainCharacter.getCenterX())  <= (33 + myGameScreen.mainCharacter.getRadiusX())
				&& Math.abs(rewardSprite.getY() + 15- myGameScreen.mainCharacter.getCenterY())  <= (30 + myGameScreen.mainCharacter.getRadiusY()) ){
			rewardBody.setActive(false);
			rewardBody.setAwake(false);
			rewardSprite.setVisible(false);
			expSprite.setVisible(false);
			myGameScreen.mainCharacter.getReward(myType);
			myStt = STT_THE_END;
		}
			
	}
	private void checkAppear() {
		// Fires once the camera's left edge is within 64 px of the spawn x; with pX 1000 it fires
		// when XMin reaches 936.
		if(myGameScreen.getCamera().getXMin() >= pX - 64 ){
			myStt = STT_FLY_DOWN;
			mySprite.setVisible(true);
			mySprite.setPosition(pX, pY);
			countMove = countMax;
			
		}
	}
	
//--------COLLISION BULLET---------
	private void testCollideBullet() {
		// The six bullet arrays are checked at the same index, and a bullet that hits is hidden so
		// it cannot strike again.
		for(int i = 0; i < MainSoldier2D.nBullet; i++){
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])){
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			}	
				
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])){
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}	
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])){
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}	
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])){
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}	
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])){
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}	
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])){
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}	
		}
		testBulletF();
		// Checked only after every bullet has been tested; because myStt then leaves the flying
		// states, the explosion and the launch happen once.
		if(health <= 0){
			myStt = STT_REWARD;
			expSprite.setVisible(true);
			expSprite.setPosition(mySprite.getX()-3 , mySprite.getY()-17);
			expSprite.setCurrentTileIndex(0);
			expSprite.animate(ANIMATE_EXP, 0, 6, true);
			
			myGameScreen.soundExplode.play(); 
			//Body
				isCollision = true;
			rewardSprite.setVisible(true);
			rewardSprite.setCurrentTileIndex(myType);
		
			// Sprite pixels are divided by 32 to put the body into physics-world units at the
			// wreck's top-left corner.
			rewardBody.setTransform(mySprite.getX() / 32  , mySprite.getY() / 32 , 0);
			
			rewardBody.setAwake(true);
			rewardBody.setActive(true);
			// Negative y is up here, as in the sprite's upward step, so the reward pops up and to
			// the right before gravity brings it down.
			rewardBody.setLinearVelocity(3.3f, -12);
			
			mySprite.setVisible(false);

		}
		
	}
	private void testBulletF() {
		for(int i = 0; i < MainSoldier2D.nBullet ; i++){
			if(myStt != STT_REWARD)
				if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()){
					// An F bullet is tested at a probe point rather than by its box; a flipped
					// bullet on tile 1 gives an angle of 45 degrees, putting the probe about 17 px
					// right of and 17 px below the bullet's centre.
					int step;
					if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
						step = 45;
					else
						step = -45;
					// The probe point is 24 px from the bullet's centre, at an angle of the tile
					// index times step, in degrees. A hit allows 8 px of slack on each axis.
					float hitX= (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2
							 + 24 * Math.cos((float)myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * step * Math.PI / 180));
					float hitY= (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2
							+ 24 * Math.sin((float)myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()* step * Math.PI / 180));
					if(Math.abs(getCenterX() - hitX) <= (getRadiusX() + 8) && Math.abs(getCenterY() - hitY) <= (8 + getRadiusY()) ){
							health--;
							myGameScreen.mainCharacter.explodeBullet(hitX, hitY);
							myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
						}
			}
			
		}
	}
	/**
	 * Strict overlap that adds the bullet's half-size to the hitbox radius; for a 10 by 10 bullet
	 * the centres must be less than 30 px apart across and less than 16 px apart down. A hit costs
	 * one health and spawns the bullet explosion, and the caller hides the bullet.
	 */
	private boolean testBulletSprite(AnimatedSprite bulletSprite){
		if(bulletSprite.isVisible() && myStt != STT_REWARD 
				&& Math.abs(bulletSprite.getX() + bulletSprite.getWidth() / 2 - getCenterX()) < (getRadiusX() + bulletSprite.getWidth() / 2) 
				&&  Math.abs(bulletSprite.getY() + bulletSprite.getHeight() / 2 - getCenterY())  < (getRadiusY() + bulletSprite.getHeight() / 2)) {
			health--;	
			myGameScreen.mainCharacter.explodeBullet(bulletSprite.getX() + bulletSprite.getWidth() / 2,bulletSprite.getY() + bulletSprite.getHeight() / 2);
			return true;	
		}
		return false;
		
		
	}

	/**
	 * The hitbox is a fixed 50 by 22 px rectangle anchored at the sprite's top-left corner,
	 * whatever the sprite's real size.
	 */
	private float getCenterX(){
		return mySprite.getX() + 25;
	}
	private float getCenterY(){
		return mySprite.getY() + 11;
	}
	private float getRadiusX() {
		return 25;
	}
	private float getRadiusY(){
		return 11;
	}	
	
}
