/*
 * Gathers the game code, app key, app version and both login addresses at construction, on the
 * calling thread. execute() then hands them to a fresh status data-access object and keeps its
 * answer for getResponse().
 */
package com.pritalio.fw.execute;

import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.fw.bean.FWReqParams;
import com.pritalio.fw.dao.impl.FWGetBtnStatusImpl;

/**
 * Asks the platform server (the login addresses) which float items are on.
 */
public class PritalioGetFloatBtnStatueCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;

	private final FWReqParams params = new FWReqParams();
	private final String preferredUrl;
	private final String spareUrl;
	private String response;

	public PritalioGetFloatBtnStatueCmd(Context context) {
		// Resources are read here rather than in execute(), so the worker thread needs no Context.
		params.setGameCode(EfunResConfiguration.getGameCode(context));
		params.setAppKey(EfunResConfiguration.getAppKey(context));
		params.setVersionName(AppCore.getInstance(context).getVersionName());
		preferredUrl = EfunResConfiguration.getPlatformLoginPreferredUrl(context);
		spareUrl = EfunResConfiguration.getPlatformLoginSpareUrl(context);
	}

	@Override
	public void execute() throws Exception {
		FWGetBtnStatusImpl dao = new FWGetBtnStatusImpl();
		dao.setParameters(params);
		dao.setPreferredUrl(preferredUrl);
		dao.setSparedUrl(spareUrl);
		// An EfunException from this call propagates; EfunCommandExecute logs it, and response
		// stays null.
		response = dao.getBtnStatus();
	}

	@Override
	public String getResponse() {
		return response;
	}
}
