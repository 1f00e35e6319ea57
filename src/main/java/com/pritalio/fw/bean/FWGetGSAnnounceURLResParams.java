package com.pritalio.fw.bean;

import org.json.JSONObject;

/**
 * The game server's announcement page. The code is "" when the answer is empty or not JSON.
 */
public class FWGetGSAnnounceURLResParams {

	private String code = "";
	private String message;
	private String url;

	public FWGetGSAnnounceURLResParams(String response) {
		try {
			JSONObject json = new JSONObject(response);
			code = json.optString("code", "");
			message = json.optString("message");
			url = json.optString("url");
		} catch (Exception e) {
			code = "";
		}
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
}
