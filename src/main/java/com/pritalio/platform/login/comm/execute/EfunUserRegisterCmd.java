/*
 * A command that copies user name, password, email and the advertiser, partner and platform fields
 * into the inherited params, then on execute keeps EfunRegisterImpl's register result as response.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.platform.login.comm.dao.impl.EfunRegisterImpl;

public class EfunUserRegisterCmd extends EfunLoginBaseCmd {

	private static final long serialVersionUID = 1L;

	public EfunUserRegisterCmd(Context ctx, String userName, String password, String email, String advertisersName, String partner, String platForm) {
		super(ctx, new EfunRegisterImpl());
		params.setUserName(userName);
		params.setPassword(password);
		params.setEmail(email);
		params.setAdvertisersName(advertisersName);
		params.setPartner(partner);
		params.setPlatForm(platForm);
	}

	@Override
	public void execute() throws Exception {
		// The DAO reads the params set in the constructor, so these fields must be filled before
		// execute runs.
		response = dao.efunRegister();
	}
}
