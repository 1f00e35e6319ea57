/*
 * Stand-in for a Facebook Graph API request (only the members this project calls). No network:
 * it answers "/me/picture" (the only path this project asks for) with the picture URL of the
 * token's user, in the Graph API's {"data":{"url":...}} form, on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken token;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	public void executeAsync() {
		JSONObject json = null;
		if (token != null && "/me/picture".equals(graphPath)) {
			try {
				String type = parameters.getString("type", "normal");
				json = new JSONObject().put("data", new JSONObject().put("url",
						"https://graph.facebook.com/" + token.getUserId() + "/picture?type=" + type));
			} catch (Exception e) {
				json = null;
			}
		}
		final GraphResponse response = new GraphResponse(json);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(response);
			}
		});
	}
}
