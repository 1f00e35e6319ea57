/*
 * Command that carries an account and an email; execute stores the DAO's forgot-password-by-email
 * answer for getResponse.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.platform.login.comm.dao.impl.EfunForgetPwdImpl;

public class EfunForgetPasswordCmd extends EfunLoginBaseCmd {

	private static final long serialVersionUID = 1L;

	public EfunForgetPasswordCmd(Context ctx, String userName, String email) {
		super(ctx, new EfunForgetPwdImpl());
		params.setUserName(userName);
		params.setEmail(email);
	}

	@Override
	public void execute() throws Exception {
		response = dao.efunForgetPwdByEmail();
	}
}
