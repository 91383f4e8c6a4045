/*
 * Runs a two-phase boss fight driven by one update call per frame. In the first phase only the
 * three pearls and the gun are updated; once every pearl reports death, four translucent head
 * sprites appear and the second phase starts. In that phase two red and two blue heads slide in
 * opposite directions until they overlap, pause, fire, and during the pause take damage from the
 * player's bullets. Falling boss bullets come from a ten-slot round-robin pool shared by the spawn
 * and collision code. The constructor loads textures, create and create2 must both run before
 * update, and unload drops every reference.
 */
package com.game.soldier;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class FinalMonster4 {

	/**
	 * First-phase targets; the head phase begins only on the frame when all three report isDie.
	 */
	private Monster2DStatic[] pearl = new Monster2DStatic[3];
	private Monster2DStatic gun;
	/**
	 * The head image is cut into four tiles in one row: frames 0–1 are animated on the blue heads
	 * and frames 2–3 on the red heads.
	 */
	private BitmapTextureAtlas myAtlas;
	private TiledTextureRegion myRegion;
	/**
	 * Only the red heads are tested for hits and define the boss centres; the blue heads only
	 * mirror their movement.
	 */
	private AnimatedSprite myRedSprite1,myBlueSprite1;
	private AnimatedSprite myRedSprite2,myBlueSprite2;
	private static final long[] ANIMATE_HEAD = new long[] { 100, 100 };

	/**
	 * Limits for the head centres: neoLeft is checked against red head 1 when moving left,
	 * neoRight against red head 2 when moving right.
	 */
	private float neoLeft,neoRight;
	private static final int STT_PEARL = 1;
	private static final int STT_HEAD = 2;
	private int myStt = STT_PEARL;

	/**
	 * x01 and x02 are the centre x of the two heads when the head phase starts; y0 is their top
	 * edge.
	 */
	private float x01 , y0 , x02;
	
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = 2;
	private static final float addX = 1f;
	private static final float addY = 1.5f;
	private int direction = DIRECTION_RIGHT;
	/**
	 * While above zero the heads stand still and can be damaged; it counts down one per head-phase
	 * frame.
	 */
	private int tDelay = 0;
	private static final int tDelayMax = 30;
	private Random rd = new Random();

	private int countWait = 0;
	private static final int countWaitMax = 50;

	private BitmapTextureAtlas bulletAtlas;
	private TiledTextureRegion bulletRegion;
	private AnimatedSprite[] bulletSprite;
	
	private static final int nBullet = 10;
	/**
	 * Starts at 0, so the first getIndex call returns slot 1.
	 */
	private int lastIndex;
	private AnimatedSprite[] bulletExpSprite;
	
	/**
	 * Frames 0–5 last 75 ms each and frame 6 is held 7500 ms, so the per-frame checks for tile 6
	 * can hide the explosion before the looping animation wraps.
	 */
	private static final long[] ANIMATE_EXP = new long[] { 75, 75, 75, 75, 75, 75, 7500 };
	private AnimatedSprite expSprite1,expSprite2;
	
	/**
	 * Hit points of the heads built on red sprites 1 and 2; each hit subtracts one, and values can
	 * go below zero.
	 */
	public int health1=40,health2=40;
	
	private GameScreen2D myGameScreen;

	/**
	 * Only loads textures; the scene sprites are built later by create and create2.
	 */
	public FinalMonster4(GameScreen2D gameScreen) {
		myGameScreen = gameScreen;
		bulletSprite = new AnimatedSprite[nBullet];
		bulletExpSprite = new AnimatedSprite[nBullet];

		// / load image
		onloadResource();
	}

	private void onloadResource() {
		/*-------- Load Head and Bullet -----------------*/
		// 1. Set the base path
		BitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath( GameUtils.getAssetBasePathByMode("boss/") );

		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine()
				.getTextureManager(), 272, 64, TextureOptions.BILINEAR);

		
		myRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(myAtlas,
						myGameScreen.mainGame.getAssets(), "boss4-head.png", 0, 0,4,1);

		myAtlas.load();
		

		bulletAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(),
				88, 16, TextureOptions.BILINEAR);
		bulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletAtlas,
				myGameScreen.mainGame.getAssets(), "boss4-bullet.png", 0, 0, 4, 1);

		bulletAtlas.load();
	}

	/**
	 * With startX = 0: pearls at x 128, 224 and 320, gun at 224, neoLeft 130, neoRight 382, x01
	 * 186 and x02 326. The four head sprites stay hidden until update places them.
	 */
	public void create(float startX, float startY) {

		pearl[0] = new Monster2DStatic(myGameScreen, startX + 128, startY + 208, 14);
		pearl[1] = new Monster2DStatic(myGameScreen, startX + 224, startY + 208, 14);
		pearl[2] = new Monster2DStatic(myGameScreen, startX + 320, startY + 208, 14);

		gun = new Monster2DStatic(myGameScreen, startX + 224, startY + 112, 15);
		gun.create2();
		
		y0 = startY + 45;
		
		neoLeft = startX+96+34;
		neoRight = startX+96+320-34;
		
		x01 = startX +96+ 90;
		x02= startX+96+320-90;
		
		/*-------- Load Head Sprites --------------------*/
		
		myRedSprite1 = new AnimatedSprite(startX, startY, myRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myRedSprite1);
		// Alpha 0.7 lets a red head and the blue head on top of it both show through.
		myRedSprite1.setAlpha(0.7F);
		myRedSprite1.setVisible(false);
		
		myRedSprite2 = new AnimatedSprite(startX, startY, myRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myRedSprite2);
		myRedSprite2.setAlpha(0.7F);
		myRedSprite2.setVisible(false);

		myBlueSprite1 = new AnimatedSprite(startX, startY, myRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myBlueSprite1);
		myBlueSprite1.setAlpha(0.7F);
		myBlueSprite1.setVisible(false);
		
		myBlueSprite2 = new AnimatedSprite(startX, startY, myRegion, myGameScreen.getEngine()
				.getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myBlueSprite2);
		myBlueSprite2.setAlpha(0.7F);
		myBlueSprite2.setVisible(false);
		
	}


	/**
	 * Builds the two head explosions and the ten bullet/explosion pairs, all hidden at the start
	 * point. Slot i of bulletExpSprite always shows the explosion of bulletSprite[i].
	 */
	public void create2(float startX, float startY) {

		expSprite1 = new AnimatedSprite(startX, startY, myGameScreen.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite1);
		expSprite1.setVisible(false);
		
		expSprite2 = new AnimatedSprite(startX, startY, myGameScreen.explodeRegion,
				myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(expSprite2);
		expSprite2.setVisible(false);

		for (int i = 0; i < nBullet; i++) {
			bulletSprite[i] = new AnimatedSprite(startX, startY, bulletRegion,
					myGameScreen.getEngine().getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletSprite[i]);
			bulletSprite[i].setVisible(false);

			bulletExpSprite[i] = new AnimatedSprite(startX, startY,
					myGameScreen.explodeRegion, myGameScreen.getEngine()
							.getVertexBufferObjectManager());
			myGameScreen.getScene().attachChild(bulletExpSprite[i]);
			bulletExpSprite[i].setVisible(false);
		}
	}

	/* Call every frame */
	public void update() {
		// The gun and pearls keep updating in both phases.
		gun.update();
		pearl[0].update();
		pearl[1].update();
		pearl[2].update();

		if(myStt == STT_PEARL){
			if(pearl[0].isDie() && pearl[1].isDie() && pearl[2].isDie()){
				
				myStt = STT_HEAD;
				
				myRedSprite1.setVisible(true);
				// Red head 1's width is used for every head because all four share one texture
				// region, so they are the same size.
				myRedSprite1.setPosition(x01 - myRedSprite1.getWidth()/2,y0);
				myRedSprite1.animate(ANIMATE_HEAD, 2, 3, true);

				myRedSprite2.setVisible(true);
				myRedSprite2.setPosition(x02 - myRedSprite1.getWidth()/2,y0);
				myRedSprite2.animate(ANIMATE_HEAD, 2, 3, true);
				
				myBlueSprite1.setVisible(true);
				myBlueSprite1.setPosition(x01 - myRedSprite1.getWidth()/2,y0);
				myBlueSprite1.animate(ANIMATE_HEAD, 0, 1, true);

				myBlueSprite2.setVisible(true);
				myBlueSprite2.setPosition(x02 - myRedSprite1.getWidth()/2,y0);
				myBlueSprite2.animate(ANIMATE_HEAD, 0, 1, true);
				
				// Opening volley: one bullet from each red head, horizontally centred and 20 px
				// below its top.
				int index = getIndex();
				bulletSprite[index].setVisible(true);
				bulletSprite[index].setPosition(myRedSprite1.getX()+myRedSprite1.getWidth()/2,myRedSprite1.getY()+20);

				index = getIndex();
				bulletSprite[index].setVisible(true);
				bulletSprite[index].setPosition(myRedSprite2.getX()+myRedSprite2.getWidth()/2,myRedSprite2.getY()+20);

				// updateHead decrements before it compares, so starting at 15 does not fire a
				// second volley; 15 frames later a random direction is chosen.
				tDelay = 15;
			}
		}else{
			updateHead();
		}
		
	}

	/**
	 * Round-robin slot choice. The eleventh shot reuses the first slot even if that bullet is
	 * still falling.
	 */
	private int getIndex() {
		lastIndex = (lastIndex + 1) % nBullet;
		return lastIndex;
	}

	/**
	 * Steps the head phase: either counting down a pause or moving, then checking hits. Explosion
	 * and bullet upkeep run every frame, even after both heads are gone.
	 */
	private void updateHead() {
		if(myRedSprite1.isVisible() || myRedSprite2.isVisible()){
			if(tDelay > 0){
				tDelay--;
				if(tDelay == 0){
					// Both directions are equally likely after a pause.
					int choice = rd.nextInt(2);
					if( choice == 1)
						direction = DIRECTION_LEFT;
					else
						direction = DIRECTION_RIGHT;
				}else if( tDelay == 15){

					// Fires halfway through a pause (30 → 15), and only from red heads that are
					// still alive.
					if(myRedSprite1.isVisible()){
						int index = getIndex();
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(myRedSprite1.getX()+myRedSprite1.getWidth()/2,myRedSprite1.getY()+20);
					}

					if(myRedSprite2.isVisible()){
						int index = getIndex();
						bulletSprite[index].setVisible(true);
						bulletSprite[index].setPosition(myRedSprite2.getX()+myRedSprite2.getWidth()/2,myRedSprite2.getY()+20);
					}
				}
			}else{
				if(direction == DIRECTION_LEFT){
					// Bouncing at a limit spends the frame without moving, and the boss reverses.
					if( (myRedSprite1.getX()+myRedSprite1.getWidth()/2) < neoLeft)
						direction = DIRECTION_RIGHT;
					else{
						//move
						myRedSprite1.setPosition( myRedSprite1.getX() - addX , myRedSprite1.getY() );
						// Red heads move together and blue heads move the opposite way, so each
						// red/blue pair splits apart and later rejoins. Both red heads take red
						// head 1's y.
						myRedSprite2.setPosition( myRedSprite2.getX() - addX , myRedSprite1.getY() );

						myBlueSprite1.setPosition( myBlueSprite1.getX() + addX , myBlueSprite1.getY() );
						myBlueSprite2.setPosition( myBlueSprite2.getX() + addX , myBlueSprite1.getY() );
					}
				}else{
					if( (myRedSprite2.getX()+myRedSprite2.getWidth()/2) > neoRight)
						direction = DIRECTION_LEFT;
					else{
						//move
						myRedSprite1.setPosition( myRedSprite1.getX() + addX , myRedSprite1.getY() );
						myRedSprite2.setPosition( myRedSprite2.getX() + addX , myRedSprite1.getY() );

						myBlueSprite1.setPosition( myBlueSprite1.getX() - addX , myBlueSprite1.getY() );
						myBlueSprite2.setPosition( myBlueSprite2.getX() - addX , myBlueSprite1.getY() );
					}
				}

				// Red and blue head 1 start at the same x and move by equal, opposite steps. After
				// a reversal they meet again. For example, both at 150: 20 frames left gives red
				// 130 and blue 170, and 20 frames back gives both 150. That triggers a 30-frame
				// pause, with a volley at 15 and a new direction at 0.
				if(myRedSprite1.getX() == myBlueSprite1.getX())
					tDelay = tDelayMax;
			}

			// Collisions are checked only while at least one red head is visible.
			testCollideBullet();
		}
		
		// A dead head's explosion is hidden once it reaches its held last frame.
		if(!myRedSprite1.isVisible() && expSprite1.isVisible() && expSprite1.getCurrentTileIndex() == 6){
			expSprite1.setVisible(false);
		}
		if(!myRedSprite2.isVisible() && expSprite2.isVisible() && expSprite2.getCurrentTileIndex() == 6){
			expSprite2.setVisible(false);
		}
		updateBullet();
	}

	/**
	 * Moves every live boss bullet 1.5 px down and 1 px sideways toward the player's centre. It
	 * then cycles the bullet's four tiles, checks for a hit on the player, and removes bullets
	 * that fall past the bottom of the camera.
	 */
	private void updateBullet() {
		for (int i = 0; i < nBullet; i++) {
			if (bulletSprite[i].isVisible()) {
				// The bullet steers toward the player each frame, so its path bends as the player
				// moves.
				if (bulletSprite[i].getX()+bulletSprite[i].getWidth()/2 < myGameScreen.mainCharacter.getCenterX()) {
					bulletSprite[i].setPosition(bulletSprite[i].getX() + addX,
							bulletSprite[i].getY() + addY);
				} else {
					bulletSprite[i].setPosition(bulletSprite[i].getX() - addX,
							bulletSprite[i].getY() + addY);
				}

				// animate
				bulletSprite[i].setCurrentTileIndex((bulletSprite[i].getCurrentTileIndex() + 1) % 4);

				//test with main character
				
				if( Math.abs( bulletSprite[i].getX()+bulletSprite[i].getWidth()/2 -myGameScreen.mainCharacter.getCenterX() ) <
						bulletSprite[i].getWidth()*2/5 + myGameScreen.mainCharacter.getRadiusX() &&
						Math.abs( bulletSprite[i].getY()+bulletSprite[i].getHeight()/2 -myGameScreen.mainCharacter.getCenterY() ) <
						bulletSprite[i].getHeight()*2/5 + myGameScreen.mainCharacter.getRadiusY()){
					
					// A hit uses 2/5 of the bullet's width and height plus the player's radii, a
					// box slightly smaller than the bullet's own half size.
					bulletSprite[i].setVisible(false);
					
					bulletExpSprite[i].setVisible(true);
					// The explosion takes the bullet's current position, which it keeps after the
					// bullet is hidden.
					bulletExpSprite[i].setPosition(bulletSprite[i]);
					bulletExpSprite[i].setCurrentTileIndex(0);
					bulletExpSprite[i].animate(ANIMATE_EXP, 0, 6,true);
					
					myGameScreen.soundExplode.play();
					
					myGameScreen.mainCharacter.getCollision();
				}

				// In AndEngine y grows downward, so this catches bullets that have left the bottom
				// of the view.
				if(bulletSprite[i].getY()>myGameScreen.getCamera().getYMax())
					bulletSprite[i].setVisible(false);

			} else {
				// An explosion is cleared only while its bullet slot is idle, once it reaches
				// frame 6.
				if(bulletExpSprite[i].isVisible() && bulletExpSprite[i].getCurrentTileIndex() ==6)
					bulletExpSprite[i].setVisible(false);
			}
		}

	}
	
	/**
	 * Tests slots 0–9 of six of the player's bullet arrays. Any bullet that hits a head or a boss
	 * bullet is hidden here. It then handles the F bullets and turns zero health into a head
	 * explosion.
	 */
	private void testCollideBullet(){
		
		//bullet
		for (int i = 0; i < 10; i++) {

			if( testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]) ){
				myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			}
			if( testBulletSprite( myGameScreen.mainCharacter.bullet_MS2_Sprite[i]) ){
				myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}
			if( testBulletSprite( myGameScreen.mainCharacter.bullet_MS3_Sprite[i]) ){
				myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}
			if( testBulletSprite( myGameScreen.mainCharacter.bullet_MS4_Sprite[i]) ){
				myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}
			if( testBulletSprite( myGameScreen.mainCharacter.bullet_MS5_Sprite[i]) ){
				myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}
			if( testBulletSprite( myGameScreen.mainCharacter.bullet_R_Sprite[i]) ){
				myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}
		// F bullets use a rotating hit point, so they are tested separately.
		testBulletF();
		
		// The isVisible check makes the explosion and sound fire only once per head.
		if( health1 <= 0 && myRedSprite1.isVisible()){
			myRedSprite1.setVisible(false);
			myBlueSprite1.setVisible(false);
			
			expSprite1.setVisible(true);
			expSprite1.setPosition(myRedSprite1);
			expSprite1.animate(ANIMATE_EXP, 0, 6,true);
			
			myGameScreen.soundExplode.play();
		}
		if( health2 <= 0 && myRedSprite2.isVisible()){
			myRedSprite2.setVisible(false);
			myBlueSprite2.setVisible(false);
			
			expSprite2.setVisible(true);
			expSprite2.setPosition(myRedSprite2);
			expSprite2.animate(ANIMATE_EXP, 0, 6,true);
			
			myGameScreen.soundExplode.play();
		}
		
		// Reached on the frame the last head dies, because this method stops running once no red
		// head is visible.
		if( health1 <= 0 && health2 <= 0){
			gun.destroy();
		}
	}
	
	/**
	 * Tests each visible F bullet at a point 24 px from its centre, rotated by 45° per tile index.
	 * The rotation is clockwise when the sprite is flipped and counter-clockwise otherwise. The
	 * point is checked against head 1, then head 2, then each live boss bullet.
	 */
	private void testBulletF(){
		int i,j;
		float myX,myY;
		int angle;
		float c=24;
		float radW,radH;
		
		for(i=0;i<10;i++){
			if( (myRedSprite1.isVisible() || myRedSprite2.isVisible() )&& myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()){
				
				
				// The sign of the step sets the direction the hit point turns as the tile index
				// grows.
				if( myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
					angle = 45;
				else
					angle = -45;
				
				// Example: flipped, tile 2 gives 90°, so cos is 0 and sin is 1, putting the point
				// 24 px below the sprite centre.
				myX = (float)(myGameScreen.mainCharacter.bullet_F_Sprite[i].getX()+myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2 + c*Math.cos( angle*myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * Math.PI / 180 ));
				myY = (float)(myGameScreen.mainCharacter.bullet_F_Sprite[i].getY()+myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()/2 + c*Math.sin( angle*myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * Math.PI / 180 ));
				
				radW =8;
				radH=8;
				
				// Heads are hit only while paused (tDelay > 0). Head 1 is checked first, so one F
				// bullet damages at most one head.
				if( Math.abs( getCenterX1()-myX ) <= getRadiusX()+radW &&
						Math.abs( getCenterY1()-myY ) <= getRadiusY() + radH && tDelay > 0  ){
					
					health1 -- ;
					
					myGameScreen.mainCharacter.explodeBullet(myX, myY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					
					
				}else if( Math.abs( getCenterX2()-myX ) <= getRadiusX()+radW &&
						Math.abs( getCenterY2()-myY ) <= getRadiusY() + radH && tDelay > 0  ){
					
					health2 -- ;
					
					myGameScreen.mainCharacter.explodeBullet(myX, myY);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					
					
				}else{
				
					//test with enemy bullet
					for(j=0;j<nBullet;j++){
						// With no head hit, the F bullet can shoot down any live boss bullet. Each
						// overlapping boss bullet explodes, but the F bullet is hidden at the
						// first one.
						if(bulletSprite[j].isVisible()){
							radW = 8;
							radH = 8;
							if( Math.abs( myX - bulletSprite[j].getX() - bulletSprite[j].getWidth()/2 ) < bulletSprite[j].getWidth()/2 + radW &&
									Math.abs( myY - bulletSprite[j].getY() - bulletSprite[j].getHeight()/2 ) < bulletSprite[j].getHeight()/2 + radH ){
								
								bulletSprite[j].setVisible(false);
								
								bulletExpSprite[j].setVisible(true);
								bulletExpSprite[j].setPosition(bulletSprite[j]);
								bulletExpSprite[j].setCurrentTileIndex(0);
								bulletExpSprite[j].animate(ANIMATE_EXP, 0, 6,true);
								
								myGameScreen.soundExplode.play();
								
								myGameScreen.mainCharacter.explodeBullet(myX, myY);
								myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns true when a player bullet should vanish. That happens on a hit to head 1, then head
	 * 2, each only during a pause, or on a collision with a live boss bullet, which also explodes
	 * it. Each test compares centre distance with the sum of half sizes.
	 */
	private boolean testBulletSprite(AnimatedSprite bullet){
		
		if( bullet.isVisible() && (myRedSprite1.isVisible() || myRedSprite2.isVisible() )){
		
			if( Math.abs( bullet.getX()+bullet.getWidth()/2 - getCenterX1() ) < getRadiusX()+ bullet.getWidth()/2 &&
					Math.abs( bullet.getY()+bullet.getHeight()/2 - getCenterY1() ) < getRadiusY()+ bullet.getHeight()/2 && tDelay > 0 ){
				
				health1 -- ;
				
				myGameScreen.mainCharacter.explodeBullet(bullet.getX()+bullet.getWidth()/2, bullet.getY()+bullet.getHeight()/2);
				return true;
				
			}else if( Math.abs( bullet.getX()+bullet.getWidth()/2 - getCenterX2() ) < getRadiusX()+ bullet.getWidth()/2 &&
					Math.abs( bullet.getY()+bullet.getHeight()/2 - getCenterY2() ) < getRadiusY()+ bullet.getHeight()/2 && tDelay > 0 ){
				
				health2 -- ;
				
				myGameScreen.mainCharacter.explodeBullet(bullet.getX()+bullet.getWidth()/2, bullet.getY()+bullet.getHeight()/2);
				return true;
				
			}else{
				//test with enemy bullet
				for(int j=0;j<nBullet;j++){
					// Only the first overlapping boss bullet is destroyed, because the method
					// returns right away.
					if(bulletSprite[j].isVisible()){
						
						if( Math.abs( bullet.getX()+bullet.getWidth()/2 - bulletSprite[j].getX() - bulletSprite[j].getWidth()/2 ) < bulletSprite[j].getWidth()/2 + bullet.getWidth()/2 &&
								Math.abs( bullet.getY()+bullet.getHeight()/2 - bulletSprite[j].getY() - bulletSprite[j].getHeight()/2 ) < bulletSprite[j].getHeight()/2 + bullet.getHeight()/2 ){
							
							bulletSprite[j].setVisible(false);
							
							bulletExpSprite[j].setVisible(true);
							bulletExpSprite[j].setPosition(bulletSprite[j]);
							bulletExpSprite[j].setCurrentTileIndex(0);
							bulletExpSprite[j].animate(ANIMATE_EXP, 0, 6,true);
							
							myGameScreen.soundExplode.play();
							
							myGameScreen.mainCharacter.explodeBullet(bullet.getX()+bullet.getWidth()/2, bullet.getY()+bullet.getHeight()/2);
							return true;
						}
					}
				}
			}
		}
		
		return false;
		
	}
	
	/**
	 * Both heads use red head 1's size, which is the same for all four sprites.
	 */
	private float getRadiusX(){
		return myRedSprite1.getWidth()/2;
	}
	
	private float getRadiusY(){
		return myRedSprite1.getHeight()/2;
	}
	
	private float getCenterX1(){
		return myRedSprite1.getX()+myRedSprite1.getWidth()/2;
	}
	
	private float getCenterX2(){
		return myRedSprite2.getX()+myRedSprite2.getWidth()/2;
	}
	
	private float getCenterY1(){
		return myRedSprite1.getY()+myRedSprite1.getHeight()/2;
	}
	
	private float getCenterY2(){
		return myRedSprite2.getY()+myRedSprite2.getHeight()/2;
	}

	/**
	 * Releases both atlases and drops the sprite and pool references, so update must not be called
	 * afterwards.
	 */
	public void unload() {
		pearl = null;
		
		if (myAtlas != null)
			myAtlas.unload();
		
		if(bulletAtlas != null)
			bulletAtlas.unload();
		
		myRedSprite1 = null;
		myBlueSprite1 = null;
		
		myRedSprite2 = null;
		myBlueSprite2 = null;
		
		expSprite1 = null;
		expSprite2 = null;
		
		bulletSprite = null;
		bulletExpSprite = null;
		
		rd = null;
		
	}

}
