/*
 * The constructor builds a signed parameter map for one server page and derives preferred and
 * spare URLs for it. execute posts the map through doEfunTcUiRequest with both URLs and keeps the
 * raw answer, which getResponse returns and which is null until execute has run. A subclass picks
 * another page through the protected constructor and may add entries to params afterwards, before
 * execute.
 */
package com.pritalio.socialnetwork.execute;

import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.network.EfunTcUiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the platform server for a role's share and invite rewards (invite_getFbLineInvite.shtml).
 */
public class PritalioGetFbLineInviteCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Protected so a subclass such as the recommend-code exchange can add its own keys after
	 * super() has filled the common ones.
	 */
	protected final Map<String, String> params = new HashMap<String, String>();
	private final String preferredUrl;
	private final String spareUrl;
	private String response;

	public PritalioGetFbLineInviteCmd(Context context, String userId, String serverCode, String roleId) {
		this(context, userId, serverCode, roleId, "invite_getFbLineInvite.shtml");
	}

	/** A request of the invite pages about the role: the game, the role and a signature. */
	protected PritalioGetFbLineInviteCmd(Context context, String userId, String serverCode, String roleId, String page) {
		String gameCode = EfunResConfiguration.getGameCode(context);
		// Milliseconds as text; the same string is both sent and signed, so the server can
		// recompute the sign.
		String timestamp = System.currentTimeMillis() + "";
		params.put("gameCode", gameCode);
		params.put("userId", userId);
		params.put("serverCode", serverCode);
		params.put("roleId", roleId);
		params.put("language", AppCore.getInstance(context).getLanguage());
		params.put("timestamp", timestamp);
		// Sign = MD5 of appKey + gameCode + userId + timestamp concatenated. For key "k", game
		// "g", user "u" and time "100", it hashes "kgu100". serverCode, roleId and language are
		// not signed.
		params.put("sign", EfunStringUtil.toMd5(EfunResConfiguration.getAppKey(context) + gameCode + userId + timestamp, false));
		preferredUrl = EfunResConfiguration.getPlatformLoginPreferredUrl(context) + page;
		// Both URLs end in the same page, so the spare host serves the same request.
		spareUrl = EfunResConfiguration.getPlatformLoginSpareUrl(context) + page;
	}

	@Override
	public void execute() throws Exception {
		// The request blocks, so this must run where blocking is allowed, as in the command's task
		// runner.
		response = EfunTcUiRequest.doEfunTcUiRequest(params, preferredUrl, spareUrl);
	}

	@Override
	public String getResponse() {
		return response;
	}
}
