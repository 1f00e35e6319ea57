/*
 * Command that carries an account with its old and new passwords; execute stores the DAO's
 * change-password answer.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.platform.login.comm.dao.impl.EfunChagePwdImpl;

public class EfunChangePasswordCmd extends EfunLoginBaseCmd {

	private static final long serialVersionUID = 1L;

	public EfunChangePasswordCmd(Context ctx, String userName, String oldPassword, String newPassword) {
		super(ctx, new EfunChagePwdImpl());
		params.setUserName(userName);
		// The old password goes in the password field, which EfunParamsBuilder's change-password
		// list sends as oldPwd.
		params.setPassword(oldPassword);
		params.setNewPassword(newPassword);
	}

	@Override
	public void execute() throws Exception {
		response = dao.efunChangePwd();
	}
}
