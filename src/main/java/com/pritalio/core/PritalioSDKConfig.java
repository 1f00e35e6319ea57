package com.pritalio.core;

import com.pritalio.core.res.EfunResConfiguration;

/**
 * SDK settings that have no Context at hand; they are read through the context AppCore keeps.
 */
public class PritalioSDKConfig {

	private static final PritalioSDKConfig instance = new PritalioSDKConfig();

	public static PritalioSDKConfig getInstance() {
		return instance;
	}

	/** The customer-service base URL (string efunCsPreferredUrl), ending with "/". */
	public String getCsPreferredUrl() {
		AppCore core = AppCore.getInstance();
		return core == null ? "" : EfunResConfiguration.getCsPreferredUrl(core.context);
	}
}
