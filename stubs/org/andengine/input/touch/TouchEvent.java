// Stand-in for AndEngine's TouchEvent (not the real library), written from the game's callers: a touch in scene coordinates.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
	public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;

	private final int mPointerID;
	private float mX;
	private float mY;
	private final int mAction;
	private final MotionEvent mMotionEvent;

	/**
	 * Events are built directly here; AndEngine's TouchEvent is pooled through its static obtain
	 * and recycle methods, which this stub lacks.
	 */
	public TouchEvent(final int pPointerID, final float pX, final float pY, final int pAction, final MotionEvent pMotionEvent) {
		mPointerID = pPointerID;
		mX = pX;
		mY = pY;
		mAction = pAction;
		mMotionEvent = pMotionEvent;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }

	public void set(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public int getAction() { return mAction; }
	public int getPointerID() { return mPointerID; }
	public MotionEvent getMotionEvent() { return mMotionEvent; }
	public boolean isActionDown() { return mAction == ACTION_DOWN; }
	public boolean isActionUp() { return mAction == ACTION_UP; }
	public boolean isActionCancel() { return mAction == ACTION_CANCEL; }
	public boolean isActionOutside() { return mAction == ACTION_OUTSIDE; }
}
