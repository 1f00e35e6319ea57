/*
 * Subclasses pass their DAO to this constructor, then add their own request fields to params and
 * set response in execute. The DAO holds this very bean, so fields a subclass sets after super()
 * still reach the request. The preferred and spare login URLs come from configuration.
 */
package com.pritalio.platform.login.comm.execute;

import android.content.Context;

import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.EfunLocalUtil;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.dao.impl.EfunBaseLoginDao;

/**
 * Shared part of the login commands: the request bean with the device and game fields, and the
 * DAO pointed at the platform's login addresses.
 */
public abstract class EfunLoginBaseCmd extends EfunCommand {

	private static final long serialVersionUID = 1L;

	protected final LoginParameters params = new LoginParameters();
	/**
	 * Marked transient, so a deserialized command comes back with a null dao and cannot execute;
	 * params and response are serialized.
	 */
	protected transient EfunBaseLoginDao dao;
	/**
	 * Null until a subclass's execute stores the DAO's answer.
	 */
	protected String response;

	protected EfunLoginBaseCmd(Context ctx, EfunBaseLoginDao dao) {
		params.setGameCode(EfunResConfiguration.getGameCode(ctx));
		params.setAppKey(EfunResConfiguration.getAppKey(ctx));
		params.setMac(EfunLocalUtil.getLocalMacAddress(ctx));
		params.setImei(EfunLocalUtil.getLocalImeiAddress(ctx));
		params.setAndroidId(EfunLocalUtil.getLocalAndroidId(ctx));
		params.setSystemVersion(EfunLocalUtil.getOsVersion());
		params.setDeviceType(EfunLocalUtil.getDeviceType());
		this.dao = dao;
		// Passes the bean itself, which the base DAO stores as given, so later setter calls on
		// params are seen by the DAO.
		dao.setParameters(params);
		dao.setPreferredUrl(EfunResConfiguration.getPlatformLoginPreferredUrl(ctx));
		dao.setSparedUrl(EfunResConfiguration.getPlatformLoginSpareUrl(ctx));
	}

	@Override
	public String getResponse() {
		return response;
	}
}
