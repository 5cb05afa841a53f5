// Stand-in for the AndEngine engine (see README): a sound; play() marks it playing, no audio
// device is driven.
package org.andengine.audio.music;

public class Music {
	private boolean mPlaying;

	public Music(final MusicManager pMusicManager) {
	}

	public void play() {
		mPlaying = true;
	}

	public boolean isPlaying() {
		return mPlaying;
	}
}
