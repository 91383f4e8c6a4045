// Stand-in for AndEngine's SoundManager (not the real library), written from the game's callers: the owner handed to SoundFactory; it holds nothing.
package org.andengine.audio.sound;

public class SoundManager {
	public SoundManager() {
	}
}
