package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.http.EfunHttpUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.platform.login.comm.bean.LoginParameters;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Base of the login DAOs: posts to the preferred address, then to the spare one when the answer is
 * empty. Each request method answers null here; the impls override the one they serve.
 */
public abstract class EfunBaseLoginDao {

	private static final String PARAMS_ERROR = "{\"message\":\"params error\",\"code\":\"params_error\"}";

	protected LoginParameters parameters = null;

	protected String preferredUrl = null;

	protected String sparedUrl = null;

	public String doRequest(String page, List<NameValuePair> params) {
		String result = "";
		if (EfunStringUtil.isNotEmpty(preferredUrl)) {
			result = post(preferredUrl, page, params);
		}
		if (EfunStringUtil.isEmpty(result) && EfunStringUtil.isNotEmpty(sparedUrl)) {
			result = post(sparedUrl, page, params);
		}
		return result;
	}

	private String post(String baseUrl, String page, List<NameValuePair> params) {
		String url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + page;
		PritalioLogUtil.logD("url:" + url + " requestParams:" + params);
		String result = EfunHttpUtil.efunExecutePostRequest(url, params);
		PritalioLogUtil.logD("response:: " + result);
		return result;
	}

	/** Null when both the account and the password are given, else the params error answer. */
	public String checkUserAndPwd(LoginParameters params) {
		if (EfunStringUtil.isEmpty(params.getUserName()) || EfunStringUtil.isEmpty(params.getPassword())) {
			return PARAMS_ERROR;
		}
		return null;
	}

	/** Null when the user id is given, else the params error answer. */
	public String checkEfunUserId(LoginParameters params) {
		return params.getUserId() == null ? PARAMS_ERROR : null;
	}

	public String emptyReturn() {
		return PARAMS_ERROR;
	}

	public void setParameters(LoginParameters parameters) {
		this.parameters = parameters;
	}

	public void setPreferredUrl(String preferredUrl) {
		this.preferredUrl = preferredUrl;
	}

	public void setSparedUrl(String sparedUrl) {
		this.sparedUrl = sparedUrl;
	}

	public String pritalioLogin() throws EfunException {
		return null;
	}

	public String efunLogin() throws EfunException {
		return null;
	}

	public String pritalioBind() throws EfunException {
		return null;
	}

	public String pritalioHadBind() throws EfunException {
		return null;
	}

	public String efunRegister() throws EfunException {
		return null;
	}

	public String efunChangePwd() throws EfunException {
		return null;
	}

	public String efunForgetPwdByEmail() throws EfunException {
		return null;
	}

	public String efunBindEmail() throws EfunException {
		return null;
	}

	public String efunThirdPlatLoginOrReg() throws EfunException {
		return null;
	}

	public String efunBindHintText() throws EfunException {
		return null;
	}
}
