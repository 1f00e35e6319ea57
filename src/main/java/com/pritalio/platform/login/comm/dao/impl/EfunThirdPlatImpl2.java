/*
 * Third-platform login-or-register call with the same checks as EfunThirdPlatImpl, but it builds
 * pairs with buildThirdPlat2 and calls third_thirdPlateLoginSID.shtml, converting the reply with
 * efunTransformToJSONStr.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.efun.EfunParamsBuilder;
import com.pritalio.platform.login.comm.utils.LoinStringUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class EfunThirdPlatImpl2 extends EfunBaseLoginDao {

	@Override
	public String efunThirdPlatLoginOrReg() throws EfunException {
		super.efunThirdPlatLoginOrReg();
		if (parameters == null) {
			return null;
		}
		PritalioLogUtil.logD(parameters.toString());
		// Only the third platform id is checked; when isEmpty reports it empty, emptyReturn's
		// value is returned without a request.
		if (LoinStringUtil.isEmpty(parameters.getThirdPlateId())) {
			return emptyReturn();
		}
		List<NameValuePair> urlParams = EfunParamsBuilder.buildThirdPlat2(parameters);
		if (urlParams == null) {
			return null;
		}
		return EfunJSONUtil.efunTransformToJSONStr(doRequest("third_thirdPlateLoginSID.shtml", urlParams));
	}
}
