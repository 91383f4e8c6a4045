package custominput.impl;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import custominput.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the key events of a view, which it makes focusable and focuses. It keeps which keys
 * are held, and the key events since the last getKeyEvents call. The back key is left to the
 * activity.
 */
public class KeyboardHandler implements OnKeyListener {
	private final boolean[] pressedKeys = new boolean[KeyEvent.getMaxKeyCode() + 1];
	private final List<Input.KeyEvent> keyEventsBuffer = new ArrayList<Input.KeyEvent>();

	public KeyboardHandler(View view) {
		view.setOnKeyListener(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE || keyCode < 0 || keyCode >= pressedKeys.length) {
			return false;
		}
		synchronized (this) {
			Input.KeyEvent keyEvent = new Input.KeyEvent();
			keyEvent.keyCode = keyCode;
			keyEvent.keyChar = (char) event.getUnicodeChar();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				keyEvent.type = Input.KeyEvent.KEY_DOWN;
				pressedKeys[keyCode] = true;
			} else {
				keyEvent.type = Input.KeyEvent.KEY_UP;
				pressedKeys[keyCode] = false;
			}
			keyEventsBuffer.add(keyEvent);
		}
		return keyCode != KeyEvent.KEYCODE_BACK;
	}

	public synchronized boolean isKeyPressed(int keyCode) {
		return keyCode >= 0 && keyCode < pressedKeys.length && pressedKeys[keyCode];
	}

	public synchronized List<Input.KeyEvent> getKeyEvents() {
		List<Input.KeyEvent> events = new ArrayList<Input.KeyEvent>(keyEventsBuffer);
		keyEventsBuffer.clear();
		return events;
	}
}
