// Stand-in for AndEngine's ScreenOrientation (not the real library), written from the game's callers.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_SENSOR
}
