/*
 * Runs a stationary boss built from a frame, a blinking heart, an animated door and a second frame
 * piece, and handles bullet damage and its death explosion. The constructor loads all textures,
 * create and create2 place and attach the sprites, and update must then be called each frame;
 * update relies on create having run. Each update tests every player bullet against the heart's
 * bounding box and takes one health point per hit. At zero health two explosion sprites replace
 * the heart and door and the screen's destroyMap is called. unload drops the sprite references and
 * unloads the four atlases.
 */
package com.game.soldier;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class FinalMonster7 {
	
	/**
	 * Two heart frames, 100 ms each; create loops them with no end.
	 */
	private static final long[] ANIMATED_LED 		= new long[] { 100, 100 };
	/**
	 * Paired with INDEX_DOOR: frame 0 for 100 ms, 1 for 100 ms, 2 held 600 ms, then 1 again for
	 * 100 ms, so one door cycle lasts 900 ms.
	 */
	private static final long[] ANIMATED_DOOR 		= new long[] { 100, 100, 600, 100 };
	/**
	 * Explosion frames 0 to 6; update hides the sprite as soon as tile 6 is current, which happens
	 * 6 × 75 = 450 ms after start, so the long last duration is cut short.
	 */
	private static final long[] ANIMATED_EXP 		= new long[] { 75, 75, 75, 75, 75, 75, 7500 };
	
	private static final int[] INDEX_DOOR			= new int[] { 0, 1, 2, 1 };
	
	private TiledTextureRegion myRegion;
	private BitmapTextureAtlas myAtlas;
	private AnimatedSprite mySprite;
	
	private TiledTextureRegion doorRegion;
	private BitmapTextureAtlas doorAtlas;
	private AnimatedSprite doorSprite;
	
	private TiledTextureRegion frameRegion;
	private BitmapTextureAtlas frameAtlas;
	private AnimatedSprite frameSprite;
	
	private TiledTextureRegion frame2Region;
	private BitmapTextureAtlas frame2Atlas;
	private AnimatedSprite frame2Sprite;
	
	private AnimatedSprite myExpSprite, doorExpSprite;
	
	/**
	 * Set once health reaches zero; from then on update only hides finished explosions and no more
	 * damage is taken.
	 */
	public boolean isDie = false;
	/**
	 * Each bullet that overlaps the heart removes 1, so 40 hits kill the boss.
	 */
	public int health = 40;
	
	private GameScreen2D myGameScreen;
	
	/**
	 * Textures are loaded here, so a GameScreen2D with a live engine and assets is needed before
	 * create is called.
	 */
	public FinalMonster7(GameScreen2D gameScreen){
		this.myGameScreen = gameScreen;
		onloadResource();
	}
	
	/**
	 * Children attached later draw over earlier ones, so the frame goes first and the heart, door
	 * and explosions sit on top of it.
	 */
	public void create(float x, float y){
		
		frameSprite = new AnimatedSprite(x, y, frameRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(frameSprite);
		
		mySprite = new AnimatedSprite(x + 124, y + 196, myRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.animate(ANIMATED_LED, 0, 1, true);
		
		// Parked at the origin and hidden; testCollideBullet moves it onto the heart at death.
		myExpSprite = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myExpSprite);
		myExpSprite.setSize(64f, 64f);
		myExpSprite.setVisible(false);
		
		doorSprite = new AnimatedSprite(x + 124, y + 256, doorRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorSprite);
		// Plays frame order INDEX_DOOR for a finite 10000 loops; update restarts it whenever it
		// has stopped.
		doorSprite.animate(ANIMATED_DOOR, INDEX_DOOR, 10000);
		
		doorExpSprite = new AnimatedSprite(x, y, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(doorExpSprite);
		doorExpSprite.setSize(72f, 72f);
		doorExpSprite.setVisible(false);
	}
	
	public void create2(float x, float y){
		// The second frame piece sits 192 units to the right of x, beside the main frame.
		frame2Sprite = new AnimatedSprite(x + 192, y, frame2Region, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(frame2Sprite);
	}
	
	private void onloadResource(){
		// The factory's base path is static, so this setting stays in force for later asset loads
		// by other code.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("boss/"));
		
		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 128, 64, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(myAtlas, myGameScreen.mainGame.getAssets(), "boss7-heart.png", 0, 0, 2, 1);
		myAtlas.load();
		
		doorAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 201, 81, TextureOptions.BILINEAR);
		doorRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(doorAtlas, myGameScreen.mainGame.getAssets(), "boss7-door.png", 0, 0, 3, 1);
		doorAtlas.load();
		
		frameAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 192, 448, TextureOptions.BILINEAR);
		frameRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frameAtlas, myGameScreen.mainGame.getAssets(), "boss7-frame.png", 0, 0, 1, 1);
		frameAtlas.load();
		
		frame2Atlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 64, 448, TextureOptions.BILINEAR);
		frame2Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(frame2Atlas, myGameScreen.mainGame.getAssets(), "boss7-frame2.png", 0, 0, 1, 1);
		frame2Atlas.load();
	}
	
	public void update(){
		if(!isDie){
			testCollideBullet();
			
			// Keeps the door animating while the boss lives by restarting it once its loop count
			// runs out.
			if(!doorSprite.isAnimationRunning()) doorSprite.animate(ANIMATED_DOOR, INDEX_DOOR, 10000);
		} else {
			// Stops and hides the explosion once it reaches its last tile, so it shows only once
			// despite looping.
			if(myExpSprite.getCurrentTileIndex() == 6) {
				myExpSprite.stopAnimation();
				myExpSprite.setVisible(false);
			}
			
			if(doorExpSprite.getCurrentTileIndex() == 6) {
				doorExpSprite.stopAnimation();
				doorExpSprite.setVisible(false);
			}
		}
	}
	
	private void testCollideBullet(){
		// Each player bullet kind has 10 pooled sprites; a hit bullet is hidden so it stops flying
		// and cannot hit again.
		for (int i = 0; i < 10; i++) {
			// bullet goal
			if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i])) {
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
		
		// Runs only once, because setting isDie makes update stop calling this method.
		if(health <= 0) {
			isDie = true;
			mySprite.setVisible(false);
			myExpSprite.setVisible(true);
			// Copies the heart's position to the explosion before the heart's own sprite is hidden
			// from play.
			myExpSprite.setPosition(mySprite);
			myExpSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			
			doorSprite.setVisible(false);
			doorExpSprite.setVisible(true);
			doorExpSprite.setPosition(doorSprite);
			doorExpSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			
			// Tells the game screen the boss is gone.
			myGameScreen.destroyMap();
			
		}
	}
	
	/**
	 * Tests the F bullets by a single point rather than a box: 24 units from the bullet's centre
	 * at an angle of tile index × 45°, or × -45° when not flipped horizontally. For tile 2 flipped
	 * the angle is 90°, giving cos 0 and sin 1, so the point is 24 units along +y from the centre.
	 */
	private void testBulletF(){
		for(int i = 0; i < 10; i++){
			if(mySprite.isVisible() && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int n = 45;
				if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) n = 45; else n = -45;
				float x = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2 + Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * n * Math.PI / 180) * 24);
				float y = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2 + 24 * Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * n * Math.PI / 180));
				// Hit if the point lies within the heart's half-size plus an 8-unit margin on both
				// axes, edges included.
				if(Math.abs(getCenterX() - x) <= getRadiusX() + 8 && Math.abs(getCenterY() - y) <= getRadiusY() + 8){
					health--;
					myGameScreen.mainCharacter.explodeBullet(x, y);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Box overlap: hits when the centre distance on each axis is strictly below the sum of the
	 * half-sizes; a hit also costs 1 health and spawns a bullet explosion at the bullet's centre.
	 */
	private boolean testBulletSprite(AnimatedSprite sprite){
		if(sprite.isVisible() && mySprite.isVisible() && Math.abs(sprite.getX() + sprite.getWidth() / 2 - getCenterX()) < getRadiusX() + sprite.getWidth() / 2 && Math.abs(sprite.getY() + sprite.getHeight() / 2 - getCenterY()) < getRadiusY() + sprite.getHeight() / 2) {
			health--;
			myGameScreen.mainCharacter.explodeBullet(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
			return true;
		}
		return false;
	}
	
	/**
	 * All hit tests use the heart sprite's bounds, not the frame or door.
	 */
	private float getRadiusX(){
		return mySprite.getWidth() / 2;
	}
	
	private float getRadiusY(){
		return mySprite.getHeight() / 2;
	}
	
	private float getCenterX(){
		return mySprite.getX() + mySprite.getWidth() / 2;
	}
	
	private float getCenterY(){
		return mySprite.getY() + mySprite.getHeight() / 2;
	}
	
	/**
	 * Only drops references and unloads atlases; update must not be called afterwards, since every
	 * sprite field is then null.
	 */
	public void unload(){
		mySprite = null;
		frame2Sprite = null;
		doorSprite = null;
		frameSprite = null;
		myExpSprite = null;
		doorExpSprite = null;
		if(myAtlas != null) myAtlas.unload();
		if(doorAtlas != null) doorAtlas.unload();
		if(frameAtlas != null) frameAtlas.unload();
		if(frame2Atlas != null) frame2Atlas.unload();
	}
	
	
}
