/*
 * A command that puts user name, password, advertiser and partner into the inherited params, fixes
 * the platform, and on execute keeps PritalioLoginImpl's pritalioLogin result as response.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.platform.login.comm.dao.impl.PritalioLoginImpl;

public class PritalioUserLoginCmd extends EfunLoginBaseCmd {

	private static final long serialVersionUID = 1L;

	public PritalioUserLoginCmd(Context ctx, String userName, String password, String advertisersName, String partner) {
		super(ctx, new PritalioLoginImpl());
		params.setUserName(userName);
		params.setPassword(password);
		params.setAdvertisersName(advertisersName);
		params.setPartner(partner);
		// Unlike the register command, the platform is not a parameter here: it is always
		// "android".
		params.setPlatForm("android");
	}

	@Override
	public void execute() throws Exception {
		response = dao.pritalioLogin();
	}
}
