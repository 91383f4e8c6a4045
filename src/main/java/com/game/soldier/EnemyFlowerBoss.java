/*
 * Runs one flower-shaped part of a boss fight. The constructor builds a looping flower sprite and
 * a hidden explosion sprite at the same spot, and the owner calls update each frame. While the
 * flower is alive, update tests the player's bullets and body against the flower's box and
 * sometimes asks the boss to spawn a spider. Once health drops to zero it swaps to the explosion,
 * which plays once and is then hidden.
 */
package com.game.soldier;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class EnemyFlowerBoss {
	/**
	 * Hits left; each bullet that lands takes one, so ten hits destroy the flower.
	 */
	private int health = 10;
    private AnimatedSprite mySprite,myExpSprite;
    private Random rd = new Random();
    /**
     * Set once health is at or below zero; update then skips all hit tests and spider spawns and
     * only waits for the explosion to end.
     */
    public boolean isDie;

    static private final long[] ANIMATED_FLOWER = new long[] { 200, 200, 200 };
    /**
     * Seven explosion frames; update hides the sprite as soon as tile 6 is reached, so the long
     * last frame is never held.
     */
    static private final long[] ANIMATED_EXP = new long[] { 75, 75, 75, 75, 75, 75, 7500 };

    private FinalMonster8 myBoss;
    private GameScreen2D myGameScreen;

    public EnemyFlowerBoss(FinalMonster8 pBoss,float pX,float pY,boolean isLeft)
    {
        myBoss = pBoss;
        mySprite = new AnimatedSprite(pX, pY,myBoss.flowerRegion,myBoss.myGameScreen.getEngine().getVertexBufferObjectManager());
        myBoss.myGameScreen.getScene().attachChild(mySprite);
        mySprite.animate(ANIMATED_FLOWER,0,2, true);
        mySprite.setFlippedVertical(!isLeft);
        // Built now and kept hidden, so dying only needs to move and show it.
        myExpSprite = new AnimatedSprite(pX, pY,myBoss.myGameScreen.explodeRegion,myBoss.myGameScreen.getEngine().getVertexBufferObjectManager());
        myBoss.myGameScreen.getScene().attachChild(myExpSprite);
        myExpSprite.setVisible(false);
        myGameScreen = myBoss.myGameScreen;
    }

    public void update()
    {
        if (!isDie)
        {
        	testCollideBullet();
        	testCollideMainCharacter();
            // nextInt(40) gives 0 to 39, so a spider spawns from the flower's center on about one
            // update in forty.
            if(rd.nextInt(40) == 1)
            {
            	myBoss.createSpider(getCenterX(),getCenterY());
            }
        }
        else
        {
            if (myExpSprite.isVisible())
            {
                // Stopping on frame 6 makes the looping explosion play only once.
                if (myExpSprite.getCurrentTileIndex() == 6)
                {
                    myExpSprite.stopAnimation();
                    myExpSprite.setVisible(false);
                }
            }
        }
    }

    /**
     * Zeroes health so the next update's bullet check marks the flower dead and starts the
     * explosion; it also runs a player contact test right away.
     */
    public void destroy()
    {
        health = 0;
        testCollideMainCharacter();
    }
    private void testCollideMainCharacter()
    {
        // Box overlap: centers are closer than the summed half sizes on both axes. This runs every
        // alive frame, so the player is hit on each frame they touch.
        if(Math.abs(getCenterX() - myGameScreen.mainCharacter.getCenterX()) < (getRadiusX() + myGameScreen.mainCharacter.getRadiusX()) &&
        		Math.abs(getCenterY() - myGameScreen.mainCharacter.getCenterY()) < (getRadiusY() + myGameScreen.mainCharacter.getRadiusY()))
        {
        	myGameScreen.mainCharacter.getCollision();
        }
    }
    private void testCollideBullet()
    {
        // Checks slots 0 to 9 of six bullet arrays. A hit hides the bullet so it cannot count
        // again next frame.
        for (int i = 0; i < 10;i++)
        {
            if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS1_Sprite[i]))
            {
            	myGameScreen.mainCharacter.bullet_MS1_Sprite[i].setVisible(false);
            }
            if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS2_Sprite[i]))
            {
            	myGameScreen.mainCharacter.bullet_MS2_Sprite[i].setVisible(false);
            }
            if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS3_Sprite[i]))
            {
            	myGameScreen.mainCharacter.bullet_MS3_Sprite[i].setVisible(false);
            }
            if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS4_Sprite[i]))
            {
            	myGameScreen.mainCharacter.bullet_MS4_Sprite[i].setVisible(false);
            }
            if (testBulletSprite(myGameScreen.mainCharacter.bullet_MS5_Sprite[i]))
            {
            	myGameScreen.mainCharacter.bullet_MS5_Sprite[i].setVisible(false);
            }
            if (testBulletSprite(myGameScreen.mainCharacter.bullet_R_Sprite[i]))
            {
            	myGameScreen.mainCharacter.bullet_R_Sprite[i].setVisible(false);
            }
        }
        testBulletF();
        // Checked after every bullet test, so several hits in one frame can finish the flower
        // together.
        if (health <= 0)
        {
            isDie = true;
            mySprite.setVisible(false);
            myExpSprite.setVisible(true);
            myExpSprite.setPosition(mySprite);
            myExpSprite.animate(ANIMATED_EXP,0,6,true);
            myGameScreen.soundExplode.play();
        }
    }
    private void testBulletF()
    {
        float angleStep = 0, x = 0, y = 0;
        for (int i = 0; i < 10; i++)
        {
            if (mySprite.isVisible())
            {
                if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isVisible())
                {
                    // Uses the bullet's frame index as an angle in 45-degree steps, negative
                    // unless flipped, and tests the point 24 pixels out from the bullet's center.
                    // For example, frame 2 unflipped gives -90 degrees: cos 0 and sin -1, so the
                    // point is 24 above center.
                    angleStep = -45;
                    if (myGameScreen.mainCharacter.bullet_F_Sprite[i].isFlippedHorizontal()) { angleStep = 45; }
                    x = myGameScreen.mainCharacter.bullet_F_Sprite[i].getX() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getWidth() / 2;
                    x += (float)(24 * Math.cos(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * angleStep * Math.PI / 180));
                    y = myGameScreen.mainCharacter.bullet_F_Sprite[i].getY() + myGameScreen.mainCharacter.bullet_F_Sprite[i].getHeight() / 2;
                    y += (float)(24 * Math.sin(myGameScreen.mainCharacter.bullet_F_Sprite[i].getCurrentTileIndex() * angleStep * Math.PI / 180));
                    // The point counts as a hit within 8 pixels of the flower's box, edges
                    // included.
                    if(Math.abs(getCenterX() - x) <= (getRadiusX() + 8)
                    && Math.abs(getCenterY() - y) <= (getRadiusY() + 8)) 
                    {
                        health--;
                        myGameScreen.mainCharacter.explodeBullet(x,y);
                        myGameScreen.mainCharacter.bullet_F_Sprite[i].setVisible(false);
                    }
                }
            }
        }
    }
    private boolean testBulletSprite(AnimatedSprite pSprite)
    {
        // Strict box overlap. Only visible bullets count, and nothing counts once the flower is
        // hidden. A hit costs one health and spawns a bullet explosion at the bullet's center.
        if ((pSprite.isVisible()) && (mySprite.isVisible()) &&
        		(Math.abs((pSprite.getX() + pSprite.getWidth() / 2) - getCenterX()) < (getRadiusX() + pSprite.getWidth() / 2)) &&
        		(Math.abs((pSprite.getY() + pSprite.getHeight() / 2) - getCenterY()) < (getRadiusY() + pSprite.getHeight() / 2)))
        {
            health--;
            myGameScreen.mainCharacter.explodeBullet(pSprite.getX() + pSprite.getWidth() / 2,pSprite.getY() + pSprite.getHeight() / 2);
            return true;
        }
        return false;
    }
    private float getRadiusX()
    {
        return mySprite.getWidth() / 2;
    }
    private float getRadiusY()
    {
        return mySprite.getHeight() / 2;
    }
    private float getCenterX()
    {
        return mySprite.getX() + mySprite.getWidth() / 2;
    }
    private float getCenterY()
    {
        return mySprite.getY() + mySprite.getHeight() / 2;
    }
}
