/*
 * Static helpers: a check for any connected network and a prefix for asset paths that depends on
 * MainGame's graphic mode.
 */
package com.game.soldier;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class GameUtils {
	public static boolean isVietNam = false;

	/**
	 * Lollipop and later walk getAllNetworks, skipping null NetworkInfo; older versions scan
	 * getAllNetworkInfo for state CONNECTED. Both return true on the first match and false if none
	 * match.
	 */
	public static boolean isConnected(Context context) {

		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network[] allNetworks = connectivityManager.getAllNetworks();
			for (Network network : allNetworks) {
				NetworkInfo networkInfo = connectivityManager
						.getNetworkInfo(network);
				if (networkInfo != null && networkInfo.isConnected()) {
					isConnected = true;
					break;
				}
			}

		} else {
			NetworkInfo[] allNetworkInfo = connectivityManager
					.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				for (NetworkInfo networkInfo : allNetworkInfo) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
						break;
					}
				}
			}

		}
		return isConnected;
	}
	
	/**
	 * Example: "character/" becomes "ORIGINAL/character/" when GRAPHIC_MODE equals
	 * GRAPHIC_MODE_ORIGINAL; otherwise the path is returned unchanged.
	 */
	public static String getAssetBasePathByMode(String pAssetBasePath) {
		String result = pAssetBasePath;
		if (MainGame.GRAPHIC_MODE == MainGame.GRAPHIC_MODE_ORIGINAL) {
			result = "ORIGINAL/" + pAssetBasePath;
		}
		return result;
	}
}
