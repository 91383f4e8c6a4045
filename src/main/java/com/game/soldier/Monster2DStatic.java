/*
 * Runs one stationary enemy in an AndEngine and Box2D side-scroller. The constructor picks the
 * sprites, health and ranges from a type code. create2 then fills the bullet pool, and must run
 * before the first update, because the update paths index those arrays without null checks. Each
 * update call runs the type's state machine, moves its bullets and trades hits with the main
 * character held by GameScreen2D. State lives in myStt, which moves from waiting through appear
 * and fighting to die. Each overlapping player shot costs one health; at zero the sprite gives way
 * to an explosion, while bullets already in flight keep moving.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import java.util.Arrays;
import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

/**
 * Each instance owns its sprites, a pool of five straight bullets or three physics bullets, and a
 * per-type countdown in timeFight; every static field is a constant, so instances share no mutable
 * state.
 */
public class Monster2DStatic {

	/**
	 * State codes stored in myStt. Once testCollideBullet sets STT_DIE, the state machines stop
	 * running, so that state is never left.
	 */
	private static final int STT_DIE = 2; // die
	private static final int STT_WAITING = 1; // chờ
	/**
	 * Type codes passed to the constructor. create2 rewrites TYPE_HIDE_MAN2 to TYPE_HIDE_MAN, so
	 * the later switches never see 6.
	 */
	public static final int TYPE_MINI_FORT = 1;
	public static final int TYPE_BIG_FORT = 2;
	public static final int TYPE_HIDE_MAN = 4; // binh si co dinh an nap (?)
	public static final int TYPE_STAND_MAN = 3; // binh si co dinh dan nap (?)
	public static final int TYPE_HIDE_MAN2 = 6;
	public static final int TYPE_WATER_FORT = 7;
	public static final int TYPE_LAND_FORT = 8;
	public static final int TYPE_TANK = 9;
	public static final int TYPE_DRAGON = 10;
	public static final int TYPE_DINO = 11;
	public static final int TYPE_SHIELD = 12;
	public static final int TYPE_SPECIAL_FORT = 13;
	public static final int TYPE_BOSS2_PEARL = 14; // magic pearl của Boss 2
	public static final int TYPE_BOSS2_GUN = 15; // gun của boss 2
	
	private static final int STT_FIGHTING = 3; // chiến đấu
	private static final int STT_APPEAR = 4; // xuất hiện
	private static final int STT_DISAPPEAR = 5; 
	/**
	 * Pixel step per update call of a straight bullet before any direction factor; for example the
	 * dragon multiplies it by 0.35 to move about 1.94 px on each axis per call.
	 */
	private static final float ADD_XY_BULLET = 5.5466666f;

	private static final float LinearVAdd = 12f;

	/**
	 * nBullet is the size of the straight-bullet pool (bulletSprite, isUseBullet, addXBullet,
	 * addYBullet); nPhysBullet is the number of Box2D bullets fired together as one three-shot
	 * fan.
	 */
	private static final int nBullet = 5;
	private static final int nPhysBullet = 3;
	private AnimatedSprite frame;
	/**
	 * Tile index at which a hide man counts as fully risen; it is also the bound for the random
	 * vertical speed of its shots.
	 */
	private int indexHide; // có bao nhiêu phần để stand/còng stand ? -> random shooting
	private int offsetY; // stand man có vị trí nửa người trong hố, nửa người ngoài hố -> vị trí bắn đạn khác nhau
	private  int timeFight;
	/**
	 * testCharacter compares the squared distance with RadiusFort squared, so the default 320 px
	 * means 102400; the forts also use it as the length of their aim probes.
	 */
	public int RadiusFort = 16 * 20; // khoảng cách nhận biết MainCharacter và bắn
	/**
	 * Edge length in px of each bullet sprite and of its hit box; the constructor sets it per type
	 * and create2 can overwrite it again.
	 */
	private int SIZE_BULLET_R = 12; // kích thước đạn
	/**
	 * True while a slot is in flight; checkBullet hands out the first false slot and updateBullet
	 * clears it again.
	 */
	private boolean[] isUseBullet = new boolean[nBullet]; // viên đạn h đang sử dụng hay không?
	private AnimatedSprite bulletSprite[] = new AnimatedSprite[nBullet]; // sprite đạn của mỗi viên
	private float addXBullet[] = new float[nBullet]; // vận tốc đạn X
	private float addYBullet[] = new float[nBullet]; // vận tốc đạn Y
	private boolean isDie = false;
	private int myStt = STT_WAITING;
	/**
	 * Frame counter cycling 0..7, or 0..1 for the tank; the per-type state machines only run when
	 * it is 0, and the balls flip tiles when it is a multiple of 4.
	 */
	private int checkUpdate = 0;
	
	private Random rd = new Random();
	
	private AnimatedSprite physBulletSprite[] = new AnimatedSprite[nPhysBullet]; // sprite đạn vật lý
	private AnimatedSprite physBulletExpSprite[] = new AnimatedSprite[nPhysBullet]; // sprite exp của đạn vật lý
	private Body physBulletBody[] = new Body[nPhysBullet]; // body của đạn vật lý
	
	// dragon egg
	private Body dragonEggBody;
	private AnimatedSprite dragonEggSprite;
	private AnimatedSprite expDragonEggSprite;
	
	//tank
	private AnimatedSprite gunTank;
	private AnimatedSprite flashTank;
	
	/**
	 * Latches once a physics bullet's y velocity has gone positive, so a later non-positive
	 * velocity means it has landed rather than that it is still rising.
	 */
	private boolean isBulletFall[] = new boolean[nPhysBullet];
	/**
	 * Read by the physics connectors in create2. All start true and each connector clears its own
	 * entry on its first update.
	 */
	private boolean isCollision[] = new boolean[nPhysBullet]; // va chạm giữa đạn và nhân vật
	
	private AnimatedSprite bulletExpSprite[] = new AnimatedSprite[nBullet]; // sprite exp của đạn thường
	/**
	 * Seven frames: tiles 0 to 5 last 60 ms each and tile 6 is held for 6000 ms. The code hides an
	 * explosion as soon as tile 6 shows, treating that tile as the end marker.
	 */
	private static final long[] ANIMATED_EXP =	{60,60,60,60,60,60, 6000};
	private static final long[] ANIMATED_FLASH =	{100,100};
	private static final long[] ANIMATED_LAND_FORT =	{45,45,45};
	private static final long[] ANIMATED_TANK = {60,60};
	private static final long[] ANIMATED_DRAGON = {500,500};
	private static final long[] ANIMATED_BALL = {100,100};
	private static final long[] ANIMATED_PEARL = {100,100,100};
	/**
	 * Tile pairs that the big fort's frame and gun alternate between with ANIMATED_FLASH while it
	 * is fighting.
	 */
	private static final int FORT_FRAME[] = {2,4};
	private static final int FORT_GUN[] = {3,5};
	
	private AnimatedSprite mySprite;
	private AnimatedSprite explodeSprite;
	
	private GameScreen2D myGameScreen;
	private int myType;

	/**
	 * Boss gun step counter; it counts down from countWaitMax (10) while waiting and while
	 * fighting.
	 */
	private int countWait= 0;
	private static final int countWaitMax = 10;
	/**
	 * Distance from the enemy's center to the muzzle where forts spawn bullets. The land fort and
	 * stand man use rGun * 2 (64 px) as their aiming band instead.
	 */
	private int rGun; // bán kính bắn
	/**
	 * Creates every sprite this type draws and attaches it to the scene, plus a hidden explosion
	 * at (x, y) that all types share. Also sets health, rGun and, for some types, the bullet size
	 * and RadiusFort.
	 */
	@SuppressWarnings("deprecation")
	public Monster2DStatic(GameScreen2D gameScreen, float x, float y, int type) {
		
		this.myGameScreen = gameScreen;
		this.myType = type;
		// Each physics connector built in create2 consumes its own entry once.
		Arrays.fill(isCollision, true); // mặc định đạn vật lý có va chạm
		countWait = countWaitMax;
		explodeSprite = new AnimatedSprite(x, y,
				myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				
 		myGameScreen.getScene().attachChild(explodeSprite);
 		explodeSprite.setVisible(false);
 		
		switch (type) {
		case TYPE_MINI_FORT:
			{
				// frame is the closed emplacement at tile 0. mySprite is the gun at tile 3 and
				// stays hidden until updateMiniFort has opened frame to tile 2.
				health = 8;
				rGun = 50;
	 			mySprite = new AnimatedSprite(x, y,
				myGameScreen.miniFortRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
	 			frame = new AnimatedSprite(x, y, myGameScreen.miniFortRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
				frame.setCurrentTileIndex(0);
				mySprite.setCurrentTileIndex(3);
				mySprite.setVisible(false);		 			
	 			myGameScreen.getScene().attachChild(frame);
	 			myGameScreen.getScene().attachChild(mySprite);	 		
			}
			break;
		case TYPE_BIG_FORT:
			{
				mySprite = new AnimatedSprite(x, y, myGameScreen.bigFortRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
	 			frame = new AnimatedSprite(x, y, myGameScreen.bigFortRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
				frame.setCurrentTileIndex(0);
				mySprite.setCurrentTileIndex(3);
				mySprite.setVisible(false);	
	 			myGameScreen.getScene().attachChild(frame);
	 			myGameScreen.getScene().attachChild(mySprite);		
	 			health = 8;
	 			rGun = 32;
			}
			break;
		case TYPE_STAND_MAN:
			rGun = 32;
			health = 1;
			// The stand man is placed 5 px above the given y.
			mySprite = new AnimatedSprite(x, y-5, myGameScreen.standManRegion, 
					myGameScreen.getEngine().getVertexBufferObjectManager());
			mySprite.setCurrentTileIndex(2);
			myGameScreen.getScene().attachChild(mySprite);
			break;
		case TYPE_HIDE_MAN:
		case TYPE_HIDE_MAN2:
			health = 1;
			rGun = 32;
			mySprite = new AnimatedSprite(x, y, myGameScreen.hideManRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.setCurrentTileIndex(0);
			break;
		case TYPE_WATER_FORT:
			// Water fort physics bullets end up 19 px, because create2 overwrites this value.
			SIZE_BULLET_R = 20;
			rGun = 32; // single Gun
			health = 1;
			mySprite = new AnimatedSprite(x, y, myGameScreen.waterFortRegion,myGameScreen.getEngine().getVertexBufferObjectManager());
			mySprite.setCurrentTileIndex(0);
			myGameScreen.getScene().attachChild(mySprite);
			break;
		case TYPE_LAND_FORT:
			// single Gun
			rGun = 32;
			health = 8;
			RadiusFort = 16*20;
			mySprite = new AnimatedSprite(x,y, myGameScreen.landFortRegion, 
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			break;
		case TYPE_TANK:
			{
			// single Gun
				rGun = 32;
				health = 42;
				RadiusFort = 16*20;
				// The explosion is enlarged here and kept on the hull by the override below, 32 px
				// right of the hull's origin.
				explodeSprite.setSize(128, 128);
				gunTank = new AnimatedSprite(x, 15 + y, myGameScreen.gunTankRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				flashTank = new AnimatedSprite(x, y, myGameScreen.tankRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				// The anonymous subclass keeps the gun (15 px lower), the flash overlay and the
				// explosion on the hull each frame, so updateTank only has to move mySprite.
				mySprite = new AnimatedSprite(x,y, myGameScreen.tankRegion, 
						myGameScreen.getEngine().getVertexBufferObjectManager()) {
					@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						gunTank.setPosition(this.getX(), this.getY() + 15);
						flashTank.setPosition(this.getX(), this.getY());
						explodeSprite.setPosition(this.getX()+32, this.getY());
					}
				};
				mySprite.animate(ANIMATED_TANK,0,1,true);
				myGameScreen.getScene().attachChild(gunTank);
				myGameScreen.getScene().attachChild(mySprite);
				myGameScreen.getScene().attachChild(flashTank);
				// The flash overlay starts fully transparent; testCollideBullet raises its alpha
				// as health falls.
				flashTank.setCurrentTileIndex(2);
				flashTank.setAlpha(0f);
			}
			break;
		case TYPE_DINO:
			{
				// single Gun
					rGun = 60;
					health = 16;
					RadiusFort = 16*20;
					explodeSprite.setSize(64, 64);
					mySprite = new AnimatedSprite(x, y, myGameScreen.dinosaurRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
					myGameScreen.getScene().attachChild(mySprite);
					// One explosion sprite per bullet slot, shown when a player shot destroys one
					// of the dino's balls.
					for(int i = 0 ; i < nBullet; i++){
						bulletExpSprite[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
						myGameScreen.getScene().attachChild(bulletExpSprite[i]);
						bulletExpSprite[i].setVisible(false);
					}
					
				}
				break;
		case TYPE_DRAGON:
			{
			// single Gun
				rGun = 60;
				health = 16;
				RadiusFort = 16*20;
				explodeSprite.setSize(256, 256);
				mySprite = new AnimatedSprite(x, y, myGameScreen.dragonRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(mySprite);
				
				// The egg sits 32 px left of and 224 px below the dragon's origin. Its kinematic
				// body is not moved by gravity or by collisions, and the death branch deactivates
				// it.
				dragonEggSprite = new AnimatedSprite(x - 32, y + 224, myGameScreen.dragonEggRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(dragonEggSprite);
				dragonEggBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), dragonEggSprite, BodyDef.BodyType.KinematicBody, GameScreen2D.CIRCLE_FIXTURE_DEF2);
				
				expDragonEggSprite = new AnimatedSprite(x - 32, y + 224, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(expDragonEggSprite);
				expDragonEggSprite.setSize(100, 100);
				expDragonEggSprite.setVisible(false);
				
				for(int i = 0 ; i < nBullet; i++){
					bulletExpSprite[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
					myGameScreen.getScene().attachChild(bulletExpSprite[i]);
					bulletExpSprite[i].setVisible(false);
				}
				
			}
			break;
		case TYPE_SHIELD:
				health = 8;
				mySprite = new AnimatedSprite(x, y, myGameScreen.shieldRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(mySprite);
				mySprite.setCurrentTileIndex(0);
				explodeSprite.setSize(128,128);
				// The shield's body is kept in the dragonEggBody field, so the death branch in
				// testCollideBullet can switch it off the same way as the egg.
				dragonEggBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), mySprite, BodyDef.BodyType.KinematicBody, GameScreen2D.CIRCLE_FIXTURE_DEF2);
			break;
		case TYPE_SPECIAL_FORT:
			SIZE_BULLET_R = 20;
			rGun = 32;
			health = 12;
  			mySprite = new AnimatedSprite(x, y, myGameScreen.specialFortRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.setCurrentTileIndex(0);
			break;
		// The pearl has no case in update2's state switch, so it only animates and takes hits,
		// since testCollideBullet lists it for every living state.
		case TYPE_BOSS2_PEARL:
			health = 16;
  			mySprite = new AnimatedSprite(x, y, myGameScreen.pearlRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.animate(ANIMATED_PEARL,0,2,true);
			break;
		case TYPE_BOSS2_GUN:
			SIZE_BULLET_R = 20;
			rGun = 32;
			health = 12;
  			// The gun sits 32 px below the given y, and its flashing frame sits at y.
  			mySprite = new AnimatedSprite(x, y + 32, myGameScreen.gunRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(mySprite);
			mySprite.setCurrentTileIndex(0);
			frame = new AnimatedSprite(x, y, myGameScreen.flashGunRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(frame);
  			frame.animate(ANIMATED_PEARL,0,2,true);
			break;
		}
		
		
	}
	
	/**
	 * Fills the bullet pool chosen by type: ball sprites for the dragon (64 px) and the dino (32
	 * px); three 19 px Box2D box bodies with sprites for the water fort, special fort and boss
	 * gun; otherwise five 12 or 20 px round bullets. Must run once after the constructor. It also
	 * sets up the hide-man fields.
	 */
	public void create2() {
		if(myType == TYPE_DRAGON) {
			SIZE_BULLET_R = 64;
			for(int i = 0 ; i < nBullet; i++){
				bulletSprite[i] = new AnimatedSprite(100, 100, myGameScreen.dragonBallRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bulletSprite[i]);
				bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
				bulletSprite[i].setVisible(false);
			}
		}else
			if(myType == TYPE_DINO) {
			SIZE_BULLET_R = 32;
			for(int i = 0 ; i < nBullet; i++){
				bulletSprite[i] = new AnimatedSprite(100, 100, myGameScreen.dinoBallRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(bulletSprite[i]);
				bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
				bulletSprite[i].setVisible(false);
			}
		}
		else
			if(myType == TYPE_WATER_FORT || myType == TYPE_SPECIAL_FORT || myType == TYPE_BOSS2_GUN){
				SIZE_BULLET_R = 19;
			for(int i = 0 ; i < nPhysBullet; i++){
				physBulletSprite[i] = new AnimatedSprite(0, 0, myGameScreen.specialBulletRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(physBulletSprite[i]);
				
				// The body is created at the origin with PhysicsFactory's default pixel-to-metre
				// conversion and is deactivated below until a fort positions and fires it.
				physBulletBody[i] = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), 0, 0, SIZE_BULLET_R, SIZE_BULLET_R, BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
				
				physBulletExpSprite[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
				myGameScreen.getScene().attachChild(physBulletExpSprite[i]);
				physBulletExpSprite[i].setVisible(false);
				
			}

			// Each connector copies its body's position and rotation onto its sprite on every
			// physics step. On its first step it clears its flag and rewrites the fixture's mask
			// bits; the ternary reads the flag after it is cleared, so MASKBITS_CIRCLE is written.
			// isCollision is private and only set true in the constructor, so this runs once per
			// bullet. Exceptions from the update are dropped.
			myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(physBulletSprite[0], physBulletBody[0], true, true){
				
				@Override
				public void onUpdate(float pSecondsElapsed) {
					try {
						super.onUpdate(pSecondsElapsed);
						if(isCollision[0]) {
							isCollision[0] = false;
							Filter filterData = physBulletBody[0].getFixtureList().get(0).getFilterData();
							filterData.maskBits = isCollision[0] ? GameScreen2D.MASKBITS_CIRCLE_1 : GameScreen2D.MASKBITS_CIRCLE;
							physBulletBody[0].getFixtureList().get(0).setFilterData(filterData);
						}
					} catch (Exception ex) {
					}
				}
				
			});
			myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(physBulletSprite[1], physBulletBody[1], true, true){
				
				@Override
				public void onUpdate(float pSecondsElapsed) {
					try {
					super.onUpdate(pSecondsElapsed);
					if(isCollision[1]) {
						isCollision[1] = false;
						Filter filterData = physBulletBody[1].getFixtureList().get(0).getFilterData();
						filterData.maskBits = isCollision[1] ? GameScreen2D.MASKBITS_CIRCLE_1 : GameScreen2D.MASKBITS_CIRCLE;
						physBulletBody[1].getFixtureList().get(0).setFilterData(filterData);
						}
					}catch(Exception ex) {
						
					}

				}
				
			});
			myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(physBulletSprite[2], physBulletBody[2], true, true){
			
				@Override
				public void onUpdate(float pSecondsElapsed) {
					try {
					super.onUpdate(pSecondsElapsed);
					if(isCollision[2]) {
						isCollision[2] = false;
						Filter filterData = physBulletBody[2].getFixtureList().get(0).getFilterData();
						filterData.maskBits = isCollision[2] ? GameScreen2D.MASKBITS_CIRCLE_1 : GameScreen2D.MASKBITS_CIRCLE;
						physBulletBody[2].getFixtureList().get(0).setFilterData(filterData);
						}
					}catch(Exception ex) {
						
					}

				
				}
				
			});
			
			// Bodies start inactive and asleep, so they neither fall nor collide until a fort
			// fires them.
			for(int i = 0 ; i < nPhysBullet; i++) {
				physBulletSprite[i].setVisible(false);
				physBulletBody[i].setActive(false);
				physBulletBody[i].setAwake(false);
			}
				
		}else {
		for(int i = 0 ; i < nBullet; i++){
			bulletSprite[i] = new AnimatedSprite(100, 100, myGameScreen.bullet_R_Region, myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
			bulletSprite[i].setVisible(false);
			bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
		}
		}
		// HIDE_MAN rises over tiles 0 to 2 and fires 43 px below the sprite top. HIDE_MAN2 rises
		// to tile 5, fires 14 px below the top, and from here on is handled as HIDE_MAN.
		if(myType == TYPE_HIDE_MAN) {
			indexHide = 2;
			offsetY = 43;
		}
		else if(myType == TYPE_HIDE_MAN2) {
			indexHide = 5;
			myType = TYPE_HIDE_MAN; // trong TH này cũng dc coi là TYPE_HIDE_MAN
			offsetY = 14;
		}
		
	}
	/**
	 * Moves each straight bullet by its slot's step, reports hits on the main character, and frees
	 * slots whose bullet left the camera or was hidden elsewhere. Runs on every update2 call, even
	 * after death, so the pool keeps draining. Dino and dragon balls spin 4 to 7 degrees per call
	 * and swap tiles 0 and 1 whenever checkUpdate is a multiple of 4.
	 */
	private void updateBullet() {
		for(int i = 0 ; i < nBullet; i++){
			if(myType == TYPE_DINO || myType == TYPE_DRAGON) {
				if(bulletExpSprite[i].isVisible() && bulletExpSprite[i].getCurrentTileIndex() == 6) // last frame
					bulletExpSprite[i].setVisible(false);
				if(bulletSprite[i].isVisible()){ // do ball rotate
					bulletSprite[i].setRotation(bulletSprite[i].getRotation() + 4 + rd.nextInt(4));
					if(checkUpdate%4 == 0)
					bulletSprite[i].setCurrentTileIndex(1 - bulletSprite[i].getCurrentTileIndex());
				}
			}
			if(isUseBullet[i]){
				
				// On about one call in fifty, each axis of a ball's step flips with chance 1/4, so
				// the balls change direction at random.
				if((myType == TYPE_DINO || myType == TYPE_DRAGON) && rd.nextInt(50) == 1) { // random Change Vetor
					if(rd.nextInt(4) == 1) addXBullet[i] = -addXBullet[i];
					if(rd.nextInt(4) == 1) addYBullet[i] = -addYBullet[i];
				}
					// A bullet hidden by testBulletF or testBulletSprite has its slot released
					// here, but it is still moved once more in this call.
					if(!bulletSprite[i].isVisible()) isUseBullet[i] = false;
				float x = bulletSprite[i].getX();
				float y = bulletSprite[i].getY();
				
				// Center-distance box test; SIZE_BULLET_R/2 is integer division, so a 12 px bullet
				// at x=100 has its center at 106. A hit does not hide the bullet, which keeps
				// flying.
				if(Math.abs(SIZE_BULLET_R/2+x - myGameScreen.mainCharacter.getCenterX()) < SIZE_BULLET_R/2 + myGameScreen.mainCharacter.getRadiusX() &&
						Math.abs(SIZE_BULLET_R/2+y - myGameScreen.mainCharacter.getCenterY()) < SIZE_BULLET_R/2 + myGameScreen.mainCharacter.getRadiusY() ){
					myGameScreen.mainCharacter.getCollision();			
				}

				// The slot is freed as soon as the bullet's top-left corner leaves the camera
				// rectangle; otherwise the bullet advances by its step.
				if(bulletSprite[i].getX() < myGameScreen.getCamera().getXMin()
						|| bulletSprite[i].getX() > myGameScreen.getCamera().getXMax() 
						|| bulletSprite[i].getY() < myGameScreen.getCamera().getYMin()
						|| bulletSprite[i].getY() > myGameScreen.getCamera().getYMax() ){
					bulletSprite[i].setVisible(false);
					isUseBullet[i] = false;
				}else{
					bulletSprite[i].setPosition(x + addXBullet[i], y + addYBullet[i]);
				}

			}
		}
	}
	/**
	 * Box overlap between the enemy's half-extents from getRadiusX/Y and the character's own; the
	 * character is told of a collision every time the test passes.
	 */
	private void testCollideMainCharacter() {

		if(Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < getRadiusX() + myGameScreen.mainCharacter.getRadiusX() &&
				Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) < getRadiusY() + myGameScreen.mainCharacter.getRadiusY() ){
			myGameScreen.mainCharacter.getCollision();			
		}
	}

	/**
	 * Skips the whole update, bullets included, while the sprite is right of the camera's right
	 * edge or more than two camera widths left of its left edge; for example, with XMin 1000 and
	 * width 800, any x below -600 is skipped.
	 */
	public void update() {
		if(mySprite.getX() > myGameScreen.getCamera().getXMax() ||
				mySprite.getX() < myGameScreen.getCamera().getXMin() - 2 * myGameScreen.getCameraWidth()) return;
     	update2();
	}
	/**
	 * The living branch runs touch damage, the throttled state machine and hit tests. The tail
	 * after it moves bullets even once isDie is set.
	 */
	private void update2() {
		if(!isDie) {
			

			// While dead, waits for the explosion to reach tile 6, then hides it and sets isDie,
			// which ends state and hit processing for good.
			if(myStt == STT_DIE) {
				if(explodeSprite.getCurrentTileIndex() == 6) {
					explodeSprite.setVisible(false);
					isDie = true;
				}
			} else {
				// Stand men always deal contact damage; hide men only do so while risen and
				// fighting.
				if(myType == TYPE_STAND_MAN) {
					testCollideMainCharacter();
				}
				
				if(myType == TYPE_HIDE_MAN && myStt == STT_FIGHTING) {	// when it rise to shoot						
					testCollideMainCharacter();
				}

				// State machines tick on one call in eight (one in two for the tank), so timeFight
				// periods count ticks: the mini fort's % 8 means at most one shot per 64 update
				// calls.
				if(checkUpdate == 0) {
					switch(myType) {
					case TYPE_BIG_FORT:
						updateBigFort();
						break;
					case TYPE_MINI_FORT:
						updateMiniFort();
						break;
					case TYPE_HIDE_MAN:
						updateHideMan();
						break;
					case TYPE_STAND_MAN:
						updateStandMan();
						break;
					case TYPE_WATER_FORT:
						updateWaterFort();
						break;
					case TYPE_LAND_FORT:
						updateLandFort();
						break;
					case TYPE_TANK:
						flashTank.setVisible(!flashTank.isVisible()); // flash change
						updateTank();
						break;
					case TYPE_DINO:
						updateDino();
						break;
					case TYPE_DRAGON:
						updateDragon();
						break;
					case TYPE_SHIELD:
						updateShield();
						break;
					case TYPE_SPECIAL_FORT:
						updateSpecialFort();
						break;
					case TYPE_BOSS2_GUN:
						updateBossGun();
						break;
					}
				}
				
				if(myType == TYPE_TANK) {
					checkUpdate++;
					checkUpdate %= 2;
				}else {
					checkUpdate++;
					checkUpdate %= 8;
				}

				// The mini fort, big fort, shield and boss gun can only be hit in STT_FIGHTING,
				// that is while their gun is out; the other listed types can be hit in any living
				// state.
				if(myStt == STT_FIGHTING || myType == TYPE_HIDE_MAN || myType == TYPE_STAND_MAN|| myType == TYPE_WATER_FORT || 
						myType == TYPE_LAND_FORT || myType == TYPE_TANK || myType == TYPE_DRAGON || myType == TYPE_DINO 
						|| myType == TYPE_SPECIAL_FORT || myType == TYPE_BOSS2_PEARL)
					testCollideBullet();
			}							
			
		}
		
		// cập nhật các dòng dưới để chạy đạn ngay cả khi nhân vật chết

		
		if(myType == TYPE_DRAGON || myType == TYPE_DINO) {		
			// Player shots can still destroy a dead dino's or dragon's balls: the enemy-body test
			// in testBulletSprite requires myStt != STT_DIE, which leaves only the ball branch.
			// While alive, this is a second pass in the same call.
			boolean hasVisibleBall = false;

			for(int i = 0 ; i < bulletSprite.length; i++){ // check ball visibility
				if(bulletSprite[i].isVisible()) {
					hasVisibleBall = true;
					break;
				}
			}
			if(hasVisibleBall)testCollideBullet();
		}
		
		// The three physics-bullet types go through updatePhysBullet; all others go through
		// updateBullet.
		if(myType != TYPE_WATER_FORT && myType != TYPE_SPECIAL_FORT && myType != TYPE_BOSS2_GUN)
			updateBullet();
		else {
			updatePhysBullet();
		}
		
	}
	
	/**
	 * For each of the three bodies: hides a finished explosion, tests the visible bullet against
	 * the character (explosion, sound and hide on a hit), then handles landing. Once the fall
	 * latch is set and the y velocity is no longer positive, the body is stopped and the sprite
	 * shrinks 2 px per call. For example, a 19 px bullet goes 17, 15, ..., 1 over nine calls, and
	 * on the tenth it is deactivated, reset to 19 px and hidden.
	 */
	private void updatePhysBullet() {
		for(int i = 0 ; i < nPhysBullet; i++){
				// Tile 6 marks the end of the explosion, as with ANIMATED_EXP elsewhere.
				if(physBulletExpSprite[i].getCurrentTileIndex() == 6) physBulletExpSprite[i].setVisible(false);
				
				if(physBulletSprite[i].isVisible()){
					float x = physBulletSprite[i].getX();
					float y = physBulletSprite[i].getY();
					
					if(Math.abs(x+SIZE_BULLET_R/2 - myGameScreen.mainCharacter.getCenterX()) < SIZE_BULLET_R/2 + myGameScreen.mainCharacter.getRadiusX() &&
						Math.abs(y+SIZE_BULLET_R/2 - myGameScreen.mainCharacter.getCenterY()) < SIZE_BULLET_R/2 + myGameScreen.mainCharacter.getRadiusY() ){
						physBulletExpSprite[i].setVisible(true);
						physBulletExpSprite[i].setPosition(physBulletSprite[i]);
						myGameScreen.mainCharacter.getCollision();
						physBulletSprite[i].setVisible(false);
						physBulletExpSprite[i].setCurrentTileIndex(0);
						physBulletExpSprite[i].animate(ANIMATED_EXP,0,6,true);
						myGameScreen.soundExplode.play();
					}					
				}
				// A positive y velocity means the bullet is moving down the screen.
				if(physBulletBody[i].getLinearVelocity().y > 0) isBulletFall[i] = true;
				if(physBulletBody[i].getLinearVelocity().y <= 0 && isBulletFall[i]) 
				{
					// đạn rơi xong thì co dần rồi biến mất
					physBulletBody[i].setLinearVelocity(0,0);
					if(physBulletSprite[i].getWidth() > 2) {
						physBulletSprite[i].setSize(physBulletSprite[i].getWidth() - 2, physBulletSprite[i].getWidth() - 2);
					}
					else 
					{
						physBulletBody[i].setActive(false);
						physBulletBody[i].setAwake(false);
						physBulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
						physBulletSprite[i].setVisible(false);
					}
				}

		}
	}
	/**
	 * The tile follows (timeFight+2)%12/4: ticks 0-1 and 10-11 show tile 0, ticks 2-5 show tile 1,
	 * and ticks 6-9 show tile 2. A volley fires at tick 0 only if the character is within
	 * RadiusFort, checkPhysBullet allows it, and the character is not in its creating state.
	 */
	private void updateSpecialFort() {
		switch(myStt) {
		case STT_WAITING:
			{
				testCollideMainCharacter();
				mySprite.setCurrentTileIndex((timeFight+2)%12/4);
				if(timeFight == 0 && testCharacter() && checkPhysBullet() && (!myGameScreen.mainCharacter.isCreating())) {
					for(int i = 0 ; i < nPhysBullet; i++) {
						// Pixels are divided by 32 to get body metres; the three bullets are
						// spaced 20 px apart around a point 32 px right of and 28 px below the
						// sprite origin.
						physBulletBody[i].setTransform((mySprite.getX()+ 32 + (i-1)*20)/32f, (mySprite.getY()+ 28)/32f,0);
						physBulletBody[i].setAwake(true);
						physBulletBody[i].setActive(true);
						physBulletSprite[i].setVisible(true);
						physBulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
						isBulletFall[i] = false;
					}

					// A negative y launches upward; the outer bullets drift ±3.108 sideways while
					// the middle one goes straight up, with more upward speed than the water
					// fort's 12.
					physBulletBody[0].setLinearVelocity(-3.108f,-17.388f);
					physBulletBody[1].setLinearVelocity(0,-18f);
					physBulletBody[2].setLinearVelocity(3.108f,-17.388f);
				}

				timeFight++;
				timeFight %= 12;
			}
			break;
		}

	}
	/**
	 * Cycles without any range check. Waiting counts countWait from 10 down to 0, then appear
	 * raises the tile by one per tick up to 2. Fighting counts down from 10 and fires a volley
	 * when the count reaches 5; disappear then lowers the tile to 0 and waiting restarts at 10.
	 * The modulo steps in appear and disappear are replaced by countWaitMax when those states
	 * exit.
	 */
	private void updateBossGun() {
		switch(myStt) {
		case STT_WAITING:
			{
				if(countWait > 0)
					countWait--;
				else
					myStt = STT_APPEAR;
			}
			break;
		case STT_FIGHTING:
			{
				if(countWait > 0) {
					countWait--;
					if(countWait == 5) { // bắn giữa lượt chiến đấu
						for(int i = 0 ; i < nPhysBullet; i++) {
							physBulletBody[i].setTransform((mySprite.getX()+ 32 + (i-1)*20)/32f, (mySprite.getY()+ 28)/32f,0);
							physBulletBody[i].setAwake(true);
							physBulletBody[i].setActive(true);
							physBulletSprite[i].setVisible(true);
							physBulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
							isBulletFall[i] = false;
						}

						// A positive y throws the volley downward, spreading ±3.108 sideways, so
						// updatePhysBullet sets the fall latch on its next pass.
						physBulletBody[0].setLinearVelocity(-3.108f,2f);
						physBulletBody[1].setLinearVelocity(0,2.1f);
						physBulletBody[2].setLinearVelocity(3.108f,2f);
					}
				}
				else
					myStt = STT_DISAPPEAR;
			}
			break;
		case STT_APPEAR:
			{
				countWait = (countWait + 1) % countWaitMax;
				if(mySprite.getCurrentTileIndex() < 2)
					mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
				else {
					myStt = STT_FIGHTING;
					countWait = countWaitMax;
				}
			}
			break;
		case STT_DISAPPEAR:
			{
				countWait = (countWait + 1) % countWaitMax;
				if(mySprite.getCurrentTileIndex() > 0)
					mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() - 1);
				else {
					myStt = STT_WAITING;
					countWait = countWaitMax;
				}
			}
			break;
		}

	}
	/**
	 * Every 8 ticks, while the character is in range, toggles tiles 0 and 1 and launches a ball
	 * from 32 px right of and 192 px below the sprite origin. The ball moves down-left at about
	 * 1.94 px per call on each axis. The shot is skipped while all five slots are in use.
	 */
	private void updateDragon() {
		switch(myStt) {
		case STT_WAITING:
			{
				testCollideMainCharacter();
				if(timeFight == 0 && testCharacter()) {
					mySprite.setCurrentTileIndex(1 - mySprite.getCurrentTileIndex());
					float shootY = mySprite.getY() + 192;
					float shootX = mySprite.getX() + 32;
					
					int index = checkBullet();

					if(index >= 0){
						bulletSprite[index].setVisible(true);	        
						bulletSprite[index].setPosition(shootX - SIZE_BULLET_R/2 , shootY - SIZE_BULLET_R/2);
						isUseBullet[index] = true;
						addXBullet[index] = -ADD_XY_BULLET * 0.35f;
						addYBullet[index] = ADD_XY_BULLET * 0.35f;
					}
				}

				timeFight++;
				timeFight %= 8;
			}
			break;
		}

	}
	
	/**
	 * Rises one tile per tick toward 3 while the character is in range and sinks back otherwise.
	 * At tile 3 it enters fighting and stays there, only dealing contact damage and becoming
	 * hittable.
	 */
	private void updateShield() {
		switch(myStt) {
		case STT_WAITING:
			{
				if(testCharacter()) {
					myStt = STT_APPEAR;
				}
			}
			break;
		case STT_APPEAR:
			{
				if(testCharacter()) {
					if(mySprite.getCurrentTileIndex() == 3){
						myStt = STT_FIGHTING;
						timeFight = 0;
					}
					else 
						mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
				}										
				else
				{
					if(mySprite.getCurrentTileIndex() > 0)
						mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() - 1);
					else
						myStt = STT_WAITING;
				}
			}
			break;
		case STT_FIGHTING:
			{
				testCollideMainCharacter();
			}
			break;

		}

	}
	
	/**
	 * Every 8 ticks, fires a ball from the sprite's center. The x step is about -1.66 px. The y
	 * step has the same size, downward when the sprite top is at or above the camera's vertical
	 * center and upward otherwise, so the ball heads toward the middle of the screen.
	 */
	private void updateDino() {
		switch(myStt) {
		case STT_WAITING:
			{
				testCollideMainCharacter();
				if(timeFight == 0 && testCharacter()) {
					mySprite.setCurrentTileIndex(1 - mySprite.getCurrentTileIndex());
					float shootY = mySprite.getY() + mySprite.getHeight()/2;
					float shootX = mySprite.getX() + mySprite.getWidth()/2;
					
					int index = checkBullet();

					if(index >= 0){
						bulletSprite[index].setVisible(true);	        
						bulletSprite[index].setPosition(shootX - SIZE_BULLET_R/2, shootY - SIZE_BULLET_R/2);
						isUseBullet[index] = true;
						addXBullet[index] = -ADD_XY_BULLET * 0.3f;
						addYBullet[index] = ADD_XY_BULLET * (mySprite.getY() <= myGameScreen.getCamera().getCenterY() ? 0.3f : -0.3f);
					}
				}

				timeFight++;
				timeFight %= 8;
			}
			break;
		}

	}
	/**
	 * Every 6 ticks, if the character is in range and checkPhysBullet allows it, shows firing tile
	 * 1 and launches three bullets 2 px below the sprite top; other ticks show tile 0.
	 */
	private void updateWaterFort() {
		switch(myStt) {
		case STT_WAITING:
			{
				testCollideMainCharacter();
				if(timeFight == 0) {
					if(testCharacter() && checkPhysBullet()) {
						mySprite.setCurrentTileIndex(1);
						for(int i = 0 ; i < nPhysBullet; i++) {
							physBulletBody[i].setTransform((mySprite.getX()+ 32 + (i-1)*20)/32f, (mySprite.getY()+ 2)/32f,0);
							physBulletBody[i].setAwake(true);
							physBulletBody[i].setActive(true);
							physBulletSprite[i].setVisible(true);
							physBulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
							isBulletFall[i] = false;
						}						
						physBulletBody[0].setLinearVelocity(-3.108f,-11.592f);
						physBulletBody[1].setLinearVelocity(0,-12f);
						physBulletBody[2].setLinearVelocity(3.108f,-11.592f);
					}
				}
				else 
					mySprite.setCurrentTileIndex(0);

				timeFight++;
				timeFight %= 6;
			}
			break;
		}

	}
	
	/**
	 * True when no physics bullet is visible. Otherwise it looks only at the first visible bullet
	 * and returns true if that bullet is within 16 px of the camera's left or right edge or below
	 * YMax - 12; the later bullets are not consulted.
	 */
	private boolean checkPhysBullet() { // đã hết viên đạn trước đó chưa
		for(int i = 0; i< nPhysBullet ; i++) {
			if(physBulletSprite[i].isVisible()) {
				return physBulletSprite[i].getX() < myGameScreen.getCamera().getXMin() + 16 || physBulletSprite[i].getX() > myGameScreen.getCamera().getXMax() - 16 ||
						physBulletSprite[i].getY() > myGameScreen.getCamera().getYMax() - 12; // quá X.Min, X.Max, quá thấp
			}
		}
		return true;
	}
	/**
	 * Waiting switches to appear when the character comes in range. Appear opens frame one tile
	 * per tick to 2, then reveals the gun and fights, or closes it back to waiting once the
	 * character leaves.
	 */
	private void updateMiniFort() {
		switch(myStt) {
		case STT_WAITING:	
			{
				if(testCharacter()) {
					myStt = STT_APPEAR;					
				}
			}
			break;
		case STT_APPEAR:
			{
				if(testCharacter()) {
					if(frame.getCurrentTileIndex() == 2){
						myStt = STT_FIGHTING;
						timeFight = 0;
						mySprite.setVisible(true); // xuất hiện súng
						mySprite.setRotation(0);
					}
					else 
						frame.setCurrentTileIndex(frame.getCurrentTileIndex() + 1);
				}										
				else
				{
					if(frame.getCurrentTileIndex() > 0)
						frame.setCurrentTileIndex(frame.getCurrentTileIndex() - 1);
					else
						myStt = STT_WAITING;
				}
			}
			break;
		case STT_FIGHTING:
			{
				// The gun angle in degrees is 180 - rotation, measured with y up, so rotation 0
				// points left. Three points at RadiusFort, along the current angle and at +30 and
				// -30 degrees, are compared by squared distance to the character, and the gun
				// turns 30 degrees toward the closest. It stays put if the current aim is closest.
				// On a tie between the two turns both calls run, and rotation +30 wins.
				if(timeFight == 0) { // fighting
					if(testCharacter()) {
						float fixRotation  = mySprite.getRotation();
						float x,y;
						float distAim ;
						
						y = (float)(getCenterY() - RadiusFort * Math.sin((180-fixRotation)* Math.PI / 180));
						x = (float)(getCenterX() + RadiusFort * Math.cos((180-fixRotation)* Math.PI / 180));
						distAim = (x-myGameScreen.mainCharacter.getCenterX())*(x-myGameScreen.mainCharacter.getCenterX()) + 									
								(y-myGameScreen.mainCharacter.getCenterY())*(y-myGameScreen.mainCharacter.getCenterY());

						y = (float)(getCenterY() - RadiusFort * Math.sin((180-fixRotation +30)* Math.PI / 180));
						x = (float)(getCenterX() + RadiusFort * Math.cos((180-fixRotation +30)* Math.PI / 180));
						float distAimPlus30 = ((x-myGameScreen.mainCharacter.getCenterX())*(x-myGameScreen.mainCharacter.getCenterX()) + 									
								(y-myGameScreen.mainCharacter.getCenterY())*(y-myGameScreen.mainCharacter.getCenterY()));

						y = (float)(getCenterY() - RadiusFort * Math.sin((180-fixRotation -30)* Math.PI / 180));
						x = (float)(getCenterX() + RadiusFort * Math.cos((180-fixRotation -30)* Math.PI / 180));
						float distAimMinus30 = ((x-myGameScreen.mainCharacter.getCenterX())*(x-myGameScreen.mainCharacter.getCenterX()) + 									
								(y-myGameScreen.mainCharacter.getCenterY())*(y-myGameScreen.mainCharacter.getCenterY()));

						if(distAimPlus30 <= distAim && distAimPlus30 <= distAimMinus30)
						mySprite.setRotation(fixRotation - 30);

						if(distAimMinus30 <= distAim && distAimMinus30 <= distAimPlus30)
						mySprite.setRotation(fixRotation + 30);
						// The shot uses fixRotation read before the turn, so it leaves along the
						// old aim. At rotation 0 it spawns 50 px left of center with step (-5.55,
						// 0); at rotation -30 the angle is 210 and the step is (-4.80, +2.77).
						int index = checkBullet();

						if(index >= 0){
							float shootY;
							float shootX;
							
							float sinAim = (float) Math.sin((180-fixRotation)* Math.PI / 180);
							float cosAim = (float) Math.cos((180-fixRotation)* Math.PI / 180);
							
							shootY = getCenterY() - rGun * sinAim;
							shootX = getCenterX() + rGun * cosAim;
							bulletSprite[index].setVisible(true);	        
							bulletSprite[index].setPosition(shootX - SIZE_BULLET_R/2, shootY - SIZE_BULLET_R/2);
							isUseBullet[index] = true;
							addXBullet[index] = ADD_XY_BULLET * cosAim;
							addYBullet[index] = -ADD_XY_BULLET * sinAim;
						}
					}
					else {
						// Once the character leaves range, the gun is hidden and appear resumes,
						// which closes the frame back down to waiting.
						myStt = STT_APPEAR;
						mySprite.setVisible(false); // lui súng
					}

				}
				timeFight++;
				timeFight %= 8;
			}
			break;
		}
	}


	/**
	 * Uses the same open, aim and fire steps as the mini fort, with these differences: the gun and
	 * frame start looping flash tiles on opening; it stays in fighting when the character leaves
	 * range and only skips the shot; it fires every 15 ticks; and turning is limited.
	 */
	private void updateBigFort() {
		switch(myStt) {
		case STT_WAITING:	
			{
				if(testCharacter()) {
					myStt = STT_APPEAR;					
				}
			}
			break;
		case STT_APPEAR:
			{
				if(testCharacter()) {
					if(frame.getCurrentTileIndex() == 2){
						myStt = STT_FIGHTING;
						timeFight = 0;
						mySprite.setVisible(true); // xuất hiện súng
						mySprite.animate(ANIMATED_FLASH,FORT_GUN,1000);
						mySprite.setRotation(0);
						frame.animate(ANIMATED_FLASH,FORT_FRAME,1000);
					}
					else 
						frame.setCurrentTileIndex(frame.getCurrentTileIndex() + 1);
				}										
				else
				{
					if(frame.getCurrentTileIndex() > 0)
						frame.setCurrentTileIndex(frame.getCurrentTileIndex() - 1);
					else
						myStt = STT_WAITING;
				}
			}
			break;
		case STT_FIGHTING:
			{
				if(timeFight == 0 && testCharacter()) { // fighting
						float fixRotation  = mySprite.getRotation();
						float x,y;
						float distAim;
						
						y = (float)(getCenterY() - RadiusFort * Math.sin((180-fixRotation)* Math.PI / 180));
						x = (float)(getCenterX() + RadiusFort * Math.cos((180-fixRotation)* Math.PI / 180));
						distAim = (x-myGameScreen.mainCharacter.getCenterX())*(x-myGameScreen.mainCharacter.getCenterX()) + 									
								(y-myGameScreen.mainCharacter.getCenterY())*(y-myGameScreen.mainCharacter.getCenterY());

						y = (float)(getCenterY() - RadiusFort * Math.sin((180-fixRotation +30)* Math.PI / 180));
						x = (float)(getCenterX() + RadiusFort * Math.cos((180-fixRotation +30)* Math.PI / 180));
						float distAimPlus30 = ((x-myGameScreen.mainCharacter.getCenterX())*(x-myGameScreen.mainCharacter.getCenterX()) + 									
								(y-myGameScreen.mainCharacter.getCenterY())*(y-myGameScreen.mainCharacter.getCenterY()));

						y = (float)(getCenterY() - RadiusFort * Math.sin((180-fixRotation -30)* Math.PI / 180));
						x = (float)(getCenterX() + RadiusFort * Math.cos((180-fixRotation -30)* Math.PI / 180));
						float distAimMinus30 = ((x-myGameScreen.mainCharacter.getCenterX())*(x-myGameScreen.mainCharacter.getCenterX()) + 									
								(y-myGameScreen.mainCharacter.getCenterY())*(y-myGameScreen.mainCharacter.getCenterY()));

						// A turn is only allowed if the new angle, folded into 0-359, stays within
						// 90-270, the left half; the +720 keeps Java's % non-negative for negative
						// rotations. At rotation -90 (angle 270), the +30 candidate gives 300 and
						// is refused.
						if(distAimPlus30 <= distAim && distAimPlus30 <= distAimMinus30 && (180-fixRotation +30 + 720) % 360 <= 270) // kiềm khoảng rotate
							mySprite.setRotation(fixRotation - 30);

						if(distAimMinus30 <= distAim && distAimMinus30 <= distAimPlus30 && (180-fixRotation -30 + 720) % 360 >= 90)
							mySprite.setRotation(fixRotation + 30);
						int index = checkBullet();

						if(index >= 0){
							float shootY;
							float shootX;
							
							float sinAim = (float) Math.sin((180-fixRotation)* Math.PI / 180);
							float cosAim = (float) Math.cos((180-fixRotation)* Math.PI / 180);
							
							shootY = getCenterY() - rGun * sinAim;
							shootX = getCenterX() + rGun * cosAim;
							bulletSprite[index].setVisible(true);	        
							bulletSprite[index].setPosition(shootX - SIZE_BULLET_R/2, shootY - SIZE_BULLET_R/2);
							isUseBullet[index] = true;
							addXBullet[index] = ADD_XY_BULLET * cosAim;
							addYBullet[index] = -ADD_XY_BULLET * sinAim;
						}

				}
				timeFight++;
				timeFight %= 15;
			}
			break;
		}
	}
	/**
	 * Acts only while the character is within RadiusFort and no more than 64 px away vertically.
	 * Rises one tile per tick to indexHide, then fights; leaving that band drops back to appear,
	 * which lowers the tiles to 0.
	 */
	private void updateHideMan() {
		switch(myStt) {
		case STT_WAITING:	
			{
				// chỉ xuất hiện với vị trí gần Hero
				if(testCharacter() && Math.abs(myGameScreen.mainCharacter.getCenterY() - getCenterY()) <= 64) {
					myStt = STT_APPEAR;
				}
			}
			break;
		case STT_APPEAR:
			{
				if(testCharacter() && Math.abs(myGameScreen.mainCharacter.getCenterY() - getCenterY()) <= 64) {
					if(mySprite.getCurrentTileIndex() == indexHide){
						myStt = STT_FIGHTING; // khi nấp xong thì chuyển sang trạng thái bắn
						timeFight = 0;
					}
					else 
						mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() + 1);
				}										
				else
				{
					if(mySprite.getCurrentTileIndex() > 0)
						mySprite.setCurrentTileIndex(mySprite.getCurrentTileIndex() - 1);
					else
						myStt = STT_WAITING;
				}
			}
		break;
		case STT_FIGHTING:
			{
				
				
				testCollideMainCharacter();
				if(timeFight == 0) { // fighting
					if(testCharacter() && Math.abs(myGameScreen.mainCharacter.getCenterY() - getCenterY()) <= 64) {
						
						int index = checkBullet();

						if(index >= 0){
							// The bullet's top-left corner starts 6 px left of the sprite and
							// offsetY below its top. Its x step is -5.55 and its downward y step
							// is (rand(indexHide)+1)/1.5: 0.67 or 1.33 for HIDE_MAN, and 0.67 to
							// 3.33 for HIDE_MAN2.
							float shootX = mySprite.getX() - SIZE_BULLET_R/2;
							float shootY = mySprite.getY() + offsetY - SIZE_BULLET_R/2; 
							bulletSprite[index].setVisible(true);	        
							bulletSprite[index].setPosition(shootX , shootY);
							isUseBullet[index] = true;
							addXBullet[index] = -ADD_XY_BULLET;
							addYBullet[index] = (float)( (rd.nextInt(indexHide) * 1.0 + 1)/ 1.5);
						}
					}
					else {
						myStt = STT_APPEAR;
					}

				}
				timeFight++;
				timeFight %= 8;
			}
			break;

		}
	}


	/**
	 * The tank never leaves waiting. On even ticks, so every four update calls, it creeps 2 px
	 * left depending on health: at 41-42 it holds still, at 18-40 it drives until x reaches the
	 * camera center, and at 1-17 it drives until the camera's left edge. The gun changes tile at
	 * 23 or below and fires only at 20 or below, once per 8 ticks.
	 */
	private void updateTank() {
		switch(myStt) {
		case STT_WAITING:
			{
				testCollideMainCharacter();
				if(timeFight % 2 == 0) {
					if(health <= 40 && health > 17) {
						if(mySprite.getX() > myGameScreen.getCamera().getCenterX())
							mySprite.setPosition(mySprite.getX() - 2, mySprite.getY());
					}
					else {
						if(health <= 17 && health > 0 && mySprite.getX() > myGameScreen.getCamera().getXMin()) {
							mySprite.setPosition(mySprite.getX() - 2, mySprite.getY());
						}
					}
					
					if(health <= 18 + 5) {
						gunTank.setCurrentTileIndex(1);
					}
					
					if(timeFight == 0 && health <= 20 && health > 0) { // fighting
						int index = checkBullet();

						if(index >= 0){
							float shootY;
							float shootX;
							// The shot starts 6 px right of and 25 px below the gun origin and
							// moves at (-4.63, +3.05) px per call, down-left.
							shootY = gunTank.getY() + 25;
							shootX = gunTank.getX() + 6;

							bulletSprite[index].setVisible(true);	        
							bulletSprite[index].setPosition(shootX - SIZE_BULLET_R/2, shootY - SIZE_BULLET_R/2);
							isUseBullet[index] = true;
							addXBullet[index] = -ADD_XY_BULLET * .835f;
							addYBullet[index] = ADD_XY_BULLET * .55f;
						}
					}
				}

				timeFight++;
				timeFight %= 8;
			}
			break;
		}

	
	}	
	/**
	 * Every 4 ticks, fires only if the character is in range, within 64 px vertically and to the
	 * left. It then plays firing tiles 0-2 with a loop count of 2 and sends the bullet straight
	 * left at 5.55 px per call. The animation only starts when a slot is free.
	 */
	private void updateLandFort() {
		switch(myStt) {
		case STT_WAITING:	
			{
				testCollideMainCharacter();
				if(timeFight == 0 && testCharacter() && Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) <= rGun * 2 &&
						myGameScreen.mainCharacter.getCenterX() < getCenterX() ) {
					float shootY;
					float shootX;
					shootY = mySprite.getY() + 16;
					shootX = mySprite.getX() + 4;
					
					int index = checkBullet();

					if(index >= 0){
						mySprite.setCurrentTileIndex(0);
						mySprite.animate(ANIMATED_LAND_FORT,0,2,2);
						bulletSprite[index].setVisible(true);	        
						bulletSprite[index].setPosition(shootX - SIZE_BULLET_R/2, shootY - SIZE_BULLET_R/2);
						isUseBullet[index] = true;
						addXBullet[index] = -ADD_XY_BULLET ;
						addYBullet[index] = 0;
					}					
				}

				timeFight++;
				timeFight %= 4;
			}
			break;
		}

	}
	
	/**
	 * Every 6 ticks, picks a pose from the character's position. Within 64 px vertically it fires
	 * horizontally toward the character with tile 2, flipped when the character is to the left.
	 * Above and within 64 px horizontally it fires straight up with tile 0. Above and farther away
	 * it fires diagonally upward toward the character with tile 1 and step (±5.55, -5.55). Below,
	 * it does not fire.
	 */
	private void updateStandMan() {
		switch(myStt) {
		case STT_WAITING:	
			{
				testCollideMainCharacter();
				if(timeFight == 0 && testCharacter()) {
					float shootY;
					float shootX;
					float valueX = 1;
					float valueY = -1;
					if(Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) <= rGun * 2) { // Fight Center
						shootY = mySprite.getY() + 27;
						if(getCenterX() <= myGameScreen.mainCharacter.getCenterX()){
							mySprite.setFlippedHorizontal(false);
							mySprite.setCurrentTileIndex(2);
							shootX = mySprite.getX() + mySprite.getWidth();
						}
						else {
							mySprite.setFlippedHorizontal(true);
							mySprite.setCurrentTileIndex(2);
							shootX = mySprite.getX();
							valueX = -1;						
						}
						valueY = 0;
					}
					else {
						if(getCenterY() >= myGameScreen.mainCharacter.getCenterY()) {// Fight UP
							if( Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) <= rGun * 2) {
								mySprite.setCurrentTileIndex(0);
								shootX = mySprite.getX() + mySprite.getWidth()/2;
								shootY = mySprite.getY();
								valueX = 0;
							}
							else {// up fight
								if(getCenterX() <= myGameScreen.mainCharacter.getCenterX()){
									mySprite.setFlippedHorizontal(false);
									mySprite.setCurrentTileIndex(1);
									shootX = mySprite.getX() + 55;
									shootY = mySprite.getY() + 6;
								}
								else {
									mySprite.setFlippedHorizontal(true);
									mySprite.setCurrentTileIndex(1);
									shootX = mySprite.getX() + mySprite.getWidth() - 55;
									shootY = mySprite.getY() + 6;
									valueX = -1;
								}
							}
						}
						else { // Fight Down: không bắn
							shootX = 0;
							shootY = 0;
							valueX = 0;
							valueY = 0;
						}
					}
					
					int index = checkBullet();

					// The zero-step case, with the character below, is excluded, so no motionless
					// bullet is spawned and no slot is used.
					if(index >= 0 && (valueX != 0 || valueY != 0)){
							bulletSprite[index].setVisible(true);	        
							bulletSprite[index].setPosition(shootX - SIZE_BULLET_R/2, shootY - SIZE_BULLET_R/2);
							isUseBullet[index] = true;
							addXBullet[index] = valueX * ADD_XY_BULLET ;
							addYBullet[index] = valueY * ADD_XY_BULLET;						
					}
				}

				timeFight++;
				timeFight %= 6;
			}
			break;
		}
	}	

	
	/**
	 * The dragon uses a fixed point 77 px right of and 137 px below its origin. The boss gun's
	 * center y is its top edge, which getRadiusY pairs with the full sprite height, so its box
	 * spans one height above and below that edge.
	 */
	private float getCenterX() {
		if(myType == TYPE_DRAGON) return mySprite.getX() + 17 + 60; 
		return mySprite.getX() + mySprite.getWidth()/2;
	}

	private float getCenterY() {
		if(myType == TYPE_DRAGON) return mySprite.getY() + 47 + 90; 
		else if(myType == TYPE_BOSS2_GUN) return mySprite.getY();
		return mySprite.getY() + mySprite.getHeight()/2;
	}
	/**
	 * Strict inequality. With RadiusFort 320 and the character 300 px right and 120 px below, the
	 * result is 90000 + 14400 = 104400, which is not below 102400, so the character is out of
	 * range.
	 */
	private boolean testCharacter() {
		return (myGameScreen.mainCharacter.getCenterX() - getCenterX())*(myGameScreen.mainCharacter.getCenterX() - getCenterX()) + 					
				(myGameScreen.mainCharacter.getCenterY() - getCenterY())*(myGameScreen.mainCharacter.getCenterY() - getCenterY()) < RadiusFort*RadiusFort;
	}
	/**
	 * Returns -1 when all five slots are in flight, and callers then skip the shot.
	 */
	private int checkBullet() {
		for(int i = 0 ; i < nBullet; i++){
			if(!isUseBullet[i]) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Scans slots 0-9 of six player bullet arrays; each hit costs one health and hides that player
	 * bullet. Mushroom shots are checked next by testBulletF. If health is then at or below zero
	 * while the sprite is still visible, the death sequence starts; hiding the sprite keeps it
	 * from starting twice.
	 */
	private void testCollideBullet() {
		for(int i = 0 ; i < 10; i++){
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i])) {
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}		 	
		}
		testBulletF();
		if(health <= 0 && mySprite.isVisible()) {
			myStt = STT_DIE;
			if(mySprite.isAnimationRunning()) mySprite.stopAnimation();
			mySprite.setVisible(false);
			if(frame != null)
				frame.setVisible(false);
			explodeSprite.setVisible(true);
			explodeSprite.setCurrentTileIndex(0);
			explodeSprite.animate(ANIMATED_EXP,0,6,true);
			myGameScreen.soundExplode.play();
			
			// The tank's extra layers and the dragon's or shield's body go down with it.
			if(myType == TYPE_TANK) {
				flashTank.setVisible(false);
				gunTank.setVisible(false);
			}
			else
				if(myType == TYPE_DRAGON) {
					dragonEggBody.setActive(false);
					dragonEggBody.setAwake(false);
					dragonEggSprite.setVisible(false);
				}
				else
					if(myType == TYPE_SHIELD) {
						dragonEggBody.setActive(false);
						dragonEggBody.setAwake(false);
					}
		}
		// Alpha is 1 - health/42: 0 at full health 42, and 0.5 at 21.
		if(myType == TYPE_TANK && health > 0) { // máu càng ít thì lớp flash càng đậm
			flashTank.setAlpha(Math.min(1, 1f - (health *1.0f)/42));
		}
	}
	/**
	 * For each visible mushroom shot, builds a probe point 24 px from the shot's center at angle
	 * tile * 45 degrees, negated when the shot is not flipped; an unflipped shot on tile 2 probes
	 * 24 px above its center. A probe within 8 px of the enemy's box costs one health. Otherwise,
	 * for the dino and dragon, it can destroy every ball lying near the probe.
	 */
	private void testBulletF() { // nhân vật bắn đòn Nấm vào địch
		for(int i = 0 ; i < 10; i++){
			if(mySprite.isVisible()&& (myStt != STT_DIE) && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()){
					float x, y;
					int angleStart;
					if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) angleStart = 45 ;
					else angleStart = -45;
					
					x = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2 + 
							24 * Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*angleStart * Math.PI / 180));
					y = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()/2 + 
							24 * Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*angleStart * Math.PI / 180));
					
					if(
							Math.abs(getCenterX() - x) <= getRadiusX() + 8 && Math.abs(getCenterY() - y) <= 8 + getRadiusY()
							){
						health--;
						myGameScreen.mainCharacter.explodeBullet(x , y);
						myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					}
					else 
						if(myType == TYPE_DINO || myType == TYPE_DRAGON) {
							for(int j = 0 ; j < nBullet; j++)
							if(bulletSprite[j].isVisible() &&
									Math.abs(x -bulletSprite[j].getX() - SIZE_BULLET_R/2) < SIZE_BULLET_R/2 + 8 &&
									Math.abs(y -bulletSprite[j].getY()  - SIZE_BULLET_R/2) < SIZE_BULLET_R/2 + 8){
								bulletExpSprite[j].setVisible(true);
								bulletExpSprite[j].setCurrentTileIndex(0);
								bulletExpSprite[j].setPosition(bulletSprite[j]);
								bulletSprite[j].setVisible(false);
								bulletExpSprite[j].animate(ANIMATED_EXP,0,6,true);
								myGameScreen.soundExplode.play();
								myGameScreen.mainCharacter.explodeBullet(x,y);
								myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);							
						}
					}
			}
		}
	}
	
	/**
	 * Returns true when the player shot should disappear. That happens when it overlaps the
	 * living, visible enemy, costing one health, or, for the dino and dragon, when it touches one
	 * of their balls, which explodes; only the first ball hit is handled per call.
	 */
	private boolean testBulletSprite(AnimatedSprite sprite) { // nhân vật bắn đòn súng
		// Main Character
		if(sprite.isVisible() && (myStt != STT_DIE) && mySprite.isVisible() && Math.abs(sprite.getX() + sprite.getWidth()/2 - getCenterX()) <  getRadiusX() + sprite.getWidth()/2 &&
		Math.abs(sprite.getY() + sprite.getHeight()/2 - getCenterY()) < getRadiusY() + sprite.getHeight()/2 ) {
					health--;
					myGameScreen.mainCharacter.explodeBullet(sprite.getX() + sprite.getWidth()/2 , sprite.getY() + sprite.getHeight()/2);
					return true;
				}
		else
			if(myType == TYPE_DINO || myType == TYPE_DRAGON) {
				for(int j = 0 ; j < nBullet; j++)
				if(sprite.isVisible() && bulletSprite[j].isVisible() &&
						Math.abs(sprite.getX() + sprite.getWidth()/2 -bulletSprite[j].getX() - SIZE_BULLET_R/2) < SIZE_BULLET_R/2 + sprite.getWidth()/2 &&
						Math.abs(sprite.getY() + sprite.getHeight()/2 -bulletSprite[j].getY()  - SIZE_BULLET_R/2) < SIZE_BULLET_R/2  + sprite.getHeight()/2){
					bulletExpSprite[j].setVisible(true);
					bulletExpSprite[j].setCurrentTileIndex(0);
					bulletExpSprite[j].setPosition(bulletSprite[j]);
					bulletSprite[j].setVisible(false);
					bulletExpSprite[j].animate(ANIMATED_EXP,0,6,true);
					myGameScreen.soundExplode.play();
					myGameScreen.mainCharacter.explodeBullet(sprite.getX() + sprite.getWidth()/2 , sprite.getY() + sprite.getHeight()/2);
					return true;
				}				
			}
		return false;
	}
	
	/**
	 * Half-widths for the box tests: 96 for the tank, 48 for the dragon, and 32 for all others;
	 * getRadiusY supplies the matching half-heights.
	 */
	private float getRadiusX() { // bán kính va chạm theo X
		if(myType == TYPE_TANK)
			return 96;
		else
			if(myType == TYPE_DRAGON) return 48;		
		return 32;
	}
	
	private float getRadiusY() {
		if(myType == TYPE_TANK)
			return 32;
		else
			if(myType == TYPE_DRAGON) return 60;
			else
				if(myType == TYPE_SHIELD) return 76;
			else
				if(myType == TYPE_BOSS2_GUN) return mySprite.getHeight();
		return 32;
	}
	
	/**
	 * Set per type in the constructor, decreased by one per hit, and forced to 0 by destroy.
	 */
	public int health;
	/**
	 * Zeroes health and runs testCollideBullet, so the death sequence starts in this call if the
	 * sprite is still visible; any player shot overlapping at that moment is hidden too.
	 */
	public void destroy() {
		health = 0;
		testCollideBullet();
	}

	/**
	 * Releases nothing; the sprites and bodies created here stay in the scene and the world.
	 */
	public void unload()  {
		
	}

	/**
	 * True from the moment the state becomes STT_DIE, when the explosion starts, whereas the isDie
	 * field only turns true once the explosion has finished.
	 */
	public boolean isDie() {
		return myStt == STT_DIE;
	}

}
