/*
 * A plain serializable holder for a web wallet order: user id, credit id, server code, role,
 * level, remark and app platform. All are strings that start null.
 */
package com.pritalio.googlepay.bean;

import java.io.Serializable;

/**
 * A web wallet order, handed to the wallet page.
 */
public class WebOrderBean implements Serializable {

	/**
	 * Declared explicitly so that serialized forms stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String creditId;
	private String serverCode;
	private String efunRole;
	private String efunLevel;
	private String remark;
	/**
	 * The name appPlatFrom is used as written in the field and its accessors. Renaming the field
	 * changes the serialized form.
	 */
	private String appPlatFrom;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	public String getEfunRole() {
		return efunRole;
	}

	public void setEfunRole(String efunRole) {
		this.efunRole = efunRole;
	}

	public String getEfunLevel() {
		return efunLevel;
	}

	public void setEfunLevel(String efunLevel) {
		this.efunLevel = efunLevel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAppPlatFrom() {
		return appPlatFrom;
	}

	public void setAppPlatFrom(String appPlatFrom) {
		this.appPlatFrom = appPlatFrom;
	}
}
