/*
 * Reusable enemy grenade. The constructor builds a hidden sprite, a hidden explosion sprite and an
 * inactive circle body once. activate throws the grenade from a point, and update, called each
 * frame, carries it through flight, explosion and back to free. While the grenade sprite shows, it
 * flies under physics. When it slows vertically it turns into a blast that hurts the player on
 * contact until the last frame hides it.
 */
package com.game.soldier;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

public class EnemyGrenade {
	 private float lastVy;
	 private Body myBody;
	 private AnimatedSprite mySprite,expSprite;
	 private boolean isUse = false;

	 /**
	  * update ends the blast on reaching tile 6, so the long last frame is never held.
	  */
	 static private final long[] ANIMATED_EXP = new long[] { 100, 100, 100, 100, 100, 100, 10000 };
	 
	 private GameScreen2D myGameScreen;
	 public EnemyGrenade(GameScreen2D pGameScreen)
	 {
		 myGameScreen = pGameScreen;
		 create();
	 }
	 private void create()
	 {
		 //Create Sprite Object
		 mySprite = new AnimatedSprite(0, 0, 
				 myGameScreen.grenadeRegion,
				 myGameScreen.getEngine().getVertexBufferObjectManager());
		 expSprite = new AnimatedSprite(0, 0, 
				 myGameScreen.explodeRegion,
				 myGameScreen.getEngine().getVertexBufferObjectManager());
		 //Attach to scene
		 myGameScreen.getScene().attachChild(mySprite);
		 myGameScreen.getScene().attachChild(expSprite);
		 //Hide now
		 expSprite.setVisible(false);
		 //Create physics body
		 myBody = PhysicsFactory.createCircleBody(myGameScreen.getPhysicsWorld(), 0, 0, 12,
			        BodyDef.BodyType.DynamicBody, GameScreen2D.CIRCLE_FIXTURE_DEF);
		 //Connect body with sprite
	        myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mySprite, myBody, true, true){
		           public void onUpdate(float pSecondsElapsed) {
		                // Exceptions from the connector update are caught and dropped so frame
		                // updates carry on.
		                try {
		                      super.onUpdate(pSecondsElapsed); 
		                      } 
		                catch (Exception e) {
		                     }
		           }
		     });
	        //Connect body with explode
	        myGameScreen.getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(expSprite, myBody, true, false){
		           public void onUpdate(float pSecondsElapsed) {
		                try {
		                      super.onUpdate(pSecondsElapsed); 
		                      } 
		                catch (Exception e) {
		                     }
		              }
		     });
	        //Deactivate Physic Body
		    myBody.setActive(false);
		    myBody.setAwake(false);
		    //Hide Sprite Object
		    mySprite.setVisible(false);
	 }
	 public void update()
	 {
		 if(mySprite.isVisible())
		 {
			 // Explode once the grenade stops or starts rising again
			 if (myBody.getLinearVelocity().y == 0 || lastVy > myBody.getLinearVelocity().y)
			 {
                 // Explodes when vertical speed is exactly zero or smaller than last frame's, for
                 // example lastVy 1.5 then 0.8. Otherwise the new speed is kept for the next
                 // comparison.
                 mySprite.setVisible(false);
                 expSprite.setVisible(true);
                 expSprite.setCurrentTileIndex(0);
                 expSprite.animate(ANIMATED_EXP, 0, 6, true);
                 myGameScreen.soundExplode.play();
			 }
			 else
             {
                 lastVy = myBody.getLinearVelocity().y;
             }
			 // The grenade is freed without exploding once it comes within 32 pixels of either
			 // camera edge.
			 if(mySprite.getX() + mySprite.getWidth() + 32 > myGameScreen.getCamera().getXMax()
					|| mySprite.getX() < myGameScreen.getCamera().getXMin() + 32)
			 {
				 mySprite.setVisible(false);
				 isUse = false;
				 myBody.setActive(false);
				 myBody.setAwake(false);
			 }
		 }
		 else if(expSprite.isVisible())
		 {
			 // The blast hurts the player on every frame their boxes overlap.
			 if(Math.abs((expSprite.getX() + expSprite.getWidth()/2) - myGameScreen.mainCharacter.getCenterX()) < (expSprite.getWidth()/2) + myGameScreen.mainCharacter.getRadiusX()
				 &&Math.abs((expSprite.getY() + expSprite.getHeight()/2) - myGameScreen.mainCharacter.getCenterY()) < (expSprite.getHeight()/2) + myGameScreen.mainCharacter.getRadiusY())
				 {
				     myGameScreen.mainCharacter.getCollision();
				 }
			 // Tile 6 ends the blast and frees the grenade and its body for reuse.
			 if(expSprite.getCurrentTileIndex() == 6)
			 {
				 expSprite.setVisible(false);
				 isUse = false;
				 myBody.setActive(false);
				 myBody.setAwake(false);
			 }
		 }
	 }
	 public void activate(float pX,float pY)
	 {
		 myGameScreen.soundGrenade.play();
		 isUse = true;
		 // The body is switched off while it is moved, then woken with a throw of 3 right and -2
		 // vertically plus spin. Positions are divided by 32 to turn pixels into physics units.
		 myBody.setActive(false);
		 myBody.setAwake(false);
		 myBody.setTransform(pX / 32, pY / 32, 0);
		 myBody.setAwake(true);
		 myBody.setActive(true);
		 myBody.setLinearVelocity(3.0f, -2.0f);
		 myBody.setAngularVelocity(2f);
		 mySprite.setVisible(true);
		 // Seeds the speed comparison that update uses to decide when to explode.
		 lastVy = myBody.getLinearVelocity().y;
	 }
	 public boolean isUse()
	 {
		 return isUse;
	 }
}
