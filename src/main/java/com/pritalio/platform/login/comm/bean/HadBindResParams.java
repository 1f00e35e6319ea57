/*
 * Serializable answer of the device-bound check: code, message, a Long timestamp and a user name,
 * held in plain fields with no checks.
 */
package com.pritalio.platform.login.comm.bean;

import java.io.Serializable;

/**
 * The answer of the "has this device bound an account" request.
 */
public class HadBindResParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String message;
	/**
	 * Boxed, so an absent timestamp stays null rather than 0.
	 */
	private Long timestamp;
	private String userName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
