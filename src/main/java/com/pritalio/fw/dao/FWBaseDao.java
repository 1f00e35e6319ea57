/*
 * Base for data-access objects that post form parameters to a server with a fallback: doRequest
 * tries a preferred base address, then a spare one, joining each with the given path suffix.
 * Setters supply both addresses and the request parameters, and the two getters from the interface
 * return null unless overridden.
 */
package com.pritalio.fw.dao;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.http.EfunHttpUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.fw.bean.FWReqParams;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class FWBaseDao implements IFWBaseDao {

	protected FWReqParams parameters = null;

	/**
	 * 请求地址
	 */
	protected String preferredUrl = null;

	/**
	 * 备用请求地址
	 */
	protected String sparedUrl = null;

	/*
	 * 先请求首选地址，结果为空时再请求备用地址
	 */
	public String doRequest(String profixUrl, List<NameValuePair> params) {
		// Stays empty when neither address is set, so callers get an empty string.
		String result = "";

		if (EfunStringUtil.isNotEmpty(preferredUrl)) {
			// The suffix is joined in a local, so the stored address stays the same for the next call.
			String url = preferredUrl + profixUrl;
			PritalioLogUtil.logD("preferredUrl:" + url);
			PritalioLogUtil.logD("requestParams:" + params);
			result = EfunHttpUtil.efunExecutePostRequest(url, params);
			PritalioLogUtil.logD("preferredUrl response:: " + result);
		}
		// The spare address is tried only when the preferred one is unset or its reply is empty:
		// with preferred address P and suffix S, the post goes to P+S first, and only an empty
		// reply leads to a post to the spare address plus S.
		if (EfunStringUtil.isEmpty(result) && EfunStringUtil.isNotEmpty(sparedUrl)) {
			String url = sparedUrl + profixUrl;
			PritalioLogUtil.logD("sparedUrl:" + url);
			PritalioLogUtil.logD("requestParams:" + params);
			result = EfunHttpUtil.efunExecutePostRequest(url, params);
			PritalioLogUtil.logD("sparedUrl response:: " + result);
		}
		return result;
	}

	public FWReqParams getParameters() {
		return parameters;
	}

	public void setParameters(FWReqParams parameters) {
		this.parameters = parameters;
	}

	public String getPreferredUrl() {
		return preferredUrl;
	}

	public void setPreferredUrl(String preferredUrl) {
		this.preferredUrl = preferredUrl;
	}

	public String getSparedUrl() {
		return sparedUrl;
	}

	public void setSparedUrl(String sparedUrl) {
		this.sparedUrl = sparedUrl;
	}

	/**
	 * Returns null here; a subclass that doesn't override it gives callers null.
	 */
	@Override
	public String getBtnStatus() throws EfunException {
		return null;
	}

	@Override
	public String getGSAnnounceURL() throws EfunException {
		return null;
	}

}
