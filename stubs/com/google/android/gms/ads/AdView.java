// Stand-in for Google Mobile Ads' banner view (not the real SDK), written from the game's callers: only its type is used.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(final Context pContext) {
		super(pContext);
	}
}
