// Stand-in for AndEngine's FillResolutionPolicy (not the real library), written from the game's callers.
// The camera is stretched over the whole view; Engine.onTouch maps touches that way.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
