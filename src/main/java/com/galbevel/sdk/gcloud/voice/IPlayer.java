/*
 * Playback of a local audio file: set it up with initialize, drive it with play, pause, resume and
 * stop, and release it with destroy.
 */
package com.galbevel.sdk.gcloud.voice;

import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;

public interface IPlayer {

	boolean initialize();

	void destroy();

	void setListener(IPlayerListener listener);

	/** Plays the file; returns its length in milliseconds. */
	int play(String path);

	boolean pause();

	boolean resume();

	boolean stop();

	boolean reset();

	void setVolume(float left, float right);

	int getPlayPosition();

	boolean isPause();

	boolean isPlaying();
}
