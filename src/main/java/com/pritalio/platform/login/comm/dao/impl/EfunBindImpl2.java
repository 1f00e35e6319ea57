/*
 * Account-binding request that reuses buildBind and the checkUserAndPwd gate but targets
 * third_accountBind.shtml. Null parameters or a null pair list return null before any request.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

public class EfunBindImpl2 extends EfunBaseLoginDao {

	@Override
	public String pritalioBind() throws EfunException {
		super.pritalioBind();
		if (parameters == null) {
			return null;
		}
		PritalioLogUtil.logD(parameters.toString());
		if (checkUserAndPwd(parameters) != null) {
			return checkUserAndPwd(parameters);
		}
		List<NameValuePair> urlParams = EfunParamsBuilder.buildBind(parameters);
		if (urlParams == null) {
			return null;
		}
		// The server reply goes through efunTransformToJSONStr before it reaches the caller.
		return EfunJSONUtil.efunTransformToJSONStr(doRequest("third_accountBind.shtml", urlParams));
	}
}
