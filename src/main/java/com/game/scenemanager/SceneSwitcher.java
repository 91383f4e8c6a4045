package com.game.scenemanager;

import com.game.soldier.MainGame;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;

/**
 * Shows the loading scene at once, then, on the next engine update, loads the next scene's
 * resources and scene, sets it on the engine, unloads the loading scene and ends the loading
 * state (MainGame.isLoading) that every caller sets before it switches.
 */
public class SceneSwitcher {

	public static void switchScene(final MainGame pGame, final IScenePattern pNext, final Scene pLoadingScene,
			final IScenePattern pLoading, final boolean pUnloadLoading) {
		final Engine engine = pGame.getEngine();
		engine.setScene(pLoadingScene);
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				pNext.onLoadResources(pGame);
				engine.setScene(pNext.onLoadScene(pGame));
				if (pUnloadLoading && pLoading != null) {
					pLoading.onUnloadResoures(pGame);
				}
				MainGame.isLoading = false;
			}
		});
	}
}
