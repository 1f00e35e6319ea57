package com.galbevel.sdk.gcloud.voice.listener;

public interface IRecorderListener {

	void onStart();

	/** The recording ended: its length and its .amr file. */
	void onStop(float seconds, String amrFilePath);

	void onError(String msg);

	void onTimeRemain(float seconds);

	void onTimeUp();

	/** The input level, 0 to 1. */
	void onVolume(double volume);
}
