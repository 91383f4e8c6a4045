// Stand-in for AndEngine's PhysicsConstants (not the real library), written from the game's callers.
package org.andengine.extension.physics.box2d;

public final class PhysicsConstants {
	/** Scene pixels per Box2D metre. */
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32;

	private PhysicsConstants() {
	}
}
