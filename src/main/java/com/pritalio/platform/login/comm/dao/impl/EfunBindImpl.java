/*
 * Deprecated account-binding request that runs parameters through checkUserAndPwd and builds form
 * pairs with buildBind. It sends them to standard_accountBind.shtml and returns the JSON-converted
 * reply.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;

import java.util.List;

import org.apache.http.NameValuePair;

@Deprecated
public class EfunBindImpl extends EfunBaseLoginDao {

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
		// EfunBindImpl2 builds the same pairs with buildBind but sends them to
		// third_accountBind.shtml instead.
		List<NameValuePair> urlParams = EfunParamsBuilder.buildBind(parameters);
		if (urlParams == null) {
			return null;
		}
		return EfunJSONUtil.efunTransformToJSONStr(doRequest("standard_accountBind.shtml", urlParams));
	}
}
