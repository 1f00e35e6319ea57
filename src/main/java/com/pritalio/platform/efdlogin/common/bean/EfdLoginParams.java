/*
 * Serializable bag of string fields that forms the request for the partner login and registration,
 * and is the argument type of both EfdUserDao methods. The setters store values as given, with no
 * validation or defaults, so any field left unset reads back as null.
 */
package com.pritalio.platform.efdlogin.common.bean;

import java.io.Serializable;

/**
 * The request of the partner (evatar) login and registration.
 */
public class EfdLoginParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Named loginid, separate from userName below; each has its own getter and setter.
	 */
	private String loginid;
	private String userName;
	/**
	 * Stored as given; like every field here, it is part of the bean's serialized form.
	 */
	private String password;
	/**
	 * Same name as an EfdData field, and likewise kept as a string.
	 */
	private String hash;
	/**
	 * A string, unlike the Long timestamp of LoginParameters.
	 */
	private String timestamp;
	/**
	 * These device fields, from imei down to androidId, have counterparts in LoginParameters,
	 * where EfunParamsBuilder sends them with each request.
	 */
	private String imei;
	private String serialID;
	private String mac;
	private String ip;
	private String systemVersion;
	private String deviceType;
	private String androidId;
	private String advertisersName;
	/**
	 * referrer has no counterpart field in LoginParameters.
	 */
	private String referrer;
	/**
	 * Separate from platForm below; the two are distinct fields with their own accessors.
	 */
	private String appPlatform;
	private String gameCode;
	private String partner;
	private String gameShortName;
	private String thirdPlate;
	private String platForm;
	/**
	 * In LoginParameters the field of this name leads the MD5 signature input; nothing in this
	 * bean uses it.
	 */
	private String appKey;

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSerialID() {
		return serialID;
	}

	public void setSerialID(String serialID) {
		this.serialID = serialID;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public String getAdvertisersName() {
		return advertisersName;
	}

	public void setAdvertisersName(String advertisersName) {
		this.advertisersName = advertisersName;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public String getAppPlatform() {
		return appPlatform;
	}

	public void setAppPlatform(String appPlatform) {
		this.appPlatform = appPlatform;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getGameShortName() {
		return gameShortName;
	}

	public void setGameShortName(String gameShortName) {
		this.gameShortName = gameShortName;
	}

	public String getThirdPlate() {
		return thirdPlate;
	}

	public void setThirdPlate(String thirdPlate) {
		this.thirdPlate = thirdPlate;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
