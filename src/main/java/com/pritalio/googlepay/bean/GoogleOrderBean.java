/*
 * A plain serializable holder for a Google pay order's user id, credit id, server code, remark and
 * role id. Every field starts null and is set one at a time.
 */
package com.pritalio.googlepay.bean;

import java.io.Serializable;

/**
 * A Google pay order: who buys which product (creditId) on which server.
 */
public class GoogleOrderBean implements Serializable {

	/**
	 * Declared explicitly so that serialized forms stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String creditId;
	private String serverCode;
	private String remark;
	private String roleId;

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
