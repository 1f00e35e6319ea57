/*
 * Serializable record of one partner login: member id, timestamp, hash and user name, each a plain
 * string that the setters store without checks.
 */
package com.pritalio.platform.efdlogin.common.bean;

import java.io.Serializable;

/**
 * A login record read from the partner app's content provider.
 */
public class EfdData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberId;
	/**
	 * Held as a string, unlike the Long timestamps of the login beans.
	 */
	private String timestamp;
	private String hash;
	private String userName;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
