// Stand-in for AndEngine's Music (not the real library), written from the game's callers: a music
// keeps its playback state (nothing is heard).
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	Music() {
	}
}
