/*
 * Serializable bean with two roles. Its first group of fields carries the login result handed to
 * the game. The second group holds request inputs, which the login commands fill and
 * EfunParamsBuilder turns into form fields and a signed MD5 string. Every accessor but getIsNew
 * returns or stores the value unchanged.
 */
package com.pritalio.platform.login.comm.bean;

import java.io.Serializable;

/**
 * The login result handed to the game (code, message, sign, timestamp, userId, isNew), also the
 * request bean of the login DAOs.
 */
public class LoginParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Result fields start here; the request fields start at userName.
	 */
	private String code;
	private String message;
	/**
	 * Sent as the sign field of the Efun login but not included in that request's signature input.
	 */
	private String sign;
	/**
	 * Does double duty: when it is set, EfunParamsBuilder sends and signs this value; when it is
	 * null, the builder uses the current time in milliseconds.
	 */
	private Long timestamp;
	/**
	 * Checked for null by EfunBaseLoginDao.checkEfunUserId; in the bind-third request, a null
	 * value is concatenated as the text null.
	 */
	private Long userId;
	/**
	 * Boxed so that an absent value can be told apart; the getter maps null to 0.
	 */
	private Long isNew;

	private String userName;
	/**
	 * Also holds the old password for the change-password request, with newPassword holding the
	 * new one.
	 */
	private String password;
	private String newPassword;
	private String email;
	/**
	 * Part of the signed string in the Efun login, bind, third-platform and had-bind requests.
	 */
	private String thirdPlateId;
	private String thirdPlate;
	/**
	 * Read only by buildThirdPlat2, which appends it unsigned.
	 */
	private String businessId;
	/**
	 * loginType and deviceId are sent only by the Efun login request.
	 */
	private String loginType;
	private String deviceId;
	private String platForm;
	private String advertisersName;
	private String partner;
	private String gameCode;
	/**
	 * First part of the MD5 input of every request, and never sent as a field itself.
	 */
	private String appKey;
	private String mac;
	private String imei;
	private String androidId;
	private String systemVersion;
	private String deviceType;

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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/** 1 for an account the server just created; 0 when the server sent none. */
	public long getIsNew() {
		// The null check is needed because auto-unboxing a null Long would throw
		// NullPointerException.
		return isNew == null ? 0 : isNew;
	}

	public void setIsNew(Long isNew) {
		this.isNew = isNew;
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

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getThirdPlateId() {
		return thirdPlateId;
	}

	public void setThirdPlateId(String thirdPlateId) {
		this.thirdPlateId = thirdPlateId;
	}

	public String getThirdPlate() {
		return thirdPlate;
	}

	public void setThirdPlate(String thirdPlate) {
		this.thirdPlate = thirdPlate;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	public String getAdvertisersName() {
		return advertisersName;
	}

	public void setAdvertisersName(String advertisersName) {
		this.advertisersName = advertisersName;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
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

	@Override
	public String toString() {
		// Leaves out password, newPassword, sign, appKey, timestamp and the device fields, so
		// printing this object shows none of them.
		return "LoginParameters [code=" + code + ", message=" + message + ", userId=" + userId + ", isNew=" + isNew
				+ ", userName=" + userName + ", email=" + email + ", thirdPlate=" + thirdPlate + ", thirdPlateId="
				+ thirdPlateId + ", gameCode=" + gameCode + "]";
	}
}
