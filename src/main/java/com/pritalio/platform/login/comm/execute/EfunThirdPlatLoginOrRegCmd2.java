/*
 * A command that copies a third-party platform id with the advertiser, partner, platform and
 * business fields into the params it inherits, then on execute asks EfunThirdPlatImpl2 for its
 * login-or-register result and keeps that as response.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.platform.login.comm.dao.impl.EfunThirdPlatImpl2;

public class EfunThirdPlatLoginOrRegCmd2 extends EfunLoginBaseCmd {

	private static final long serialVersionUID = 1L;

	public EfunThirdPlatLoginOrRegCmd2(Context ctx, String thirdPlateId, String advertisersName, String partner, String platForm, String thirdPlate, String businessId) {
		// The base constructor gets the DAO first, and the setters below write into the params it
		// holds.
		super(ctx, new EfunThirdPlatImpl2());
		params.setThirdPlateId(thirdPlateId);
		params.setAdvertisersName(advertisersName);
		params.setPartner(partner);
		params.setPlatForm(platForm);
		params.setThirdPlate(thirdPlate);
		params.setBusinessId(businessId);
	}

	@Override
	public void execute() throws Exception {
		// An exception from the DAO call leaves execute before response is assigned.
		response = dao.efunThirdPlatLoginOrReg();
	}
}
