/*
 * Holds the game code, version name, app key and server code for the float window requests. The
 * commands fill it from resources and the app version before the data-access object reads it.
 */
package com.pritalio.fw.bean;

import java.io.Serializable;

/**
 * The float window requests' parameters.
 */
public class FWReqParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameCode;
	private String versionName;
	private String appKey;
	private String serverCode;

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

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	@Override
	public String toString() {
		// The app key is left out of this string, so logging the object does not print it.
		return "FWReqParams [gameCode=" + gameCode + ", versionName=" + versionName + ", serverCode=" + serverCode + "]";
	}
}
