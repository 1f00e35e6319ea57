/*
 * Callbacks reporting whether a download from a url succeeded or failed.
 */
package com.galbevel.sdk.gcloud.listener;

public interface IDownloaderListener {

	void onSuccess(String url, String filePath);

	void onFailed(String url, String msg);
}
