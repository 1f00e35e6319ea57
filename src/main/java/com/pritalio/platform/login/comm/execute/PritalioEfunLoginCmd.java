/*
 * A command that fills the inherited params from an open id, login type, device id, timestamp and
 * sign, plus advertiser and partner, then on execute keeps PritalioEfunLoginImpl's efunLogin
 * result as response.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.platform.login.comm.dao.impl.PritalioEfunLoginImpl;

public class PritalioEfunLoginCmd extends EfunLoginBaseCmd {

	private static final long serialVersionUID = 1L;

	public PritalioEfunLoginCmd(Context ctx, String openId, String loginType, String deviceId, String timestamp, String sign, String advertisersName, String partner) {
		super(ctx, new PritalioEfunLoginImpl());
		// The open id is stored in the thirdPlateId field.
		params.setThirdPlateId(openId);
		params.setLoginType(loginType);
		params.setDeviceId(deviceId);
		// Only an all-digit string becomes a Long: "123456" gives 123456, while null, "" or "12a"
		// set null. A digit string too long for a long still reaches Long.valueOf, which throws
		// NumberFormatException from this constructor.
		params.setTimestamp(timestamp != null && timestamp.matches("\\d+") ? Long.valueOf(timestamp) : null);
		params.setSign(sign);
		params.setAdvertisersName(advertisersName);
		params.setPartner(partner);
	}

	@Override
	public void execute() throws Exception {
		response = dao.efunLogin();
	}
}
