package com.pritalio.socialnetwork.execute;

import android.content.Context;

/**
 * Exchanges a friend's recommend code for the role's reward (invite_exchangeRecommCode.shtml);
 * the answer's message says how it went.
 */
public class PritalioRecommCodeExchangeCmd extends PritalioGetFbLineInviteCmd {

	private static final long serialVersionUID = 1L;

	public PritalioRecommCodeExchangeCmd(Context context, String userId, String serverCode, String roleId, String recommCode) {
		super(context, userId, serverCode, roleId, "invite_exchangeRecommCode.shtml");
		params.put("recommCode", recommCode);
	}
}
