package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

/**
 * Kinematic platform that moves back and forth between x0 and x0 + LengthPath.
 */
public class StoneChair {
	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_LEFT = 2;
	public static final float VX = 2f;
	
	private GameScreen2D myGameScreen;
	
	private float x0;
	private float LengthPath;
	private int myDirection;
	
	private Body myBody;
	private AnimatedSprite mySprite;
	
	public StoneChair(GameScreen2D gs, float x, float y, float LengthPath) {
		this.myGameScreen = gs;
		this.x0 = x;
		this.LengthPath = LengthPath;
		
		mySprite = new AnimatedSprite(x, y, gs.rockChairRegion, gs.getEngine().getVertexBufferObjectManager());
		gs.getScene().attachChild(mySprite);
		
		// The body is a 70 px wide box with zero height, centred 32 px right of the sprite's x.
		myBody = PhysicsFactory.createBoxBody(gs.getPhysicsWorld(), x + 32, y, 70, 0, BodyDef.BodyType.KinematicBody, GameScreen2D.ROCK_CHAIR_FIXTURE_DEF);
		myDirection = DIRECTION_RIGHT;
		myBody.setLinearVelocity(VX, 0);
		
		gs.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mySprite, myBody, true, false){
			@Override
            public void onUpdate(float pSecondsElapsed) {
                try {
                	super.onUpdate(pSecondsElapsed);
                	// Checked after the sprite has been synced to the body. While in
                	// DIRECTION_RIGHT the body moves at +VX until the sprite's right edge reaches
                	// the path end, and in the other direction at -VX until its left edge is back
                	// at x0.
                	if (myDirection == DIRECTION_RIGHT) {
                		if (mySprite.getX() + mySprite.getWidth() >= x0 + LengthPath) {
                			myDirection = DIRECTION_LEFT;
                			myBody.setLinearVelocity(-VX, 0);
                		}
                	} else {
                		if (mySprite.getX() <= x0) {
                			myDirection = DIRECTION_RIGHT;
                			myBody.setLinearVelocity(VX, 0);
                		}
                	}
                } catch(Exception e) {
                }
            }
		});
	}
	
	public void unload() {
		
	}
}
