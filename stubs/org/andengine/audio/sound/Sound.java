// Stand-in for AndEngine's Sound (not the real library), written from the game's callers: keeps its
// playback state (nothing is heard); use after release fails.
package org.andengine.audio.sound;

public class Sound {
	private final SoundManager mSoundManager;
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;
	private float mVolume = 1;
	private boolean mReleased;

	Sound(final SoundManager pSoundManager) {
		mSoundManager = pSoundManager;
	}

	public SoundManager getSoundManager() { return mSoundManager; }

	public void play() {
		assertNotReleased();
		mPlaying = true;
		mPaused = false;
	}

	public void stop() {
		assertNotReleased();
		mPlaying = false;
		mPaused = false;
	}

	public void pause() {
		assertNotReleased();
		if (mPlaying) {
			mPlaying = false;
			mPaused = true;
		}
	}

	public void resume() {
		assertNotReleased();
		if (mPaused) {
			mPlaying = true;
			mPaused = false;
		}
	}

	public boolean isPlaying() { return mPlaying; }
	public boolean isPaused() { return mPaused; }
	public boolean isLooping() { return mLooping; }
	public float getVolume() { return mVolume; }
	public boolean isReleased() { return mReleased; }

	public void setLooping(final boolean pLooping) {
		assertNotReleased();
		mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		assertNotReleased();
		mVolume = pVolume;
	}

	public void release() {
		mPlaying = false;
		mPaused = false;
		mReleased = true;
	}

	private void assertNotReleased() {
		if (mReleased) {
			throw new IllegalStateException("The sound was released");
		}
	}
}
