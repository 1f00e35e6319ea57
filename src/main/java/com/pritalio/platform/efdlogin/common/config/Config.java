package com.pritalio.platform.efdlogin.common.config;

import android.net.Uri;

public class Config {

	/** The partner app's provider of login records (memberId, timestamp, hash, username). */
	public static final Uri CONTENT_URI = Uri.parse("content://com.pritalio.efd.provider/login");
}
