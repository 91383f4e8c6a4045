// Stand-in for AndEngine's BaseAudioEntity (not the real library), written from the game's callers:
// the playback state that Sound and Music keep (nothing is heard); use after release fails.
package org.andengine.audio;

public abstract class BaseAudioEntity {
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;
	private float mVolume = 1;
	private boolean mReleased;

	public void play() {
		assertNotReleased();
		mPlaying = true;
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
			throw new IllegalStateException(getClass().getSimpleName() + " was released");
		}
	}
}
