/*
 * Contract for partner-account registration and login. Each method takes the request bean plus a
 * preferred and a spare URL and answers a string.
 */
package com.pritalio.platform.efdlogin.common.dao;

import com.pritalio.core.exception.EfunException;
import com.pritalio.platform.efdlogin.common.bean.EfdLoginParams;

public interface EfdUserDao {

	/**
	 * Only registration declares EfunException; loginByEFD declares none.
	 */
	String registerByEfd(EfdLoginParams params, String preferredUrl, String spareUrl) throws EfunException;

	String loginByEFD(EfdLoginParams loginParams, String preferredUrl, String spareUrl);
}
