/*
 * Callbacks for speech-to-text, giving either the file's text or an error.
 */
package com.galbevel.sdk.gcloud.voice.listener;

public interface IConverterListener {

	void onError(String file, String errMsg);

	void onSuccess(String file, String result);
}
