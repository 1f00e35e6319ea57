/*
 * Fetches efunBindAccount.html with an empty parameter list and returns the reply as received,
 * with no JSON conversion and no parameters check.
 */
package com.pritalio.platform.login.comm.dao.impl;

import com.pritalio.core.exception.EfunException;

import java.util.LinkedList;

import org.apache.http.NameValuePair;

public class PritalioEfunBindHintTextImpl extends EfunBaseLoginDao {

	@Override
	public String efunBindHintText() throws EfunException {
		super.efunBindHintText();
		return doRequest("efunBindAccount.html", new LinkedList<NameValuePair>());
	}
}
