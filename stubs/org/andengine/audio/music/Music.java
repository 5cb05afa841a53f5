// Stand-in for the AndEngine engine (see README): a sound; play() marks it playing and release()
// released, no audio device is driven.
package org.andengine.audio.music;

public class Music {
	private boolean mPlaying;
	private boolean mReleased;

	public Music(final MusicManager pMusicManager) {
	}

	public void play() {
		mPlaying = true;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void release() {
		mPlaying = false;
		mReleased = true;
	}

	public boolean isReleased() {
		return mReleased;
	}
}
