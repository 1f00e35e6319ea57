/*
 * Fetches the button status from the server. It calls the base method first and returns null if
 * parameters is still null afterwards. Otherwise it builds the request pairs, sends them to
 * invite_getBtnStatus.shtml and passes the response through EfunJSONUtil.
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
 * 取得按鈕狀態
 */
public class FWGetBtnStatusImpl extends FWBaseDao {

	@Override
	public String getBtnStatus() throws EfunException {
		super.getBtnStatus();
		// parameters is checked only after the base call has run, and a null here ends the request
		// with null rather than an exception.
		if (parameters == null) {
			return null;
		}
		
		PritalioLogUtil.logD(parameters.toString());

		// build request params
		List<NameValuePair> valuePairs = FWParamsBuilder.buildGetBtnStatus(parameters);
		if (valuePairs == null) {
			return null;
		}

		// do request
		String response = doRequest("invite_getBtnStatus.shtml", valuePairs);

		// response
		return EfunJSONUtil.efunTransformToJSONStr(response);
	}

}
