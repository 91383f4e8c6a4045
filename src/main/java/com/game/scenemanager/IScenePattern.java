package com.game.scenemanager;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * What every scene of the game implements: its resources are loaded, then its scene is built, and
 * its resources are unloaded when it is left.
 */
public interface IScenePattern {

	public void onLoadResources(BaseGameActivity pContext);

	public Scene onLoadScene(BaseGameActivity pContext);

	public void onUnloadResoures(BaseGameActivity pContext);
}
