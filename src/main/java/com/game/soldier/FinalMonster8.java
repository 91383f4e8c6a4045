/*
 * Runs a boss built around a heart sprite, four EnemyFlowerBoss parts and a pool of 10 Spider
 * enemies. The constructor loads textures, create places the heart and flowers and builds the
 * spider pool, and update drives everything each frame, but only while the heart's x lies within
 * the camera's horizontal range. While alive the heart hurts the player on contact and loses one
 * health point per player bullet hit. At zero health it explodes, calls destroyMap and destroys
 * the flowers; flowers and spiders keep being updated after death. createSpider is the public way
 * to bring a pooled spider into play.
 */
package com.game.soldier;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class FinalMonster8 {
	
	/**
	 * Size of the spider pool; createSpider does nothing when all 10 are visible.
	 */
	private static final int nSpider				= 10;
	
	/**
	 * Two heart frames, 300 ms each, looped forever.
	 */
	private static final long[] ANIMATED_HEART 		= new long[] { 300, 300 };
	private static final long[] ANIMATED_FLOWER 	= new long[] { 200, 200, 200 };
	/**
	 * Same explosion timing as the other bosses: update hides it on tile 6, about 450 ms in.
	 */
	private static final long[] ANIMATED_EXP 		= new long[] { 75, 75, 75, 75, 75, 75, 7500 };
	
	
	public  TiledTextureRegion myRegion;
	private BitmapTextureAtlas myAtlas;
	private AnimatedSprite mySprite;
	
	public  TiledTextureRegion flowerRegion;
	private BitmapTextureAtlas flowerAtlas;
	
	/**
	 * Once set, update2 stops collision and damage and only waits for the explosion to finish.
	 */
	private boolean isDie = false;
	public int health = 40;
	
	private Spider[] spider			= new Spider[nSpider];
	
	public GameScreen2D myGameScreen;
	
	private AnimatedSprite myExpSprite;
	
	/**
	 * Two flowers on the top row and two 256 units lower; the lower pair gets true as its last
	 * argument.
	 */
	private EnemyFlowerBoss[] flower = new EnemyFlowerBoss[4];
	
	public FinalMonster8(GameScreen2D gameScreen){
		this.myGameScreen = gameScreen;
		onloadResource();
	}

	private void onloadResource(){
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameUtils.getAssetBasePathByMode("boss/"));
		
		// The heart texture is split into 2 columns by 1 row for its two animation frames.
		myAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 360, 288, TextureOptions.BILINEAR);
		myRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(myAtlas, myGameScreen.mainGame.getAssets(), "boss8-heart.png", 0, 0, 2, 1);
		myAtlas.load();
		
		flowerAtlas = new BitmapTextureAtlas(myGameScreen.getEngine().getTextureManager(), 192, 32, TextureOptions.BILINEAR);
		flowerRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(flowerAtlas, myGameScreen.mainGame.getAssets(), "boss8-flower.png", 0, 0, 3, 1);
		flowerAtlas.load();
		
		
	}
	
	public void create(float x, float y){
		mySprite = new AnimatedSprite(x + 12, y, myRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(mySprite);
		mySprite.animate(ANIMATED_HEART, 0, 1, true);
		
		// Hidden explosion sized 180 × 180 and positioned onto the heart at death.
		myExpSprite = new AnimatedSprite(0, 0, myGameScreen.explodeRegion, myGameScreen.getEngine().getVertexBufferObjectManager());
		myGameScreen.getScene().attachChild(myExpSprite);
		myExpSprite.setSize(180f, 180f);
		myExpSprite.setVisible(false);
		
		flower[0] = new EnemyFlowerBoss(this, x + 64, y, false);
		flower[1] = new EnemyFlowerBoss(this, x + 128, y, false);
		flower[2] = new EnemyFlowerBoss(this, x + 64, y + 256, true);
		flower[3] = new EnemyFlowerBoss(this, x + 128, y + 256, true);
		
		// All spiders are built up front; createSpider reuses them instead of allocating.
		for (int i = 0; i < nSpider; i++) {
			spider[i] = new Spider(myGameScreen);
		}
	}
	
	/**
	 * Empty; kept so callers can call create2 on this boss just as on others.
	 */
	public void create2(float x, float y){
	}

	public void update(){
		// Strict bounds on the heart's left edge: when it is at or beyond either camera edge,
		// nothing here updates, including flowers and spiders.
		if(mySprite.getX() > myGameScreen.getCamera().getXMin() && mySprite.getX() < myGameScreen.getCamera().getXMax()){
			update2();
		}
	}
	
	private void update2(){
			if(!isDie){
				testCollideMainCharacter();
				testCollideBullet();
				
			} else {
				// The isVisible check skips the test once the explosion has already been hidden.
				if(myExpSprite.isVisible() && myExpSprite.getCurrentTileIndex() == 6) {
					myExpSprite.stopAnimation();
					myExpSprite.setVisible(false);
				}
			}
			
			// Flowers and spiders update in every branch, alive or dead.
			for(int i = 0; i < 4; i++) flower[i].update();
			for(int i = 0; i < nSpider; i++){
				spider[i].update();
			}
	}
	
	
	
	/**
	 * Picks the lowest-index hidden spider; the last setPosition argument is true when y is
	 * greater than the camera centre's y, otherwise false.
	 */
	public void createSpider(float x, float y){
		int id = -1;
		for(int i = 0; i < nSpider; i++){
			if(!spider[i].isVisible()){
				id = i;
				break;
			}
		}
		if(id >= 0) {
			if(y > myGameScreen.getCamera().getCenterY()) spider[id].setPosition(x, y, true); else spider[id].setPosition(x, y, false);
			
		}
	}
	
	private void testCollideMainCharacter(){
		// Box overlap of the heart and the main character using both sides' centres and
		// half-sizes; the character handles the contact through getCollision.
		if(Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < (getRadiusX() + myGameScreen.mainCharacter.getRadiusX()) &&
				Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) < (getRadiusY() + myGameScreen.mainCharacter.getRadiusY())) {
			myGameScreen.mainCharacter.getCollision();
		}
	}
	
	private void testCollideBullet(){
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
		
		// Runs only once, since isDie stops update2 from calling this method again.
		if(health <= 0) {
			isDie = true;
			mySprite.setVisible(false);
			myExpSprite.setVisible(true);
			myExpSprite.setPosition(mySprite);
			myExpSprite.animate(ANIMATED_EXP, 0, 6, true);
			myGameScreen.soundExplode.play();
			
			myGameScreen.destroyMap();
			
			// Flowers are destroyed here but still receive update calls afterwards.
			for(int i = 0; i < 4; i++) flower[i].destroy();
		}
	}
	
	/**
	 * Same single-point test as the other bosses: 24 units from the bullet's centre at tile index
	 * × 45°, negated when not flipped, hit within the heart's half-size plus 8.
	 */
	private void testBulletF(){
		for(int i = 0; i < 10; i++){
			if(mySprite.isVisible() && myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible()) {
				int n = 45;
				if(myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) n = 45; else n = -45;
				float x = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2 + Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * n * Math.PI / 180) * 24);
				float y = (float) (myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2 + 24 * Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * n * Math.PI / 180));
				if(Math.abs(getCenterX() - x) <= getRadiusX() + 8 && Math.abs(getCenterY() - y) <= getRadiusY() + 8){
					health--;
					myGameScreen.mainCharacter.explodeBullet(x, y);
					myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Hits when both sprites are visible and the centre distances on each axis are strictly below
	 * the summed half-sizes; costs 1 health and explodes the bullet at its centre.
	 */
	private boolean testBulletSprite(AnimatedSprite sprite){
		if(sprite.isVisible() && mySprite.isVisible() && Math.abs(sprite.getX() + sprite.getWidth() / 2 - getCenterX()) < getRadiusX() + sprite.getWidth() / 2 && Math.abs(sprite.getY() + sprite.getHeight() / 2 - getCenterY()) < getRadiusY() + sprite.getHeight() / 2) {
			health--;
			myGameScreen.mainCharacter.explodeBullet(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
			return true;
		}
		return false;
	}
	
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
	 * Unloads both atlases and drops the sprite and array references; update must not run after
	 * this, as mySprite is then null.
	 */
	public void unload() {
		if(myAtlas != null) myAtlas.unload();
		if(flowerAtlas != null) flowerAtlas.unload();
		mySprite = null;
		myExpSprite = null;
		spider = null;
		flower = null;
	}

}
