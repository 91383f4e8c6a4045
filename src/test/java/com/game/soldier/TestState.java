package com.game.soldier;

import java.lang.reflect.Field;

/** Test helpers: resets the game's static state between tests, reads and sets private fields and calls private methods. */
public class TestState {

	public static void reset() {
		MainGame.isLoading = false;
		MainGame.isHasSimcard = false;
		MainGame.adsMode = MainGame.ADS_MODE_UNITYADS;
	}

	public static Object field(Object owner, String name) throws Exception {
		return declared(owner, name).get(owner);
	}

	/** Calls a method of the game's object by name, as the object's own update does. */
	public static Object call(Object owner, String name) throws Exception {
		java.lang.reflect.Method method = owner.getClass().getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		declared(owner, name).set(owner, value);
	}

	private static Field declared(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
