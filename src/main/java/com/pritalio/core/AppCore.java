/*
 * Keeps one application-wide object, created from the first Context given; later calls ignore
 * their Context. Language, game code and app key are read from EfunResConfiguration on every call,
 * while the version name is read once at construction.
 */
package com.pritalio.core;

import android.content.Context;

import com.pritalio.core.res.EfunResConfiguration;

/**
 * The SDK's application-wide values. getInstance(Context) initialises it (PritalioPlatform.init
 * does); getInstance() returns null before that.
 */
public class AppCore {

	private static AppCore instance;

	Context context;
	private String versionName;

	private AppCore(Context context) {
		// Prefers the application context, so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		try {
			versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A failed package lookup leaves an empty version instead of failing construction.
			versionName = "";
		}
	}

	public static synchronized AppCore getInstance(Context context) {
		if (instance == null) {
			instance = new AppCore(context);
		}
		return instance;
	}

	public static AppCore getInstance() {
		return instance;
	}

	public String getLanguage() {
		return EfunResConfiguration.getLanguage(context);
	}

	public String getVersionName() {
		return versionName == null ? "" : versionName;
	}

	public String getGameCode() {
		return EfunResConfiguration.getGameCode(context);
	}

	public String getAppKey() {
		return EfunResConfiguration.getAppKey(context);
	}
}
