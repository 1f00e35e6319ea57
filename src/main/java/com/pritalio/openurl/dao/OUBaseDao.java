/*
 * Base for URL-fetching data access objects: holds a preferred and a spare base URL plus the
 * request parameters. doRequest posts to the preferred address and retries the spare one only when
 * the first answer is empty. Subclasses override getAllURL, which here returns null, to build
 * their fields and call doRequest.
 */
package com.pritalio.openurl.dao;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.http.EfunHttpUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.openurl.bean.OUReqParams;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class OUBaseDao {
	
	protected OUReqParams parameters = null;
	protected String preferredUrl = null;
	protected String sparedUrl = null;
	
	/**
	 * The suffix is appended as is, so a base URL must already end with a slash when the suffix
	 * does not start with one; an empty string is returned when neither base is set.
	 */
	public String doRequest(String preffix, List<NameValuePair> requestParams) {
		String ret = "";
		if(EfunStringUtil.isNotEmpty(preferredUrl)) {
			String url = preferredUrl + preffix;
			PritalioLogUtil.logD("preferredUrl:" + url);
			PritalioLogUtil.logD("requestParams:" + requestParams);
			ret = EfunHttpUtil.efunExecutePostRequest(url, requestParams);
			
			PritalioLogUtil.logD("preferredUrl response:: " + ret);	
		}
		
		// Empty covers an unset preferred base as well as an empty reply.
		if(EfunStringUtil.isEmpty(ret)){
			if(EfunStringUtil.isNotEmpty(sparedUrl)){
				String url = sparedUrl + preffix;
				
				PritalioLogUtil.logD("sparedUrl:" + url);
				PritalioLogUtil.logD("requestParams:" + requestParams);
				ret = EfunHttpUtil.efunExecutePostRequest(url, requestParams);
				PritalioLogUtil.logD("preferredUrl response:: " + ret);	
			}
		}
		
		
		return ret;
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

	public OUReqParams getParameters() {
		return parameters;
	}

	public void setParameters(OUReqParams parameters) {
		this.parameters = parameters;
	}

	public String getAllURL() throws EfunException {
		return null;
	}
	
}
