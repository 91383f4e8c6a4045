/*
 * Runs a boss fight in which a creature waits behind a door sprite, appears when the camera
 * reaches the door, then runs, jumps and launches a flying projectile (the UFO) across the screen.
 * The constructor loads textures; create builds the sprites and Box2D bodies, which start hidden
 * and inactive; update must then be called once per frame. Each update moves through the waiting,
 * fighting and dead states, runs bullet and contact tests against the main character and moves the
 * UFO. The boss sprite, flash overlay and UFO share the hit tests, and health falls by one per
 * hit.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class FinalMonster6 {
	/**
	 * Tiled regions for the boss body, the flash overlay drawn on top of it, the UFO projectile
	 * and the door.
	 */
	private TiledTextureRegion myRegion, flashRegion,ufoRegion,doorRegion;
	private BitmapTextureAtlas myAtlas, flashAtlas,ufoAtlas,doorAtlas;
	private AnimatedSprite mySprite,expSprite,flashSprite,ufoSprite,expUfoSprite,doorSprite;
	private Body myBody,ufoBody;
	private GameScreen2D myGameScreen;
	/**
	 * Starts at healthMax (100). Each bullet hit subtracts one, so the boss dies after 100 hits.
	 */
	public int health=healthMax;
	private static final int healthMax=100;
	private int myStt=STT_WAITING;
	private static final int STT_WAITING=1;
	private static final int STT_FIGHTING=2;
	private static final int STT_DIE=3;
	private Random rd=new Random();
	private boolean isDie=false;
	/**
	 * Current fight action: ACTION_RUN, ACTION_JUMP or ACTION_GUN. It picks both the per-frame
	 * behaviour in actionFight and the frame shown by setAnimatedSprite.
	 */
	public int actStt;
	private int direction,countGun;
	private static final int DIRECTION_LEFT=1;
	private static final int DIRECTION_RIGHT=2;
	private static final int ACTION_RUN=1;
	private static final int ACTION_JUMP=2;
	private static final int ACTION_GUN=3;
	private int directionUfo;
	private static final int countGunMax=10;
	private static final float addVBoss=3.2f;
	private static final float addVUfo=9.0f;
	private static final long[] ANIMATE_RUN= new long[] { 100, 100 };

	/**
	 * Seven explosion frames. The last one is held for 6000 ms, and callers hide the explosion as
	 * soon as it reaches tile 6, so only frames 0 to 5 are actually seen.
	 */
	private static final long[] ANIMATED_EXP= new long[] { 60, 60, 60,60,60,60 ,6000};
	public FinalMonster6(GameScreen2D gameScreen) {
		myGameScreen=gameScreen;
		onloadResource();
	}

	private void onloadResource() {
		// The asset base path is a static setting of the factory, so it stays in effect for any
		// later texture loads that do not reset it.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("boss/"));

		// A 520x128 atlas split into four 1x4 tiles. The flash atlas uses the same layout so its
		// tile indices match the body frame for frame.
		myAtlas=new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 520, 128, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(myAtlas, myGameScreen.mainGame.getAssets(),
				"boss6-body.png", 0, 0, 4, 1);
		myAtlas.load();
		flashAtlas=new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 520, 128, TextureOptions.BILINEAR);
		flashRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flashAtlas, myGameScreen.mainGame.getAssets(),
				"boss6-flash.png", 0, 0, 4, 1);
		flashAtlas.load();
		
		ufoAtlas=new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 80, 24, TextureOptions.BILINEAR);
		ufoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(ufoAtlas, myGameScreen.mainGame.getAssets(),
				"boss6-ufo.png", 0, 0, 2, 1);
		ufoAtlas.load();
		
		doorAtlas=new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 128, 384, TextureOptions.BILINEAR);
		doorRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(doorAtlas, myGameScreen.mainGame.getAssets(),
				"boss6-door.png", 0, 0, 1, 1);
		doorAtlas.load();
		
	}

	public void create(float _x,float _y) {
		doorSprite=new AnimatedSprite(_x, _y, doorRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorSprite);
		// An 80x80 box created at the origin. It is moved to the door later by update, when the
		// fight starts.
		myBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), 0, 0, 80, 80, BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);
		flashSprite=new AnimatedSprite(0, 0, flashRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		// Each frame, copies the body's current tile onto the flash overlay so both show the same
		// pose.
		mySprite=new AnimatedSprite(0, 0, myRegion, myGameScreen.getEngine().getVertexBufferObjectManager()){
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				try {
					super.onManagedUpdate(pSecondsElapsed);
					if(flashSprite.isVisible()){
						flashSprite.setCurrentTileIndex(this.getCurrentTileIndex());
					}
				} catch (Exception e) {
				}
			}
		};
		myGameScreen.getScene().attachChild(mySprite);
		myGameScreen.getScene().attachChild(flashSprite);
		// Both connectors copy the body's position onto the sprites but leave their rotation
		// alone, so the boss always stays upright.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mySprite, this.myBody, true, false){

			public void onUpdate(float pSecondsElapsed) {
				try {
					super.onUpdate(pSecondsElapsed);
				} catch (Exception e) {
				}
			}});
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(flashSprite, this.myBody, true, false){

			public void onUpdate(float pSecondsElapsed) {
				try {
					super.onUpdate(pSecondsElapsed);
				} catch (Exception e) {
				}
			}});
		flashSprite.setAlpha(1f-health*1f/(health*1f));
		// The boss stays hidden, with its body inactive, until the camera reaches the door.
		mySprite.setVisible(false);
		flashSprite.setVisible(false);
		myBody.setActive(false);
		myBody.setAwake(false);
		ufoSprite=new AnimatedSprite(0, 0, ufoRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(ufoSprite);
		ufoBody=PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), 0, 0, 32, 16, BodyDef.BodyType.DynamicBody, GameScreen2D.ENEMY_FIXTURE_DEF);
		// Unlike the boss connectors, this one also applies the body's rotation to the UFO sprite.
		myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(ufoSprite, this.ufoBody, true, true){

			public void onUpdate(float pSecondsElapsed) {
				try {
					super.onUpdate(pSecondsElapsed);
				} catch (Exception e) {
				}
			}});
		ufoSprite.setVisible(false);
		ufoBody.setActive(false);
		ufoBody.setAwake(false);
		expUfoSprite=new AnimatedSprite(_x, _y, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expUfoSprite);
		expUfoSprite.setVisible(false);
		expSprite=new AnimatedSprite(_x, _y, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite);
		expSprite.setVisible(false);
		
	}
	public void create2(float _x,float _y) {
	}
	public void update() {
		if(!isDie){
			// Boss becomes active once the door is within the right edge area of the camera
			if(myGameScreen.getCamera().getXMax()-130<=doorSprite.getX()&&myGameScreen.getCamera().getXMax()>doorSprite.getX()){
				System.out.println("UPDATE BOSS 66666666666666666666666666");
				switch (myStt) {
				// Runs once. It reveals the boss and places its body 128 px left of the door.
				// Dividing by 32 turns pixels into physics units, the same ratio the connectors
				// use. The body is made inactive before the move and active again after, so it is
				// teleported rather than swept.
				case STT_WAITING:
					myStt=STT_FIGHTING;
					mySprite.setVisible(true);
					flashSprite.setVisible(true);
					myBody.setActive(false);
					myBody.setAwake(false);
					myBody.setTransform((doorSprite.getX()-128)/32, (doorSprite.getY())/32, 0);
					myBody.setAwake(true);
					myBody.setActive(true);
					// The boss enters in the jump state so that it first falls, then switches to
					// running once its vertical velocity reads zero.
					actStt=ACTION_JUMP;
					direction=DIRECTION_LEFT;
					setAnimatedSprite();
					break;
				case STT_FIGHTING:
					// Toggling visibility every frame makes the flash overlay blink while the
					// fight goes on.
					flashSprite.setVisible(!flashSprite.isVisible());
					actionFight();
					break;
				}
			}
		}else{
			// After death only the explosion is advanced: it is hidden once it reaches its last
			// frame, tile 6.
			if(expSprite.isVisible()){
				if(expSprite.getCurrentTileIndex()==6){
					expSprite.setVisible(false);
				}
			}
		}
		//----UFO-----------
		updateUfo();
	}
	private void testCollideMainCharacter() {
		// Box overlap test. The boss box is shifted 10 px down and made 10 px shorter on each side
		// vertically, so its top 20 px do not hurt the character.
		if(Math.abs(mySprite.getX()+mySprite.getWidth()/2-myGameScreen.mainCharacter.getCenterX())<mySprite.getWidth()/2+myGameScreen.mainCharacter.getRadiusX()){
			if(Math.abs(mySprite.getY()+mySprite.getHeight()/2+10-myGameScreen.mainCharacter.getCenterY())
					<mySprite.getHeight()/2-10+myGameScreen.mainCharacter.getRadiusY()){
				// COLISION WITH MAIN CHARACTER
				myGameScreen.mainCharacter.getCollision();
			}
		}
	}
	private void updateUfo() {
		if(ufoSprite.isVisible()){
			// The UFO is retired once it comes within 32 px of either camera edge. The contact
			// test below still runs on the frame it is retired.
			if(ufoSprite.getX()<myGameScreen.getCamera().getXMin()+32||ufoSprite.getX()>myGameScreen.getCamera().getXMax()-32-ufoSprite.getWidth()){
				ufoSprite.setVisible(false);
				ufoBody.setActive(false);
				ufoBody.setAwake(false);
			}else {
				// The horizontal speed is set again every frame, so friction or contacts cannot
				// slow the UFO. Its vertical velocity is left to physics.
				if(directionUfo==DIRECTION_LEFT){
					ufoBody.setLinearVelocity(-addVUfo, ufoBody.getLinearVelocity().y);
				}else{
					ufoBody.setLinearVelocity(addVUfo, ufoBody.getLinearVelocity().y);
				}
			}
			if(Math.abs(ufoSprite.getX()+ufoSprite.getWidth()/2-myGameScreen.mainCharacter.getCenterX())<ufoSprite.getWidth()/2+myGameScreen.mainCharacter.getRadiusX()){
				if(Math.abs(ufoSprite.getY()+ufoSprite.getHeight()/2-myGameScreen.mainCharacter.getCenterY())<ufoSprite.getHeight()/2+myGameScreen.mainCharacter.getRadiusY()){
					// COLISION WITH MAIN CHARACTER
					ufoSprite.setVisible(false);
					ufoBody.setActive(false);
					ufoBody.setAwake(false);
					expUfoSprite.setVisible(true);
					expUfoSprite.setCurrentTileIndex(0);
					// Centres the explosion on the UFO. Bullet hits instead use a fixed offset of
					// -7, -13 from the UFO's corner.
					expUfoSprite.setPosition(ufoSprite.getX()+ufoSprite.getWidth()/2-expUfoSprite.getWidth()/2, ufoSprite.getY()+ufoSprite.getHeight()/2-expUfoSprite.getHeight()/2);
					expUfoSprite.animate(ANIMATED_EXP,0,6,true);
					myGameScreen.soundExplode.play();
					myGameScreen.mainCharacter.getCollision();
				}
			}
		}else{
			if(expUfoSprite.isVisible()){
				if(expUfoSprite.getCurrentTileIndex()==6){
					expUfoSprite.setVisible(false);
				}
			}
		}
	}
	/**
	 * Damage is checked first, so the frame on which health reaches zero also triggers death.
	 * After that, update stops calling this method.
	 */
	private void actionFight() {
		// RUN ,JUMP,ACTION GUN
		testCollideBullet();
		testCollideMainCharacter();
		switch (actStt) {
		case ACTION_RUN:
			// RUN
			if(mySprite.getX()<myGameScreen.getCamera().getXMin()+32&&direction==DIRECTION_LEFT){
				direction=DIRECTION_RIGHT;
				setAnimatedSprite();
			}
			if(mySprite.getX()+mySprite.getWidth()>myGameScreen.getCamera().getXMax()-32&&direction==DIRECTION_RIGHT){
				direction=DIRECTION_LEFT;
				setAnimatedSprite();
			}
			if(direction==DIRECTION_LEFT){
				myBody.setLinearVelocity(-addVBoss, 0);
			}else {
				myBody.setLinearVelocity(addVBoss, 0);
			}
			// About one chance in 30 per frame to fire. A new UFO is launched only if the previous
			// one is hidden or already at an edge.
			if(rd.nextInt(30)==1){
				// BAN
				if(ufoSprite.getX()<=myGameScreen.getCamera().getXMin()+32||ufoSprite.getX()+ufoSprite.getWidth()>=myGameScreen.getCamera().getXMax()-32||!ufoSprite.isVisible()){
					actStt=ACTION_GUN;
					countGun=countGunMax;
					setAnimatedSprite();
					if(direction==DIRECTION_LEFT){
						ufoSprite.setVisible(true);
						ufoBody.setActive(false);
						ufoBody.setAwake(false);
						// The UFO spawns 16 px in from the boss's leading side and 40 px below its
						// top. It moves at 9 units horizontally with a slight downward drift of 2.
						ufoBody.setTransform((mySprite.getX()+16)/32, (mySprite.getY()+40)/32, 0);
						ufoBody.setAwake(true);
						ufoBody.setActive(true);
						ufoBody.setLinearVelocity(-addVUfo, 2);
						directionUfo=DIRECTION_LEFT;
					}else{
						ufoSprite.setVisible(true);
						ufoBody.setActive(false);
						ufoBody.setAwake(false);
						ufoBody.setTransform((mySprite.getX()+mySprite.getWidth()-16)/32, (mySprite.getY()+40)/32, 0);
						ufoBody.setAwake(true);
						ufoBody.setActive(true);
						ufoBody.setLinearVelocity(addVUfo, 2);
						directionUfo=DIRECTION_RIGHT;
					}
				}
			}else if(rd.nextInt(30)==2){
				actStt=ACTION_JUMP;
				setAnimatedSprite();
				// A negative y speed moves the body up the screen; the jump state ends when the
				// vertical velocity reads exactly zero.
				myBody.setLinearVelocity(0, -10);
			}
			break;
		case ACTION_JUMP:
			if(myBody.getLinearVelocity().y==0){
				actStt=ACTION_RUN;
				setAnimatedSprite();
			}
			break;
		case ACTION_GUN:
			// The gun pose lasts 11 frames: ten frames count 10 down to 0, and the next one
			// switches back to running.
			if(countGun>0){
				countGun--;
			}else{
				actStt=ACTION_RUN;
				setAnimatedSprite();
			}
			break;
		}
	}
	/**
	 * The sprite sheet faces left, so both sprites are mirrored when the boss moves right. Tile 0
	 * is the firing pose, tile 1 the jump pose, and tiles 2 and 3 loop at 100 ms each while
	 * running.
	 */
	private void setAnimatedSprite() {
		if(direction==DIRECTION_RIGHT){
			mySprite.setFlippedHorizontal(true);
			flashSprite.setFlippedHorizontal(true);
		}else{
			mySprite.setFlippedHorizontal(false);
			flashSprite.setFlippedHorizontal(false);
		}
		switch (actStt) {
		case ACTION_GUN:
			mySprite.setCurrentTileIndex(0);
			break;
		case ACTION_RUN:
			mySprite.animate(ANIMATE_RUN,2,3,true);
			break;
		case ACTION_JUMP:
			mySprite.setCurrentTileIndex(1);
			break;
		}
	}
	private void testCollideBullet() {
		// Checks ten slots in each of the six straight-bullet pools. Any bullet that hits the boss
		// or the UFO is hidden so it counts only once.
		for (int i = 0; i < 10; i++) {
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
		if(health>0){
			// The overlay grows more opaque as health drops. Example: at health 75 the alpha is 1
			// - 75/100 = 0.25.
			flashSprite.setAlpha(Math.min(1f, 1f-health*1f/(healthMax*1f)));
		}
		// Health can fall below zero within a single frame. Death still runs only once, because
		// isDie stops further calls to actionFight.
		if(health<=0){
			// DIE
			isDie=true;
			mySprite.setVisible(false);
			flashSprite.setVisible(false);
			myBody.setActive(false);
			myBody.setAwake(false);
			expSprite.setVisible(true);
			expSprite.setCurrentTileIndex(0);
			
			// The explosion is resized to 100x100 before it is centred, because the centring uses
			// its new width and height.
			expSprite.setSize(100f, 100f);
			expSprite.setPosition(mySprite.getX()+mySprite.getWidth()/2-expSprite.getWidth()/2, mySprite.getY()+mySprite.getHeight()/2-expSprite.getHeight()/2);
			expSprite.animate(ANIMATED_EXP,0,6,true);
			myGameScreen.soundExplode.play();
		}
	}
	private void testBulletF() {
		for (int i = 0; i < 10; i++) {
			if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()){
				float bulletX;
				int angle;
				// The hit point is placed 24 px from the sprite centre, at an angle of 45 or -45
				// degrees times the current tile index. Example: a flipped sprite on tile 2 gives
				// 90 degrees, so the point is 24 px below the centre.
				if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()){
					angle=45;
				}else{
					angle=-45;
				}
				bulletX=(float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()+myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2+24*Math.cos(angle*myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * Math.PI / 180));
				float bulletY=(float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()+myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()/2+24*Math.sin(angle*myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * Math.PI / 180))	;
				// BOSS
				if(mySprite.isVisible()&&!isDie){
					// This box is the same narrowed one that testBulletSprite uses (a quarter of
					// the width on each side), with a fixed 8 px margin for the bullet.
					if(Math.abs(mySprite.getX()+mySprite.getWidth()/2-bulletX)<=mySprite.getWidth()/4+8){
						if(Math.abs(mySprite.getY()+mySprite.getHeight()/2+10-bulletY)<=mySprite.getHeight()/2+8-10){
							// COLITION
							health--;
							myGameScreen.mainCharacter.explodeBullet(bulletX, bulletY);
							myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
						}
					}
				}
				// UFO
				if(ufoSprite.isVisible()){
					if(Math.abs(ufoSprite.getX()+ufoSprite.getWidth()/2-bulletX)<=ufoSprite.getWidth()/2+8){
						if(Math.abs(ufoSprite.getY()+ufoSprite.getHeight()/2-bulletY)<=8+ufoSprite.getHeight()/2){
							// COLITION
							expUfoSprite.setVisible(true);
							expUfoSprite.setPosition(ufoSprite.getX()-7, ufoSprite.getY()-13);
							expUfoSprite.setCurrentTileIndex(0);
							expUfoSprite.animate(ANIMATED_EXP,0,6,true);
							myGameScreen.soundExplode.play();
							ufoSprite.setVisible(false);
							ufoBody.setActive(false);
							ufoBody.setAwake(false);
							myGameScreen.mainCharacter.explodeBullet(bulletX, bulletY);
							myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when the bullet hits either the boss or the UFO, and the caller then hides the
	 * bullet. The boss is tested first, so a bullet overlapping both hits only the boss.
	 */
	private boolean testBulletSprite(AnimatedSprite bullet) {
		if(bullet.isVisible()&&!isDie&&mySprite.isVisible()){
			// The horizontal reach is a quarter of the boss width, which makes the hitbox half as
			// wide as the sprite.
			if(Math.abs(bullet.getX()+bullet.getWidth()/2-mySprite.getX()-mySprite.getWidth()/2)<mySprite.getWidth()/4+bullet.getWidth()/2){
				if(Math.abs(bullet.getY()+bullet.getHeight()/2-mySprite.getY()-mySprite.getHeight()/2-10)<mySprite.getHeight()/2-10+bullet.getHeight()/2){
					health--;
					myGameScreen.mainCharacter.explodeBullet(bullet.getX()+bullet.getWidth()/2, bullet.getY()+bullet.getHeight()/2);
					return true;
				}
			}
		}
		if(ufoSprite.isVisible()&&bullet.isVisible()){
			if(Math.abs(bullet.getX()+bullet.getWidth()/2-ufoSprite.getX()-ufoSprite.getWidth()/2)<ufoSprite.getWidth()/2+bullet.getWidth()/2){
				if(Math.abs(bullet.getY()+bullet.getHeight()/2-ufoSprite.getY()-ufoSprite.getHeight()/2)<ufoSprite.getHeight()/2+bullet.getHeight()/2){
					expUfoSprite.setVisible(true);
					expUfoSprite.setPosition(ufoSprite.getX()-7, ufoSprite.getY()-13);
					expUfoSprite.setCurrentTileIndex(0);
					expUfoSprite.animate(ANIMATED_EXP,0,6,true);
					myGameScreen.soundExplode.play();
					ufoSprite.setVisible(false);
					ufoBody.setActive(false);
					ufoBody.setAwake(false);
					myGameScreen.mainCharacter.explodeBullet(bullet.getX()+bullet.getWidth()/2, bullet.getY()+bullet.getHeight()/2);
					return true;
				}
			}
		}
		return false;
	}

//unload
	public void unload() {
		if(myAtlas!=null){
			myAtlas.unload();
		}
		if(flashAtlas!=null){
			flashAtlas.unload();
		}
		if(ufoAtlas!=null){
			ufoAtlas.unload();
		}
		if(doorAtlas!=null){
			doorAtlas.unload();
		}
		
		mySprite=null;
		flashSprite=null;
		ufoSprite=null;
		doorSprite=null;
		expSprite=null;
		rd=null;
		expUfoSprite=null;
	}
	
	
	
	
}
