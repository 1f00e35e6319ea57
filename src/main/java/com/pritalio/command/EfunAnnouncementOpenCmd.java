/*
 * Builds a signed query that asks whether the game's announcement is open and runs it through
 * EfunAnnouncementImpl. The activity code and the fallback login URLs come from string resources
 * looked up by name. Version and language come from AppCore. URLs set by the caller are used as
 * given, with no path appended. execute replaces only an empty one with its resource default and
 * keeps the reply for getResponse.
 */
package com.pritalio.command;

import android.content.Context;

import com.pritalio.core.AppCore;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.network.EfunAnnouncement;
import com.pritalio.network.impl.EfunAnnouncementImpl;
import com.pritalio.tc.constant.ParamsConstant;

import java.util.HashMap;
import java.util.Map;

public class EfunAnnouncementOpenCmd extends EfunCommand implements
		ParamsConstant {
	private static final long serialVersionUID = 1L;
	private String preferedUrl;
	private String spareUrl;
	private Map<String, String> params;
	private String result;
	private Context con;

	public EfunAnnouncementOpenCmd(Context context) {
		this.con = context;
		String gameCode = EfunResConfiguration.getGameCode(context);
		String appKey = EfunResConfiguration.getAppKey(context);
		String timestamp = System.currentTimeMillis() + "";
		String activityCode = con.getResources().getString(
				EfunResourceUtil.findStringIdByName(con, "efunAnnouncementCode"));
		// Signed as an MD5 of appKey, timestamp, game code and activity code joined in that order.
		// No device identifiers are included in this request.
		String signature = EfunStringUtil.toMd5(appKey + timestamp + gameCode + activityCode, false);
		String shareVersionName = AppCore.getInstance(con).getVersionName();
		String currenLanguage = AppCore.getInstance(con).getLanguage();
		params = new HashMap<String, String>();
		params.put("signature", signature);
		params.put("timestamp", timestamp);
		params.put("gameCode", gameCode);
		params.put("activityCode", activityCode);
		params.put("versions", shareVersionName);
		params.put("language", currenLanguage);
		PritalioLogUtil.logI("params:" + params.toString());
	}

	@Override
	public void execute() throws Exception {
		if (params == null || params.isEmpty()) {
			return;
		}
		EfunAnnouncement imp = new EfunAnnouncementImpl();
		// Each URL gets its default separately, so a caller may override just one of them. The
		// defaults are written back into the fields.
		if(EfunStringUtil.isEmpty(getPreferedUrl())){
			preferedUrl = con.getResources().getString(
					EfunResourceUtil.findStringIdByName(con, "efunLoginPreferredUrl"));
		}
		if(EfunStringUtil.isEmpty(getSpareUrl())){
			spareUrl = con.getResources().getString(
					EfunResourceUtil.findStringIdByName(con, "efunLoginSpareUrl"));
		}
		PritalioLogUtil.logI("  preurl:" + preferedUrl + "   sraUrl:"+spareUrl);
		// The reply from the announcement check becomes the value that getResponse returns.
		result = imp.checkAnnouncementIsOpen(params, preferedUrl,spareUrl);
	}

	@Override
	public String getResponse() {
		return result;
	}

	public String getPreferedUrl() {
		return preferedUrl;
	}

	public void setPreferedUrl(String preferedUrl) {
		this.preferedUrl = preferedUrl;
	}

	public String getSpareUrl() {
		return spareUrl;
	}

	public void setSpareUrl(String spareUrl) {
		this.spareUrl = spareUrl;
	}

}
