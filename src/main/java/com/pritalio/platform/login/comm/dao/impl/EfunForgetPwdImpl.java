/*
 * Requests a password reset by email through standard_findPwdByEmail.shtml. It does not use
 * checkUserAndPwd; instead it gates on isAllEmpty over the user name and email.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;
import com.pritalio.platform.login.comm.utils.LoinStringUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class EfunForgetPwdImpl extends EfunBaseLoginDao {

	@Override
	public String efunForgetPwdByEmail() throws EfunException {
		super.efunForgetPwdByEmail();
		if (parameters == null) {
			return null;
		}
		PritalioLogUtil.logD(parameters.toString());
		// When isAllEmpty reports true for the user name and email, emptyReturn's value is
		// returned and no request is made.
		if (LoinStringUtil.isAllEmpty(parameters.getUserName(), parameters.getEmail())) {
			return emptyReturn();
		}
		List<NameValuePair> urlParams = EfunParamsBuilder.buildForgetPwd(parameters);
		if (urlParams == null) {
			return null;
		}
		return EfunJSONUtil.efunTransformToJSONStr(doRequest("standard_findPwdByEmail.shtml", urlParams));
	}
}
