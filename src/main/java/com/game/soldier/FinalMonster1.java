/*
 * Runs a stationary boss built from sprites over one static Box2D box: two guns that lob pooled
 * physics bullets at the player, and a flashing core whose destruction kills the boss. The
 * constructor loads textures, and both create and create2 must run before update, because update
 * reads sprites made by each. Each frame, update fires the guns on a random timer, applies hits
 * from the player's bullet pools to per-part health counters, and moves enemy bullets through hit
 * and off-screen checks. Once the core dies, update plays chained explosions, then sets isEnd and
 * deactivates the body.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import java.util.Random;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class FinalMonster1 {

	// ===========================================================
	//Constant
	// ===========================================================
	private static final float AddVx = 2.8f;
	private static final float AddVy = 2.2f;
	/**
	 * Display size of an enemy bullet in pixels. It is also the hit box used against the player,
	 * and half of it offsets between the sprite corner and the body centre.
	 */
	private static final int SIZE_BULLET_R = 24;
	private static final float ADD_XY_BULLET = 3.4666667f;
	/**
	 * Length of each gun's fire-timer cycle. A gun fires only when its timer wraps to exactly 0.
	 */
	private static final int countWaitMax = 5 * 2;
	/**
	 * Size of the enemy bullet pool. It is also the number of slots scanned in each of the
	 * player's bullet arrays, so those arrays need at least this many entries.
	 */
	private static final int nBullet = 10;
	
	/**
	 * Seven frame durations in ms for the explosion tiles 0 to 6. The last frame holds for six
	 * seconds, which gives update time to see tile 6 and hide the sprite before the looping
	 * animation restarts.
	 */
	private static final long [] ANIMATED_EXPLODE = { 60, 60, 60, 60, 60, 60, 60 * 100, };
	private static final long [] ANIMATED_FLASH = { 100, 100};
	
	// ===========================================================
	// Fields
	// ===========================================================

	// danh cho ban phuong thang dung
	private AnimatedSprite frameTopSprite;
	private AnimatedSprite armorTopSprite;
	

	// danh cho ban cheo xuong
	private AnimatedSprite flashSprite;
	
	// danh cho gun ban phi the
	private AnimatedSprite gunLeftSprite;
	private AnimatedSprite gunRightSprite;
	
	// danh cho chung
	public boolean isEnd;
	/**
	 * Static box that blocks the player while the boss stands. It is deactivated only after the
	 * final explosions finish.
	 */
	private Body myBody;
	/**
	 * Hit points per part; each hit from a player bullet takes off one. The core's counter decides
	 * boss death, and the gun counters only remove their own gun.
	 */
	private int healthGun1=10; 
	private int healthGun2=10;
	private int healthFlash=15;
	
	// danh cho ban cheo xuong
	private AnimatedSprite frameDownSprite;
	private AnimatedSprite armorDownSprite;
	
	// danh cho hieu ung no
	private AnimatedSprite [] expSprite = new AnimatedSprite[8];
	/**
	 * Set when the core's health reaches zero. From then on, update stops firing and hit testing
	 * and only steps through the death explosions.
	 */
	private boolean isBossDie;
	private AnimatedSprite expFlashSprite;
	
	private AnimatedSprite expGun1Sprite;
	private AnimatedSprite expGun2Sprite;
	/**
	 * Mark a gun as destroyed, so it stops firing and can no longer be hit, while its explosion
	 * sprite plays out.
	 */
	private boolean isGun1Die,isGun2Die;
	
	// danh cho dan ban phi the
	private AnimatedSprite[] bulletSprite = new AnimatedSprite[nBullet];
	private AnimatedSprite[] expBullet = new AnimatedSprite[nBullet];
	private Body[] bulletBody = new Body[nBullet];
	
	
	// danh cho ban phi the
	private int timeGun1 = 0;
	private Random rd = new Random();
	/**
	 * Starts at 5 rather than 0, which offsets the right gun's firing from the left gun's.
	 */
	private int timeGun2 = 5;
	
	// danh cho vien dan toi
	private int lastIndex = 0;
	/**
	 * Per-bullet copies of the fixture filter, set up once in create2.
	 */
	Filter[] filter = new Filter[nBullet];
	
	// ===========================================================
	// Constructors
	// ===========================================================
	private GameScreen2D myGameScreen;
	
	public FinalMonster1(GameScreen2D gameScreen) {
		this.myGameScreen =gameScreen;
		onLoadResource();
	}

	/**
	 * Builds the lower half of the boss, all explosion sprites and the bullet pool. Its scene
	 * attach order sets the draw order relative to the parts attached in create.
	 */
	public void create2(float startX, float startY)
	{
		// danh cho FRAME DOWN
		frameDownSprite = new AnimatedSprite(startX+110, startY+210, frameRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(frameDownSprite);
		
		// danh cho ARMOR DOWN
		armorDownSprite = new AnimatedSprite(startX+3, startY+209, armorDownRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(armorDownSprite);
		
		/// danh cho FLASH ban
		flashSprite = new AnimatedSprite(startX+19, startY+243, flashRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(flashSprite);
		flashSprite.animate(ANIMATED_FLASH, 0,1, true);
		// Explosion for the core, placed 6 px left of the flash sprite and hidden until the core
		// dies.
		expFlashSprite = new AnimatedSprite(startX+19-6, startY+243, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(expFlashSprite);
		expFlashSprite.setVisible(false);
		
		// danh cho Gun bo sung
		expGun1Sprite = new AnimatedSprite(startX+9+12-12-16, startY+180+6-14-14, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(expGun1Sprite);
		expGun1Sprite.setVisible(false);
		
		expGun2Sprite = new AnimatedSprite(startX+51+12-12-16, startY+180+6-14-14, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(expGun2Sprite);
		expGun2Sprite.setVisible(false);
		
		// danh cho 8 exp
		for( int i=0; i< 8; i++)
		{
			// Lays the eight death explosions out as a 4 by 2 grid of 64 px cells below
			// startY+256; for example, i=5 lands at startX+64, startY+320.
			expSprite[i] = new AnimatedSprite(startX+i%4*64, startY+256+i/4*64, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(expSprite[i]);
			expSprite[i].setVisible(false);
		}
			
		// danh cho 10 vien dan
		for( int i=0; i< nBullet; i++)
		{
			expBullet[i] = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(expBullet[i]);
			expBullet[i].setVisible(false);
			
			// Pool bullets start hidden, and a hidden bullet counts as a free slot in
			// updateBullet's checks.
			bulletSprite[i] = new AnimatedSprite(100, 100, bulletRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
			this.myGameScreen.getScene().attachChild(bulletSprite[i]);
			bulletSprite[i].setVisible(false);
			bulletSprite[i].setSize(SIZE_BULLET_R, SIZE_BULLET_R);
			
			// Each bullet has a radius-10 dynamic circle body. The connector copies the body's
			// position and rotation onto the sprite every physics step, so after launch the sprite
			// follows the simulation.
			bulletBody[i] = PhysicsFactory.createCircleBody(myGameScreen.getPhysicsWorld(),0, 0, 10, BodyDef.BodyType.DynamicBody, GameScreen2D.BOX_FIXTURE_DEF);
			myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(bulletSprite[i], bulletBody[i], true, true){
				@Override
				public void onUpdate(float pSecondsElapsed) {
					super.onUpdate(pSecondsElapsed);
				}
			});
		}
	
		// dat name loai cho dan
		for( int i=0; i< nBullet; i++)
		{
			// The filter is read, edited and written back, because changing the copy alone would
			// not affect the fixture. Bodies then stay inactive until a gun launches them.
			filter[i] = bulletBody[i].getFixtureList().get(0).getFilterData();
			filter[i].maskBits = GameScreen2D.MASKBITS_CIRCLE; 
			bulletBody[i].getFixtureList().get(0).setFilterData(filter[i]);
			bulletBody[i].setActive(false);
			bulletBody[i].setAwake(false);
		}
	}
	
	/**
	 * Builds the boss's static collision box and its upper half. Each gun is attached just before
	 * or after the top armor, which layers the left gun beneath the armor and the right gun above
	 * it.
	 */
	public void create(float startX, float startY)
	{
		// danh cho body boss
		Rectangle bossLeft = new Rectangle(startX-13, startY, 224, 384, myGameScreen.getEngine().getVertexBufferObjectManager());
        // The rectangle only supplies position and the 224 by 384 size; it is never attached to
        // the scene, so the box is invisible.
        myBody = PhysicsFactory.createBoxBody(myGameScreen.getPhysicsWorld(), bossLeft, BodyDef.BodyType.StaticBody, GameScreen2D.BOX_FIXTURE_DEF2);
        
		// danh cho FRAME TOP
		frameTopSprite = new AnimatedSprite(startX+110, startY+36, frameRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(frameTopSprite);
		
		// danh cho GUN
		gunLeftSprite = new AnimatedSprite(startX+9, startY+180, gunRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(gunLeftSprite);
		
		// danh cho ARMOR TOP
		armorTopSprite = new AnimatedSprite(startX+1, startY+18, armorTopRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(armorTopSprite);
		
		// danh cho GUN
		gunRightSprite = new AnimatedSprite(startX+51, startY+180, gunRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(gunRightSprite);
	}
	
	/**
	 * Per-frame entry point. update must not be called after unload, since it dereferences the
	 * explosion sprites and bullet arrays.
	 */
	public void update() {
		
		if(!isBossDie)
		{
			if(!isGun1Die)
				updateGun1();
			else
			{
				// A destroyed gun's explosion is hidden once it reaches its last tile, 6, the
				// long-held frame.
				if(expGun1Sprite.getCurrentTileIndex() == 6)
					expGun1Sprite.setVisible(false);
			}
			if(!isGun2Die)
				updateGun2();
			else
			{
				if(expGun2Sprite.getCurrentTileIndex() == 6)
					expGun2Sprite.setVisible(false);
			}
			
			updateFlash();
			
			testCollideBullet();
			
		}
		else
		{
			if(expGun1Sprite.isVisible())
				if(expGun1Sprite.getCurrentTileIndex() == 6)
					expGun1Sprite.setVisible(false);
			if(expGun2Sprite.isVisible())
				if(expGun2Sprite.getCurrentTileIndex() == 6)
					expGun2Sprite.setVisible(false);
			// Death sequence: the gun explosions finish, then the core explosion finishes. That
			// swaps the lower armor and frame to their damaged tile 1 and starts all eight grid
			// explosions together.
			if(expFlashSprite.isVisible())
			{
				if(expFlashSprite.getCurrentTileIndex() == 6)
				{
					expFlashSprite.setVisible(false);
					armorDownSprite.setCurrentTileIndex(1);
					frameDownSprite.setCurrentTileIndex(1);
					for( int i=0; i<8;i++)
					{
						expSprite[i].setVisible(true);
						expSprite[i].setCurrentTileIndex(0);
						expSprite[i].animate(ANIMATED_EXPLODE, 0, 6, true);
						// This runs inside the loop, so play is called once for each of the eight
						// sprites in the same frame.
						myGameScreen.soundExplode.play();
					}
				}
			}
			else
			{
				if(!isEnd)
				{
					// Stays true only if every grid explosion is on tile 6 in this frame. They
					// start together with equal timings, so they normally get there together.
					boolean tt = true;
					for(int i=0; i<8;i++)
					{
						if(expSprite[i].getCurrentTileIndex() == 6)
						{
							expSprite[i].setVisible(false);
						}
						else
						{
							tt = false;
						}
					}
					if(tt)
					{
						isEnd = true;
						
						// gan cho body 0 de ko va cham voi main
						myBody.setActive(false);
						myBody.setAwake(false);
					}
				}
			}
		}
		// Runs after both branches, so bullets already in flight keep being checked and culled
		// after the boss dies.
		updateBullet();
	}

	// ===========================================================
	// Methods
	// for gun ban phi he
	private void updateGun1()
	{
		// Advances the timer by 1 or 2 modulo 10; for example, 8+2 or 9+1 gives 0 and fires, while
		// 9+2 gives 1 and skips a shot. A shot also needs the player within 384 px (12*32)
		// horizontally of the gun.
		timeGun1 = (timeGun1 + 1 + rd.nextInt(2)) % countWaitMax;
		if(timeGun1 == 0 && Math.abs(this.myGameScreen.mainCharacter.getCenterX()-gunLeftSprite.getX())<= 12*32)
		{
			// checkBullet always hands back the next slot in turn, so an older bullet still in
			// flight can be reset and reused.
			int indexV = checkBullet();
			if(indexV>=0)
			{
				bulletSprite[indexV].setVisible(true);
				bulletSprite[indexV].setPosition(gunLeftSprite.getX() - SIZE_BULLET_R/2, gunLeftSprite.getY() - SIZE_BULLET_R/2);
				// The body is switched off while it is moved, and the pixel centre is divided by
				// 32 to get Box2D units.
				bulletBody[indexV].setActive(false);
				bulletBody[indexV].setAwake(false);
				bulletBody[indexV].setTransform((bulletSprite[indexV].getX() + SIZE_BULLET_R/2) /32.0f,
						(bulletSprite[indexV].getY() + SIZE_BULLET_R/2)/32.0f, 0.0f);
				bulletBody[indexV].setAwake(true);
				bulletBody[indexV].setActive(true);
				// X speed falls in -2.8 to -8.7 and y speed in -2.2 to -2.6, from nextInt(60) and
				// nextInt(5) times 0.1.
				bulletBody[indexV].setLinearVelocity(-AddVx-rd.nextInt(60)*0.1f, -AddVy-rd.nextInt(5)*0.1f);
			}
		}
	}
	/**
	 * Same firing logic as updateGun1, driven from the right gun's position and its own timer.
	 */
	private void updateGun2()
	{
		timeGun2 = (timeGun2 + 1 + rd.nextInt(2)) % countWaitMax;
		if(timeGun2 == 0 && Math.abs(this.myGameScreen.mainCharacter.getCenterX()-gunRightSprite.getX())<= 12*32)
		{
			int indexV = checkBullet();
			if(indexV>=0)
			{
				bulletSprite[indexV].setVisible(true);
				bulletSprite[indexV].setPosition(gunRightSprite.getX()- SIZE_BULLET_R/2,gunRightSprite.getY() - SIZE_BULLET_R/2);
				bulletBody[indexV].setActive(false);
				bulletBody[indexV].setAwake(false);
				bulletBody[indexV].setTransform((bulletSprite[indexV].getX() + SIZE_BULLET_R/2) /32.0f,
						(bulletSprite[indexV].getY() + SIZE_BULLET_R/2)/32.0f, 0.0f);
				bulletBody[indexV].setAwake(true);
				bulletBody[indexV].setActive(true);
				bulletBody[indexV].setLinearVelocity(-AddVx-rd.nextInt(60)*0.1f, -AddVy-rd.nextInt(5)*0.1f);
			}
		}
	}
	/**
	 * For each visible enemy bullet, this applies a hit on the player and culls it off-screen,
	 * then hides each bullet explosion once it reaches tile 6.
	 */
	private void updateBullet()
	{
		for( int i=0; i< nBullet; i++)
		{
			if(bulletSprite[i].isVisible())
			{
				// This compares the bullet centre against the character's centre and radii on each
				// axis. A hit retires the bullet, triggers the character's collision handling and
				// an explosion at the bullet's position.
				if(Math.abs((bulletSprite[i].getX() + SIZE_BULLET_R/2)- this.myGameScreen.mainCharacter.getCenterX() ) < this.myGameScreen.mainCharacter.getRadiusX()+ SIZE_BULLET_R/2
					&& Math.abs((bulletSprite[i].getY() + SIZE_BULLET_R/2) - this.myGameScreen.mainCharacter.getCenterY()) < SIZE_BULLET_R/2+this.myGameScreen.mainCharacter.getRadiusY())
				{
					// g hieu ung voi cho trong Main
					this.myGameScreen.mainCharacter.getCollision();
					bulletSprite[i].setVisible(false);
					bulletBody[i].setActive(false);
					bulletBody[i].setAwake(false);
					
					expBullet[i].setVisible(true);
					// The explosion takes the bullet sprite's position at the moment of the hit.
					expBullet[i].setPosition(bulletSprite[i]);
					expBullet[i].setCurrentTileIndex(0);
					expBullet[i].animate(ANIMATED_EXPLODE, 0, 6, true);
				}
				// The cull uses the sprite's top-left corner against the camera bounds, and it
				// still runs after a hit has already hidden the bullet.
				if((bulletSprite[i].getX() < this.myGameScreen.getCamera().getXMin()) || 
						(bulletSprite[i].getX() > this.myGameScreen.getCamera().getXMax()) || 
						(bulletSprite[i].getY() < this.myGameScreen.getCamera().getYMin()) || 
						(bulletSprite[i].getY() > this.myGameScreen.getCamera().getYMax()))
				{
					bulletSprite[i].setVisible(false);
					bulletBody[i].setActive(false);
					bulletBody[i].setAwake(false);
				}
			}
			if(expBullet[i].isVisible())
			{
				if(expBullet[i].getCurrentTileIndex() == 6)
				{
					expBullet[i].setVisible(false);
				}
			}		
		}
	}

	/**
	 * Loads one texture atlas per boss part from the mode-specific boss folder. Tile sizes come
	 * from atlas size divided by columns; for example, the gun is 52/2 = 26 px wide and 12 px
	 * tall.
	 */
	private void onLoadResource() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("boss/"));
		
		// lean can cho dan
		bulletAtlas = new BitmapTextureAtlas(this.myGameScreen.getEngine().getTextureManager(), 30, 30, TextureOptions.BILINEAR);
		// The single 30 px bullet tile is drawn scaled to 24 px by create2.
		bulletRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bulletAtlas, this.myGameScreen.mainGame.getAssets(), "boss1-bullet.png", 0, 0, 1, 1);
		bulletAtlas.load();
		
		// lean Frame
		frameAtlas = new BitmapTextureAtlas(this.myGameScreen.getEngine().getTextureManager(), 228, 174, TextureOptions.BILINEAR);
		// Two tiles of 114 by 174; tile 1 is the damaged look shown after the core explodes.
		frameRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frameAtlas, this.myGameScreen.mainGame.getAssets(), "boss1-frame.png", 0, 0, 2, 1);
		frameAtlas.load();
		
		//loan armor top
		armorTopAtlas = new BitmapTextureAtlas(this.myGameScreen.getEngine().getTextureManager(), 110, 192, TextureOptions.BILINEAR);
		armorTopRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(armorTopAtlas, this.myGameScreen.mainGame.getAssets(), "boss1-armorTop.png", 0, 0, 1, 1);
		armorTopAtlas.load();
		
		//loan armor down
		armorDownAtlas = new BitmapTextureAtlas(this.myGameScreen.getEngine().getTextureManager(), 216, 176, TextureOptions.BILINEAR);
		armorDownRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(armorDownAtlas, this.myGameScreen.mainGame.getAssets(), "boss1-armorDown.png", 0, 0, 2, 1);
		armorDownAtlas.load();
		
		//loan gun
		gunAtlas = new BitmapTextureAtlas(this.myGameScreen.getEngine().getTextureManager(), 52, 12, TextureOptions.BILINEAR);
		gunRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gunAtlas, this.myGameScreen.mainGame.getAssets(), "boss1-gun.png", 0, 0, 2, 1);
		gunAtlas.load();
		
		//loan flash
		flashAtlas = new BitmapTextureAtlas(this.myGameScreen.getEngine().getTextureManager(), 88, 58, TextureOptions.BILINEAR);
		// Two 44 by 58 tiles that the flash sprite loops between; half of each matches the core's
		// 22 by 29 hit radii.
		flashRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flashAtlas, this.myGameScreen.mainGame.getAssets(), "boss1-flash.png", 0, 0, 2, 1);
		flashAtlas.load();
	}
	
	private BitmapTextureAtlas bulletAtlas;
	private TiledTextureRegion bulletRegion;
	private BitmapTextureAtlas frameAtlas;
	private TiledTextureRegion frameRegion;
	private BitmapTextureAtlas armorTopAtlas;
	private TiledTextureRegion armorTopRegion;
	private BitmapTextureAtlas armorDownAtlas;
	private TiledTextureRegion armorDownRegion;
	private BitmapTextureAtlas gunAtlas;
	private TiledTextureRegion gunRegion;
	private BitmapTextureAtlas flashAtlas;
	private TiledTextureRegion flashRegion;
	
	/**
	 * Unloads every texture atlas, then drops references to the body, explosion sprites, bullet
	 * sprites and random source.
	 */
	public void unload()
	{
		if(frameAtlas!=null)
			frameAtlas.unload();
		if(armorTopAtlas!=null)
			armorTopAtlas.unload();
		if(armorDownAtlas!=null)
			armorDownAtlas.unload();
		if(gunAtlas!=null)
			gunAtlas.unload();
		if(flashAtlas!=null)
			flashAtlas.unload();
		if(bulletAtlas!=null)
			bulletAtlas.unload();
		myBody = null;
		expGun1Sprite = null;
		expGun2Sprite= null;
		expFlashSprite = null;
		expSprite = null;
		bulletSprite = null;
		rd= null;
	}
	/**
	 * Half-extents of the core's hit box, matching half of a 44 by 58 flash tile.
	 */
	private int getRadiusFlashX()
	{
		return 22;
	}
	private int getRadiusFlashY()
	{
		return 29;
	}
	/**
	 * Half-extents of a gun's hit box, giving a 24 by 12 box measured from the gun sprite's
	 * top-left corner.
	 */
	private int getRadiusGunX()
	{
		return 12;
	}
	private int getRadiusGunY()
	{
		return 6;
	}
	
	/**
	 * Applies this frame's player hits, then resolves deaths. The core check runs first and sets
	 * both gun counters to -1, so any surviving gun also explodes in that same call.
	 */
	private void testCollideBullet()
	{
		for( int i=0; i<nBullet; i++ )
		{
			// The same pooled index is tested in each of the six player bullet arrays; a hit hides
			// that bullet, which frees its slot.
			if(testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
			{
				this.myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
			{
				this.myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
			{
				this.myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
			{
				this.myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(this.myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
			{
				this.myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
			}
			if(testBulletSprite(this.myGameScreen.mainCharacter.bullet_R_Sprite[i]))
			{
				this.myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
			}
		}
		// Bullets in the F pool are tested separately, because they are rotated and their hit
		// point sits ahead of the sprite centre.
		testBulletF();
		
		if(healthFlash<=0)
		{
			isBossDie = true;
			flashSprite.setVisible(false);
			expFlashSprite.setVisible(true);
			expFlashSprite.setCurrentTileIndex(0);
			expFlashSprite.animate(ANIMATED_EXPLODE, 0, 6, true);
			myGameScreen.soundExplode.play();
			healthGun1 = -1;
			healthGun2 = -1;
		}
		
		// The die flag makes each gun's explosion start only once.
		if(healthGun1<=0&&!isGun1Die)
		{
			gunLeftSprite.setVisible(false);
			expGun1Sprite.setVisible(true);
			expGun1Sprite.setCurrentTileIndex(0);
			expGun1Sprite.animate(ANIMATED_EXPLODE, 0, 6, true);
			myGameScreen.soundExplode.play();
			isGun1Die = true;
		}
		if(healthGun2<=0&&!isGun2Die)
		{
			isGun2Die = true;
			gunRightSprite.setVisible(false);
			expGun2Sprite.setVisible(true);
			expGun2Sprite.setCurrentTileIndex(0);
			expGun2Sprite.animate(ANIMATED_EXPLODE, 0, 6, true);
			myGameScreen.soundExplode.play();
		}
	}
	
	/**
	 * Finds each visible F bullet's tip, 24 px from its centre at the angle tile index times 45
	 * degrees, negated when not flipped. For example, tile 2 unflipped gives -90 degrees, cos 0
	 * and sin -1, so the tip is 24 px toward smaller y.
	 */
	private void testBulletF()
	{
		for( int i=0 ;i< nBullet;i++)
		{
			if(!isBossDie)
			{
				if(this.myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible())
				{
					float bulletX, bulletY;
					int angleStep;
					if(this.myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal())
						angleStep = 45;
					else
						angleStep = -45;
					bulletX = (float) (this.myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() +
							this.myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth()/2 + Math.cos(this.myGameScreen.mainCharacter.
							bullet_F_Sprite[i].getCurrentTileIndex()*angleStep * Math.PI / 180)*24);
					bulletY = (float)(this.myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() +
							this.myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight()/2 + 24*Math.sin(this.myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex()*angleStep * Math.PI / 180));
					// Checks the left gun, then the right gun, then the core, so one bullet
					// damages at most one part. Gun boxes are padded by 8 px in x and 10 px in y,
					// and the core by 8 px on both axes.
					if(!isGun1Die && Math.abs(gunLeftSprite.getX() + getRadiusGunX()-bulletX)<= getRadiusGunX() +8 && 
							Math.abs(gunLeftSprite.getY() + getRadiusGunY()-bulletY)<= getRadiusGunY()+10)
					{
						healthGun1--;
						this.myGameScreen.mainCharacter.explodeBullet(bulletX, bulletY);
						this.myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					}
					else if(!isGun2Die&& Math.abs(gunRightSprite.getX() + getRadiusGunX()-bulletX)<= getRadiusGunX() +8 && 
							Math.abs(gunRightSprite.getY() + getRadiusGunY()-bulletY)<= getRadiusGunY() + 10)
					{
						healthGun2--;
						this.myGameScreen.mainCharacter.explodeBullet(bulletX, bulletY);
						this.myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					}
					else if(Math.abs(flashSprite.getX() + getRadiusFlashX() -bulletX)<= getRadiusFlashX() + 8 &&
							Math.abs(flashSprite.getY()+getRadiusFlashY()-bulletY)<= getRadiusFlashY() + 8)
					{
						healthFlash--;
						this.myGameScreen.mainCharacter.explodeBullet(bulletX, bulletY);
						this.myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
					}
				}
			}
		}
	}
	
	/**
	 * Tests for strict box overlap between a player bullet and the left gun, then the right gun,
	 * then the core. It takes one health point from the first part hit, spawns the player's
	 * explosion at the bullet centre, and returns true so the caller hides the bullet.
	 */
	private boolean testBulletSprite(AnimatedSprite animatedSprite)
	{
		if(animatedSprite.isVisible()&& !isBossDie)
		{
			if(!isGun1Die && Math.abs(animatedSprite.getX()+ animatedSprite.getWidth()/2 - gunLeftSprite.getX()- getRadiusGunX())< getRadiusGunX() +animatedSprite.getWidth()/2 && 
					Math.abs(animatedSprite.getY()+animatedSprite.getHeight()/2-gunLeftSprite.getY()-getRadiusGunY())< getRadiusGunY()+animatedSprite.getHeight()/2)
			{
				healthGun1--;
				this.myGameScreen.mainCharacter.explodeBullet(animatedSprite.getX()+animatedSprite.getWidth()/2, animatedSprite.getY()+animatedSprite.getHeight()/2);
				return true;
			}
			else if(!isGun2Die && Math.abs(animatedSprite.getX()+ animatedSprite.getWidth()/2 - gunRightSprite.getX()- getRadiusGunX())< getRadiusGunX() +animatedSprite.getWidth()/2 && 
					Math.abs(animatedSprite.getY()+animatedSprite.getHeight()/2-gunRightSprite.getY()-getRadiusGunY())< getRadiusGunY()+animatedSprite.getHeight()/2)
			{
				healthGun2--;
				this.myGameScreen.mainCharacter.explodeBullet(animatedSprite.getX()+animatedSprite.getWidth()/2, animatedSprite.getY()+animatedSprite.getHeight()/2);
				return true;
			}
			else if(Math.abs(animatedSprite.getX()+animatedSprite.getWidth()/2 - flashSprite.getX()-getRadiusFlashX())< getRadiusFlashX() +animatedSprite.getWidth()/2 &&
					Math.abs(animatedSprite.getY()+animatedSprite.getHeight()/2-flashSprite.getY()-getRadiusFlashY())< getRadiusFlashY()+animatedSprite.getHeight()/2)
			{
				healthFlash--;
				this.myGameScreen.mainCharacter.explodeBullet(animatedSprite.getX()+animatedSprite.getWidth()/2, animatedSprite.getY()+animatedSprite.getHeight()/2);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Round-robin slot picker: it returns lastIndex+1 wrapped to 0..9, so after 9 comes 0, and it
	 * never reports the pool as full.
	 */
	private int checkBullet()
	{
		lastIndex = (lastIndex+1)%nBullet;
		return lastIndex;
	}

	private void updateFlash()
	{
	}

}
