// Stand-in for AndEngine's RenderSurfaceView (not the real library), written from the game's callers.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.ui.activity.BaseGameActivity;

/** A plain view (nothing is drawn): it holds the key focus and hands its touches to the engine. */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	public void setRenderer(final Engine pEngine, final BaseGameActivity pRendererListener) {
		this.mEngine = pEngine;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.requestFocus();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		if (this.mEngine == null) {
			return super.onTouchEvent(pEvent);
		}
		this.mEngine.onTouch(this, pEvent);
		return true;
	}
}
