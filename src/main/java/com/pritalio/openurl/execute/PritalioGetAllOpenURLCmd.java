/*
 * Command that reads the game code, app version and the platform login URLs when it is built. On
 * execute it passes them to a DAO and keeps the DAO's answer for getResponse.
 */
package com.pritalio.openurl.execute;

import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.openurl.bean.OUReqParams;
import com.pritalio.openurl.dao.impl.PritalioGetAllOpenURLImpl;

/**
 * Asks the platform server (the login addresses) for the outside pages' URLs; the answer is a
 * JSON array of {type, url}.
 */
public class PritalioGetAllOpenURLCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;

	private final OUReqParams params = new OUReqParams();
	private final String preferredUrl;
	private final String spareUrl;
	private String response;

	/**
	 * Reads everything from the context up front, so execute needs no context.
	 */
	public PritalioGetAllOpenURLCmd(Context context) {
		params.setGameCode(EfunResConfiguration.getGameCode(context));
		params.setVersionName(AppCore.getInstance(context).getVersionName());
		preferredUrl = EfunResConfiguration.getPlatformLoginPreferredUrl(context);
		spareUrl = EfunResConfiguration.getPlatformLoginSpareUrl(context);
	}

	@Override
	public void execute() throws Exception {
		PritalioGetAllOpenURLImpl dao = new PritalioGetAllOpenURLImpl();
		dao.setParameters(params);
		dao.setPreferredUrl(preferredUrl);
		dao.setSparedUrl(spareUrl);
		// Until execute runs, response stays null; if the DAO throws, response keeps its earlier
		// value.
		response = dao.getAllURL();
	}

	@Override
	public String getResponse() {
		return response;
	}
}
