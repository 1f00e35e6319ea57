/*
 * Sends the third_bindThird.shtml request through the pritalioBind override, with pairs built by
 * build_third_bindThird. It gates on checkEfunUserId rather than checkUserAndPwd and returns the
 * JSON-converted reply.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

public class EfunThirdAccountBindThirdAccountImpl extends EfunBaseLoginDao {

	@Override
	public String pritalioBind() throws EfunException {
		super.pritalioBind();
		if (parameters == null) {
			return null;
		}
		PritalioLogUtil.logD(parameters.toString());
		// A non-null checkEfunUserId result is returned as the response, so the request is
		// skipped.
		if (checkEfunUserId(parameters) != null) {
			return checkEfunUserId(parameters);
		}
		List<NameValuePair> urlParams = EfunParamsBuilder.build_third_bindThird(parameters);
		if (urlParams == null) {
			return null;
		}
		return EfunJSONUtil.efunTransformToJSONStr(doRequest("third_bindThird.shtml", urlParams));
	}

}
