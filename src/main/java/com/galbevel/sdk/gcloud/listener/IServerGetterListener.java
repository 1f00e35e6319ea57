/*
 * Callbacks reporting either a found server address or an error.
 */
package com.galbevel.sdk.gcloud.listener;

public interface IServerGetterListener {

	void onSuccess(String ip, int port);

	void onError(String error);
}
