package com.game.soldier;

import java.lang.reflect.Field;

/** Test helpers: resets the game's static state between tests and reads private fields. */
public class TestState {

	public static void reset() {
		MainGame.isLoading = false;
		MainGame.isHasSimcard = false;
		MainGame.adsMode = MainGame.ADS_MODE_UNITYADS;
	}

	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
