/*
 * Runs a reusable falling rock. The constructor creates a sprite and a 24-by-24 dynamic body,
 * registers a connector that keeps them in sync, then hides and deactivates both. setPosition
 * drops the rock centred on a point and starts its looping four-frame animation. update, given the
 * rock's slot index, parks the rock once it falls below the camera and flags that slot in the
 * screen's testRockFall array. While the rock is visible, update also tests whether it overlaps
 * the main character.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class StoneFall {
	private static final long[] ANIMATE_ROCK = new long[]{75, 75, 75, 75};
	private GameScreen2D myGameScreen;
	
	private Body myBody;
	private AnimatedSprite mySprite;
	
	protected boolean isCollision;
	
	public StoneFall(GameScreen2D gs, float x, float y) {
		this.myGameScreen = gs;
		isCollision = true;
		//create sprites
		mySprite = new AnimatedSprite(x, y, gs.rockRegion, gs.getEngine().getVertexBufferObjectManager());
		gs.getScene().attachChild(mySprite);
		//create body
		myBody = PhysicsFactory.createBoxBody(gs.getPhysicsWorld(), 0, 0, 24, 24, BodyDef.BodyType.DynamicBody, GameScreen2D.ROCK_FIXTURE_DEF);
		
		gs.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mySprite, myBody, true, false){
			@Override
            public void onUpdate(float pSecondsElapsed) {
                try {
                	super.onUpdate(pSecondsElapsed);
                	// While vertical velocity is at most 2, the fixture collides with the
                	// MASKBITS_CIRCLE mask; once it falls faster it uses MASKBITS_CIRCLE_1.
                	// isCollision holds the current state, so the filter is rewritten only when it
                	// changes. It starts true, so the first slow step switches the mask.
                	if (myBody.getLinearVelocity().y <= 2f) {
                		if (isCollision) {
                			isCollision = false;
                			Filter filter = myBody.getFixtureList().get(0).getFilterData();
                			filter.maskBits = isCollision ? GameScreen2D.MASKBITS_CIRCLE_1 : GameScreen2D.MASKBITS_CIRCLE;
                			myBody.getFixtureList().get(0).setFilterData(filter);
                		}
                	} else {
                		if (!isCollision) {
                			isCollision = true;
                			Filter filter = myBody.getFixtureList().get(0).getFilterData();
                			filter.maskBits = isCollision ? GameScreen2D.MASKBITS_CIRCLE_1 : GameScreen2D.MASKBITS_CIRCLE;
                			myBody.getFixtureList().get(0).setFilterData(filter);
                		}
                	}
                } catch(Exception e) {
                }
            }
		});
		//false body, sprite
		mySprite.setVisible(false);
		myBody.setActive(false);
		myBody.setAwake(false);
	}
	
	public void setPosition(float x, float y) {
		//set position body, sprite
		myBody.setTransform(x / 32, y / 32, 0);
		// The body goes to the point divided by 32. The sprite's top-left corner is offset by half
		// its size so the point is its centre.
		mySprite.setPosition(x - mySprite.getWidth() / 2, y - mySprite.getHeight() / 2);
		
		myBody.setAwake(true);
		myBody.setActive(true);
		mySprite.setVisible(true);
		mySprite.setPosition(x - mySprite.getWidth() / 2, y - mySprite.getHeight() / 2);
		mySprite.animate(ANIMATE_ROCK, 0, 3, true);
	}
	
	public void update(int index) {
		//out Camera
		if (mySprite.getY() > myGameScreen.getCamera().getYMax()) {
			//false body, sprite
			myBody.setActive(false);
			myBody.setAwake(false);
			myBody.setTransform(0, 0, 0);
			mySprite.setPosition(0, 0);
			mySprite.setVisible(false);
			// Marks this rock's slot in the screen's array once the rock has been parked.
			myGameScreen.testRockFall[index] = true;
		}
		//test collide mainCharacter
		if (mySprite.isVisible())
			testCollideMainCharacter();
	}
	
	private void testCollideMainCharacter() {
		float radX = getRadiusX() + myGameScreen.mainCharacter.getRadiusX();
		if (Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < radX) {
			float radY = getRadiusY() + myGameScreen.mainCharacter.getRadiusY();
			if (Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) < radY) {
				myGameScreen.mainCharacter.getCollision();
			}
		}
	}
	private float getCenterX() {
		return mySprite.getX() + mySprite.getWidth() / 2 ;
	}
	private float getCenterY() {
		// The hitbox uses fixed numbers rather than the sprite's height: the centre is 26 px below
		// the top, with half-sizes of 24 and 26.
		return mySprite.getY() + 26;
	}
	private float getRadiusX() {
		return 24;
	}
	private float getRadiusY() {
		return 26;
	}
	
	public void unload() {
		
	}
}
