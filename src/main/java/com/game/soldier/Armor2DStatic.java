/*
 * Runs a ground enemy that keeps cycling through opening, staying awake, closing and sleeping; it
 * can be shot only while awake and drops a reward pickup when destroyed. update() does hit tests
 * and reward pickup on every call, but it advances the cycle only on every tenth call, using
 * checkUpdate as a divider. Destruction launches a box2d body that the constructor placed at the
 * spawn point; a PhysicsConnector keeps the reward sprite on that body and swaps its collision
 * mask by vertical speed. Collecting the reward passes myType to the main character and leaves the
 * enemy in a state that update() ignores.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Armor2DStatic {
	private static final int STT_SLEEP = 1;
	private static final int STT_OPEN = 2;
	private static final int STT_CLOSE = 3;
	private static final int STT_AWAKE = 4;
	private static final int STT_REWARD = 5;
	private static final int STT_THE_END = 6;

	
	public static final int TYPE_REWARD_M = 0;
	public static final int TYPE_REWARD_F = 1;
	public static final int TYPE_REWARD_L = 2;
	public static final int TYPE_REWARD_S = 3;
	
	/**
	 * Cycle ticks spent awake and asleep; since the cycle ticks once per ten updates, each phase
	 * lasts 110 updates (10 countdowns plus the tick that sees zero).
	 */
	private static final int countMax = 10;
	
	/**
	 * Two 100 ms frames, looped over tiles 2 and 3 while awake.
	 */
	private static final long[] ANIMATE_AWAKE = new long[] {100,100};
	private static final long[] ANIMATE_EXP = new long[] {60,60,60,60,60,60,60000};
	
	private GameScreen2D myGameScreen;
	/**
	 * Starts at 10, so the first update makes it 1 and the first cycle tick comes on the tenth
	 * call.
	 */
	private int checkUpdate = 10;
	
	private AnimatedSprite mySprite;
	private AnimatedSprite expSprite;
	private AnimatedSprite rewardSprite;
	private Body rewardBody;
	
	/**
	 * Starts at 0, so the first cycle tick opens the enemy with no sleep pause.
	 */
	private int countPause;
	private int myStt;
	/**
	 * Starts at 1, so one hit while awake destroys the enemy.
	 */
	private int health;
	private int myType;
	
	/**
	 * Remembers the reward fixture's current mask, so the connector rewrites the filter only when
	 * the vertical speed crosses -0.7.
	 */
	protected boolean isCollision;
	
	public Armor2DStatic(GameScreen2D gameScreen, float pX, float pY, int type) {
		myGameScreen = gameScreen;
		myType = type;
		myStt = STT_SLEEP;
		health = 1;
		
		mySprite = new AnimatedSprite(pX, pY, myGameScreen.rewardStaticRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		
		expSprite = new AnimatedSprite(pX + 4, pY + 4, myGameScreen.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
		
		rewardSprite = new AnimatedSprite(pX - 1, pY + 17, myGameScreen.rewardRegion , myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(rewardSprite);
		
		
		// The body is never moved on destruction, so the reward launches from here, centred 17 px
		// right of and below the enemy's corner.
		rewardBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), pX + 17, pY + 17, 30, 15, BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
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
									// The flag is flipped first, so true selects MASKBITS_CIRCLE_1
									// and false selects MASKBITS_CIRCLE.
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

	public void unload() {

	}

	/**
	 * Hit tests run only in STT_AWAKE, so bullets pass through untouched while the enemy sleeps,
	 * opens or closes.
	 */
	public void update() {
		if(myStt == STT_AWAKE)
			testCollideBullet();
		if(myStt == STT_REWARD){
			if(expSprite.getCurrentTileIndex() == 6)
				expSprite.setVisible(false);
			updateReward();
		}
		// The switch below runs only when this wraps to 0, once every ten calls.
		checkUpdate = (checkUpdate + 1) % 10;
		if(checkUpdate == 0)	
		switch (myStt) {
		case STT_SLEEP:
			if(countPause == 0){
				myStt = STT_OPEN;
			}
			else
				countPause--;
			break;
		case STT_OPEN:
			// Opening steps through tiles 0, 1 and 2, one per cycle tick, then loops tiles 2 and 3
			// as the awake animation.
			if(mySprite.getCurrentTileIndex() < 2)
				mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
			else{
				myStt = STT_AWAKE;
				mySprite.animate(ANIMATE_AWAKE, 2, 3, true);
				countPause = countMax;
			}
			break;
		case STT_AWAKE:	
			if(countPause == 0){
				myStt = STT_CLOSE;
				// stopAnimation leaves whichever of tiles 2 or 3 was showing, and closing counts
				// down from there to tile 0.
				mySprite.stopAnimation();
			}
			else
				countPause--;
			break;
		case STT_CLOSE:	
			if(mySprite.getCurrentTileIndex() > 0)
				mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() - 1);
			else{
				myStt = STT_SLEEP;
				// Reset to countMax so the sleep phase lasts as long as the awake phase.
				countPause = countMax;
			}
			break;
		default:
			break;
		}
	}	
	/**
	 * Pickup uses the same box as the flying enemy: reward centre 33 px right and 15 px down from
	 * its corner, compared with tolerances of 33 plus the character's x radius and 30 plus its y
	 * radius.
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
	
//----- COLLITION BULLET--------
	private void testCollideBullet() {
		for(int i = 0; i < MainSoldier2D.nBullet; i++){
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
		}
		testBulletF();
		// Reached only from STT_AWAKE; moving to STT_REWARD stops further hit tests and sends the
		// cycle switch to its default.
		if(health <= 0){
			myStt = STT_REWARD;
			mySprite.setVisible(false);

			expSprite.setVisible(true);
			expSprite.setCurrentTileIndex(0);
			expSprite.animate(ANIMATE_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			//Body
			isCollision = true;
			rewardSprite.setVisible(true);
			rewardSprite.setCurrentTileIndex(myType);
			rewardBody.setAwake(true);
			rewardBody.setActive(true);
			// Negative y is up, so the reward pops up and to the right from the place the
			// constructor gave the body.
			rewardBody.setLinearVelocity(3.3f, -12);
		}
	}
	
	private void testBulletF() {
		for(int i = 0; i < MainSoldier2D.nBullet ; i++){
			if(myStt != STT_REWARD)
				if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()){
					int step;
					if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
						step = 45;
					else
						step = -45;
					// An unflipped bullet on tile 2 gives an angle of -90 degrees, putting the
					// probe 24 px straight above the bullet's centre; a hit allows 8 px of slack
					// on each axis.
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
	 * Strict overlap that adds the bullet's half-size to the 28 by 29 radii; a hit costs one
	 * health and spawns the bullet explosion, and the caller hides the bullet.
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
	 * The centre comes from the sprite's real size, but the fixed half-extents below make the
	 * hitbox 56 by 58 px.
	 */
	private float getCenterX(){
		return mySprite.getX() + mySprite.getWidth() / 2;
	}
	private float getCenterY(){
		return mySprite.getY() + mySprite.getHeight() / 2;
	}
	private float getRadiusX() {
		return 28;
	}
	private float getRadiusY(){
		return 29;
	}

	
	
}
