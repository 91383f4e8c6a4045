// Stand-in for AndEngine's MusicManager (not the real library), written from the game's callers: the owner handed to MusicFactory; it holds nothing.
package org.andengine.audio.music;

public class MusicManager {
	public MusicManager() {
	}
}
