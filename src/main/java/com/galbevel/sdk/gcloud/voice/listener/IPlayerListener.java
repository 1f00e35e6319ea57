/*
 * Callbacks for each playback state change, for completion and for errors.
 */
package com.galbevel.sdk.gcloud.voice.listener;

public interface IPlayerListener {

	void onError(String msg);

	void onStart();

	void onPause();

	void onResume();

	void onStop();

	void onCompleted();
}
