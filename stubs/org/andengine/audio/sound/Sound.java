// Stand-in for AndEngine's Sound (not the real library), written from the game's callers: a sound
// keeps its playback state (nothing is heard).
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
	Sound() {
	}
}
