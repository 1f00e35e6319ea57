/*
 * Queries third_hasBind8888.shtml with pairs from buildHadBind and returns the raw reply string
 * without efunTransformToJSONStr.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

public class PritalioHadBindImpl extends EfunBaseLoginDao {

	@Override
	public String pritalioHadBind() throws EfunException {
		// This override runs the superclass's efunLogin hook before it reads parameters.
		super.efunLogin();
		if (parameters == null) {
			return null;
		}
		PritalioLogUtil.logD(parameters.toString());
		List<NameValuePair> urlParams = EfunParamsBuilder.buildHadBind(parameters);
		if (urlParams == null) {
			return null;
		}
		return doRequest("third_hasBind8888.shtml", urlParams);
	}
}
