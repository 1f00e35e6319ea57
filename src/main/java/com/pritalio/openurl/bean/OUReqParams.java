/*
 * Serializable holder of the game code and version name that PritalioGetAllOpenURLCmd fills and
 * hands to its DAO as the request fields.
 */
package com.pritalio.openurl.bean;

import java.io.Serializable;

/**
 * The outside-page URLs request's parameters.
 */
public class OUReqParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameCode;
	private String versionName;

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
