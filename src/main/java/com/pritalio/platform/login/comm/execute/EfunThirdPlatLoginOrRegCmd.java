/*
 * Command that fills the third-party id, advertiser, partner, platform and third-party name into
 * the shared bean; execute stores the DAO's login-or-register answer for getResponse.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.platform.login.comm.dao.impl.EfunThirdPlatImpl;

public class EfunThirdPlatLoginOrRegCmd extends EfunLoginBaseCmd {

	private static final long serialVersionUID = 1L;

	public EfunThirdPlatLoginOrRegCmd(Context ctx, String thirdPlateId, String advertisersName, String partner, String platForm, String thirdPlate) {
		super(ctx, new EfunThirdPlatImpl());
		params.setThirdPlateId(thirdPlateId);
		params.setAdvertisersName(advertisersName);
		params.setPartner(partner);
		params.setPlatForm(platForm);
		params.setThirdPlate(thirdPlate);
	}

	@Override
	public void execute() throws Exception {
		// If EfunThirdPlatImpl did not override this method, the base DAO would answer null.
		response = dao.efunThirdPlatLoginOrReg();
	}
}
