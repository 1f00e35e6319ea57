/*
 * Parses the float-button status answer from JSON into strings: a code, a message, an overall
 * status and one flag for each item (announce, share, exchange, question).
 */
package com.pritalio.fw.bean;

import org.json.JSONObject;

/**
 * Which float items the server turns on. The code is "" when the answer is empty or not JSON.
 */
public class FWGettBtnStatusResParams {

	private String code = "";
	private String message;
	private String status;
	private String announce;
	private String share;
	private String exchange;
	private String question;

	public FWGettBtnStatusResParams(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// optString gives "" for a missing key. A null or unparsable response leaves the other
			// fields null and resets code to "", so a non-empty code shows the rest were read.
			code = json.optString("code", "");
			message = json.optString("message");
			status = json.optString("status");
			announce = json.optString("announce");
			share = json.optString("share");
			exchange = json.optString("exchange");
			question = json.optString("question");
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

	public String getStatus() {
		return status;
	}

	public String getAnnounce() {
		return announce;
	}

	public String getShare() {
		return share;
	}

	public String getExchange() {
		return exchange;
	}

	public String getQuestion() {
		return question;
	}
}
