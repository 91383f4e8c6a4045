// Stand-in for Firebase Analytics (not the real SDK), written from the game's callers: each logged event goes to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics sInstance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(final Context pContext) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	public void logEvent(final String pName, final Bundle pParams) {
		final Map<String, Object> params = new TreeMap<String, Object>();
		if (pParams != null) {
			for (final String key : pParams.keySet()) {
				params.put(key, pParams.get(key));
			}
		}
		Log.i(TAG, "event " + pName + " " + params);
	}
}
