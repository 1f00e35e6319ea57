/*
 * Requests the button URL list for the configured game by sending game code, version name and
 * current language through the base class fallback, and returns the reply after the JSON helper.
 */
package com.pritalio.openurl.dao.impl;

import com.pritalio.core.AppCore;
import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.openurl.dao.OUBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PritalioGetAllOpenURLImpl extends OUBaseDao{

	@Override
	public String getAllURL() throws EfunException {
		super.getAllURL();
		String res = null;
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// parameters must be set before this call, since it is dereferenced here.
		requestParams.add(new BasicNameValuePair("gameCode", parameters.getGameCode()));
		requestParams.add(new BasicNameValuePair("version", parameters.getVersionName()));
		AppCore appCore = AppCore.getInstance();
		requestParams.add(new BasicNameValuePair("language", appCore.getLanguage()));
		res = doRequest("twgame/getBtnUrl.shtml", requestParams);
		res = EfunJSONUtil.efunTransformToJSONStr(res);
		return res;
	}
}
