// Stand-in for AndEngine's PhysicsFactory (not the real library), written from the game's callers: fixtures and bodies from pixel sizes (32 px a metre).
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.shape.IAreaShape;

public final class PhysicsFactory {
	private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	private PhysicsFactory() {
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		return fixtureDef;
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = createFixtureDef(pDensity, pElasticity, pFriction);
		fixtureDef.isSensor = pSensor;
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	/** A box covering the shape (its top-left x/y, scaled size and rotation). */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		// AndEngine's version centres the body on the shape's scene centre coordinates, so the
		// shape's parents count. This stub adds half the unscaled size to the shape's own x/y, so
		// a shape under a moved parent gets a body away from where it shows in the scene.
		final Body body = createBoxBody(pPhysicsWorld, pShape.getX() + pShape.getWidth() / 2, pShape.getY() + pShape.getHeight() / 2, pShape.getWidthScaled(), pShape.getHeightScaled(), pBodyType, pFixtureDef);
		body.setTransform(body.getPosition(), (float) Math.toRadians(pShape.getRotation()));
		return body;
	}

	/** A box centred on (pCenterX, pCenterY), all in pixels. */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pWidth, final float pHeight, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final PolygonShape shape = new PolygonShape();
		shape.setAsBox(pWidth / 2 / RATIO, pHeight / 2 / RATIO);
		return createBody(pPhysicsWorld, pCenterX, pCenterY, pBodyType, pFixtureDef, shape);
	}

	/** A circle centred on (pCenterX, pCenterY), all in pixels. */
	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRadius, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final CircleShape shape = new CircleShape();
		shape.setRadius(pRadius / RATIO);
		return createBody(pPhysicsWorld, pCenterX, pCenterY, pBodyType, pFixtureDef, shape);
	}

	/** A polygon at the shape's centre; the vertices are in metres around that centre. */
	public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pShape, final Vector2[] pVertices, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final PolygonShape shape = new PolygonShape();
		shape.set(pVertices);
		// As in createBoxBody, the centre comes from the shape's own x/y, while AndEngine uses the
		// shape's scene centre.
		return createBody(pPhysicsWorld, pShape.getX() + pShape.getWidth() / 2, pShape.getY() + pShape.getHeight() / 2, pBodyType, pFixtureDef, shape);
	}

	/** A static edge from (pX1, pY1) to (pX2, pY2) in pixels; the body sits at the midpoint. */
	public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final float pX1, final float pY1, final float pX2, final float pY2, final FixtureDef pFixtureDef) {
		final float centerX = (pX1 + pX2) / 2;
		final float centerY = (pY1 + pY2) / 2;
		final EdgeShape shape = new EdgeShape();
		shape.set((pX1 - centerX) / RATIO, (pY1 - centerY) / RATIO, (pX2 - centerX) / RATIO, (pY2 - centerY) / RATIO);
		return createBody(pPhysicsWorld, centerX, centerY, BodyType.StaticBody, pFixtureDef, shape);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final BodyType pBodyType, final FixtureDef pFixtureDef, final Shape pShape) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(pCenterX / RATIO, pCenterY / RATIO);
		final Body body = pPhysicsWorld.createBody(bodyDef);
		pFixtureDef.shape = pShape;
		body.createFixture(pFixtureDef);
		pFixtureDef.shape = null;
		pShape.dispose();
		return body;
	}
}
