/*
 * Command that puts the bind inputs (third-party id, account, password, email, platform,
 * advertiser, partner) into the shared bean and, on execute, stores the DAO's bind answer.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.platform.login.comm.dao.impl.EfunBindImpl2;

public class EfunBindCmd extends EfunLoginBaseCmd {

	private static final long serialVersionUID = 1L;

	public EfunBindCmd(Context ctx, String thirdPlateId, String userName, String password, String email, String thirdPlate, String platForm, String advertisersName, String partner) {
		super(ctx, new EfunBindImpl2());
		params.setThirdPlateId(thirdPlateId);
		params.setUserName(userName);
		params.setPassword(password);
		params.setEmail(email);
		params.setThirdPlate(thirdPlate);
		params.setPlatForm(platForm);
		params.setAdvertisersName(advertisersName);
		params.setPartner(partner);
	}

	@Override
	public void execute() throws Exception {
		// If EfunBindImpl2 did not override pritalioBind, the base DAO would answer null here.
		response = dao.pritalioBind();
	}
}
