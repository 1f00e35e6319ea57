/*
 * Stand-in for the iFlytek speech SDK's error (only the members this project calls).
 */
package com.iflytek.cloud;

public class SpeechError {

	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + " (error code " + code + ")" : description;
	}
}
