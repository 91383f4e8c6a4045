// Stand-in for Google Mobile Ads' reward item (not the real SDK), written from the game's callers, which read nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
