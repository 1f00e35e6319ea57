/*
 * Stand-in for a Facebook Graph API response (only the members this project calls).
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject json;

	GraphResponse(JSONObject json) {
		this.json = json;
	}

	/** The answer's JSON object; null when the request failed. */
	public JSONObject getJSONObject() {
		return json;
	}
}
