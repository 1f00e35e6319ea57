/*
 * Sends an email-binding request to standard_bindEmail.shtml and returns the reply after
 * efunTransformToJSONStr. Null parameters or a null pair list from buildBindEmail yield null
 * without a request.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

public class EfunBindEmailImpl extends EfunBaseLoginDao {

	@Override
	public String efunBindEmail() throws EfunException {
		super.efunBindEmail();
		if (parameters == null) {
			return null;
		}
		PritalioLogUtil.logD(parameters.toString());
		// A non-null result from checkUserAndPwd is returned as the response, and no request is
		// sent.
		if (checkUserAndPwd(parameters) != null) {
			return checkUserAndPwd(parameters);
		}
		List<NameValuePair> urlParams = EfunParamsBuilder.buildBindEmail(parameters);
		if (urlParams == null) {
			return null;
		}
		return EfunJSONUtil.efunTransformToJSONStr(doRequest("standard_bindEmail.shtml", urlParams));
	}
}
