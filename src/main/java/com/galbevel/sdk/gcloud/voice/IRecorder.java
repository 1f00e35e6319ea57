/*
 * Recording: initialize with the source, rate, channel and format, set the save folder, time
 * limits and listener, then start and stop, and release with destroy.
 */
package com.galbevel.sdk.gcloud.voice;

import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;

public interface IRecorder {

	boolean initialize(int audioSource, int sampleRate, int channelConfig, int audioFormat);

	void destroy();

	boolean start();

	boolean stop();

	boolean reset();

	void cancel();

	double getAmplitude();

	boolean isRecording();

	/** The folder the recordings go to, ending with "/". */
	void setSavePath(String path);

	void setMaxTime(float max);

	void setMinTime(float min);

	void setListener(IRecorderListener listener);
}
