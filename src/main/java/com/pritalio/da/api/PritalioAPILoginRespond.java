/*
 * Builds the request for role_loginReport.shtml on the preferred login address, passing credit id,
 * user id, server code and remark to url() as name/value pairs. Sending the request is left to
 * RestGetJson.
 */
package com.pritalio.da.api;

import android.content.Context;

import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.http.RestGetJson;

/**
 * Reports that a role entered the game (fire and forget).
 */
public class PritalioAPILoginRespond extends RestGetJson {

	/**
	 * These values are fixed at construction and read by getUrl.
	 */
	private final String creditId;
	private final String userId;
	private final String serverCode;
	private final String remark;

	public PritalioAPILoginRespond(Context context, String creditId, String userId, String serverCode, String remark) {
		super(context);
		this.creditId = creditId;
		this.userId = userId;
		this.serverCode = serverCode;
		this.remark = remark;
	}

	@Override
	protected String getUrl() {
		return url(EfunResConfiguration.getPlatformLoginPreferredUrl(ctx), "role_loginReport.shtml", "creditId", creditId,
				"userId", userId, "serverCode", serverCode, "remark", remark);
	}
}
