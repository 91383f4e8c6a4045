/*
 * Implements Input for an Android View by passing both queries to a KeyboardHandler built on that
 * view in the constructor.
 */
package custominput.impl;

import android.view.View;

import custominput.Input;

import java.util.List;

public class AndroidInput implements Input{
	KeyboardHandler keyHandler;
	public AndroidInput(View view) {
        keyHandler = new KeyboardHandler(view);
	}

	@Override
	public boolean isKeyPressed(int keyCode) {
		return keyHandler.isKeyPressed(keyCode);
	}

	@Override
	public List<KeyEvent> getKeyEvents() {
		return keyHandler.getKeyEvents();
	}

}
