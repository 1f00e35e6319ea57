/*
 * Sends the third_unbindThird.shtml request with pairs from build_third_unbindThird and returns
 * the reply after efunTransformToJSONStr. Its flow matches the bind-third class apart from the
 * builder and the endpoint: the superclass's pritalioBind runs first, and null parameters or a
 * null pair list return null.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

public class EfunThirdAccountUnbindThirdAccountImpl extends EfunBaseLoginDao {

	/**
	 * Unbinding is reached through the pritalioBind override. checkEfunUserId gates it, and a
	 * non-null result is returned without a request.
	 */
	@Override
	public String pritalioBind() throws EfunException {
		super.pritalioBind();
		if (parameters == null) {
			return null;
		}
		PritalioLogUtil.logD(parameters.toString());
		if (checkEfunUserId(parameters) != null) {
			return checkEfunUserId(parameters);
		}
		List<NameValuePair> urlParams = EfunParamsBuilder.build_third_unbindThird(parameters);
		if (urlParams == null) {
			return null;
		}
		return EfunJSONUtil.efunTransformToJSONStr(doRequest("third_unbindThird.shtml", urlParams));
	}

}
