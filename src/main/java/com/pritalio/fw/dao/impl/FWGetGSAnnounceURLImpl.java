/*
 * Fetches the game-server announcement URL. It runs the base method, stops with null if parameters
 * is null, and otherwise builds gameCode, serverCode and language pairs. It sends them to
 * invite_getAnnounceUrl.shtml and returns the response converted by EfunJSONUtil.
 */
package com.pritalio.fw.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.fw.dao.FWBaseDao;
import com.pritalio.fw.util.FWParamsBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 取得公告URL
 */
public class FWGetGSAnnounceURLImpl extends FWBaseDao {

	@Override
	public String getGSAnnounceURL() throws EfunException {
		super.getGSAnnounceURL();
		// The null check comes after the base call, so whatever that call leaves in parameters
		// decides whether a request is sent.
		if (parameters == null) {
			return null;
		}
		
		PritalioLogUtil.logD(parameters.toString());

		// build request params
		List<NameValuePair> valuePairs = FWParamsBuilder.buildGetGSAnnounceURL(parameters);
		if (valuePairs == null) {
			return null;
		}

		// do request
		String response = doRequest("invite_getAnnounceUrl.shtml", valuePairs);

		// response
		return EfunJSONUtil.efunTransformToJSONStr(response);
	}

}
