package com.galbevel.sdk.gcloud.listener;

public interface IUploaderListener {

	/** The file at path was uploaded; url is where it can be downloaded. */
	void onSuccess(String path, String url);

	void onFailed(String path, String msg);
}
