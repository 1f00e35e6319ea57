/*
 * Logs in through third_efunLoginSID.shtml using pairs from buildEfunLogin, and returns the reply
 * after efunTransformToJSONStr.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

public class PritalioEfunLoginImpl extends EfunBaseLoginDao {

	@Override
	public String efunLogin() throws EfunException {
		super.efunLogin();
		if (parameters == null) {
			return null;
		}
		PritalioLogUtil.logD(parameters.toString());
		// There is no checkUserAndPwd gate here: any non-null parameters go straight to
		// buildEfunLogin.
		List<NameValuePair> urlParams = EfunParamsBuilder.buildEfunLogin(parameters);
		if (urlParams == null) {
			return null;
		}
		return EfunJSONUtil.efunTransformToJSONStr(doRequest("third_efunLoginSID.shtml", urlParams));
	}
}
