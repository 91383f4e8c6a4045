/*
 * Runs one destructible bridge segment. It holds a static 64x64 physics box and three sprites
 * stacked at the same spot: the segment, an explosion and a hidden end piece. update() works in
 * three states. The segment waits until the main character's center reaches the sprite's left
 * edge, or until explode() is called. It then counts down, disables the body, plays the blast and
 * sound, and for head and body segments passes index+1 to the screen's explodeBridge. It hides the
 * blast once the blast's long last frame shows.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class Bridge {

	public static final int BRIDGE_HEAD = 1;
	public static final int BRIDGE_BODY = 2;
	public static final int BRIDGE_TAIL = 3;

	private static final int STT_WAITING = 1;
	private static final int STT_EXPLODE = 2;
	private static final int STT_FINAL = 3;
	/**
	 * Countdown start value; timeCount equal to this means the countdown has not begun, and any
	 * lower value means it is running.
	 */
	private static final int timeCountMax = 14;

	private GameScreen2D myGameScreen;
	private int stt;
	private int timeCount; // thoi gian cho
	private Body myBody;
	private AnimatedSprite mySprite, finalSprite, explodeSprite;
	private int type,index;
	/**
	 * Seven explosion frames at 75 ms; the 7500 ms hold on frame 6 gives update() time to catch
	 * that frame before the loop restarts.
	 */
	private static final long[] ANIMATE_EXP = { 75, 75, 75, 75, 75, 75, 7500 };

	public Bridge(GameScreen2D myGameScreen, float x, float y, int type,int index) {
		// trang thai ban dau dung yen va dem
		this.myGameScreen = myGameScreen;
		this.index=index;
		this.type = type;
		this.stt = STT_WAITING;
		this.timeCount = timeCountMax;
		// Centered 32 px right and down from (x, y), so the 64x64 box covers the square whose
		// top-left corner is the sprites' position.
		this.myBody = PhysicsFactory.createBoxBody(
				this.myGameScreen.getPhysicsWorld(), x + 32, y +32, 64, 64,
				BodyDef.BodyType.StaticBody, GameScreen2D.BOX_FIXTURE_DEF);
		this.mySprite = new AnimatedSprite(x, y,
				this.myGameScreen.bridgeRegion, this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		this.finalSprite = new AnimatedSprite(x, y,
				this.myGameScreen.bridgeRegion, this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		this.explodeSprite = new AnimatedSprite(x, y,
				this.myGameScreen.explodeRegion, this.myGameScreen.getEngine()
						.getVertexBufferObjectManager());
		this.myGameScreen.getScene().attachChild(this.mySprite);
		this.myGameScreen.getScene().attachChild(this.explodeSprite);
		this.myGameScreen.getScene().attachChild(this.finalSprite);
		switch (this.type) {
		case BRIDGE_HEAD:
			// head
			this.mySprite.setCurrentTileIndex(2);
			break;
		case BRIDGE_BODY:
			// body
			this.mySprite.setCurrentTileIndex(3);
			break;
		case BRIDGE_TAIL:
			// tail
			this.mySprite.setCurrentTileIndex(2);
			this.mySprite.setFlippedHorizontal(true);
			break;
		}
		this.finalSprite.setVisible(false);
		this.explodeSprite.setVisible(false);
	}

	/**
	 * Calling this while already counting restarts from 13; after the blast it has no effect,
	 * because timeCount is only read while waiting.
	 */
	public void explode() {
		this.timeCount = timeCountMax - 1;
	}

	public void update() {
		if (this.stt == STT_WAITING) {
			// them doan cho no
			if (this.timeCount == timeCountMax) {
				if (myGameScreen.mainCharacter.getCenterX() >= this.mySprite
						.getX()) {
					this.timeCount = timeCountMax - 1;
				}
			} else {
				if (this.timeCount > 0) {
					this.timeCount--;
				} else {
					// tiep theo cho no
					this.stt = STT_EXPLODE;
					this.myBody.setActive(false);
					this.myBody.setAwake(false);
					// hien no
					this.explodeSprite.setVisible(true);
					this.explodeSprite.setCurrentTileIndex(0);
					this.explodeSprite.animate(ANIMATE_EXP, 0, 6, true);
					myGameScreen.soundExplode.play();

					// sap lung cau
					switch (this.type) {
					case BRIDGE_HEAD:
						// head
						this.mySprite.setCurrentTileIndex(1);
						this.finalSprite.setVisible(true);
						this.finalSprite.setCurrentTileIndex(0);
						// Head and body segments pass index+1 to the screen; the tail passes
						// nothing on.
						myGameScreen.explodeBridge(index+1);
						break;
					case BRIDGE_BODY:
						// body
						this.mySprite.setCurrentTileIndex(1);
						myGameScreen.explodeBridge(index+1);
						break;
					case BRIDGE_TAIL:
						// tail
						this.mySprite.setVisible(false);
						this.finalSprite.setVisible(true);
						this.finalSprite.setCurrentTileIndex(0);
						this.finalSprite.setFlippedHorizontal(true);
						break;
					}
				}
			}
		} else if (this.stt == STT_EXPLODE) {
			// thoi gian no
			if (this.explodeSprite.getCurrentTileIndex() == 6) {
				this.stt = STT_FINAL;
				this.explodeSprite.setVisible(false);
				this.mySprite.setVisible(false);
			}
		}
	}

	public float getX() {
		return this.mySprite.getX();
	}
	public int getIndex()
	{
		return index;
	}
	public void setIndex(int index){
		this.index=index;
	}
	public void unload() {

	}
}
