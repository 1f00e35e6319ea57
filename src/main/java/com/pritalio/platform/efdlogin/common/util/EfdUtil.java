/*
 * Reads login records left on the device and stored advertising attribution strings. getEfdData
 * queries a content provider and copies each row's memberId, timestamp, hash and username into an
 * EfdData. The three take methods each read one key from a private SharedPreferences file, using
 * the caller's value as the fallback.
 */
package com.pritalio.platform.efdlogin.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.platform.efdlogin.common.bean.EfdData;
import com.pritalio.platform.efdlogin.common.config.Config;

public class EfdUtil {

	/**
	 * Name of the SharedPreferences file read by the take methods, not the content provider
	 * queried by getEfdData.
	 */
	private static final String EFUN_FILE = "Efun.db";

	private static final String ADS_ADVERTISERS_NAME = "ADS_ADVERTISERS_NAME";
	private static final String ADS_PARTNER_NAME = "ADS_PARTNER_NAME";
	private static final String ADS_EFUN_REFERRER = "ADS_EFUN_REFERRER";

	/**
	 * Reads the stored login records from the content provider; the last row wins.
	 */
	public static EfdData getEfdData(Context context) {
		Cursor cursor = null;
		EfdData efdData = null;
		ContentResolver resolver = context.getContentResolver();
		String memberId = "";
		String userName = "";
		String hashValue = "";
		String timestamp = "";
		try {
			PritalioLogUtil.logI("开始try,打开数据库");
			cursor = resolver.query(Config.CONTENT_URI, null, null, null,
					null);
			// A null cursor and a zero-row cursor both take the else branch and return null before
			// any EfdData exists.
			if (cursor != null && cursor.getCount() > 0) {
				PritalioLogUtil.logI("数据库Cursor：" + cursor.getCount());

				while (cursor.moveToNext()) {
					// A new EfdData is built for each row, so with three rows only the third row's
					// fields are returned.
					efdData = new EfdData();

					if (cursor.getColumnIndex("memberId") != -1) {
						memberId = cursor.getInt(cursor.getColumnIndex("memberId")) + "";
						efdData.setMemberId(memberId);
						PritalioLogUtil.logI("伊凡达memberId 字段存在");
					}
					timestamp = cursor.getLong(cursor.getColumnIndex("timestamp")) + "";
					efdData.setTimestamp(timestamp);

					hashValue = cursor.getString(cursor.getColumnIndex("hash"));
					efdData.setHash(hashValue);

					// username is optional; when the column is missing, userName is set to an
					// empty string rather than left unset.
					if (cursor.getColumnIndex("username") != -1) {
						userName = cursor.getString(cursor.getColumnIndex("username"));
						PritalioLogUtil.logI("伊凡达userName 字段存在");
					} else {
						userName = "";
						PritalioLogUtil.logI("伊凡达userName 字段 不 存在");
					}
					efdData.setUserName(userName);

					PritalioLogUtil.logI("memberID: " + memberId);
					PritalioLogUtil.logI("efd_userName:" + userName);
				}

			} else {
				PritalioLogUtil.logI("数据库没有记录相关数据");
				return null;
			}

		} catch (SQLiteException e) {
			e.printStackTrace();
			PritalioLogUtil.logI("未发现数据库");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return efdData;
	}

	public static String takeReferrer(Context activity, String value) {
		SharedPreferences sp = activity.getSharedPreferences(EFUN_FILE, Context.MODE_PRIVATE);
		String key = ADS_EFUN_REFERRER;
		// A null fallback becomes an empty string: with nothing stored, takeReferrer(ctx, null)
		// gives "" and takeReferrer(ctx, "x") gives "x".
		if (value == null) {
			return sp.getString(key, "");
		}
		return sp.getString(key, value);
	}

	public static String takeAdvertisersName(Context activity, String value) {
		SharedPreferences sp = activity.getSharedPreferences(EFUN_FILE, Context.MODE_PRIVATE);
		String key = ADS_ADVERTISERS_NAME;
		if (value == null) {
			return sp.getString(key, "");
		}
		return sp.getString(key, value);
	}

	public static String takePartnerName(Context activity, String value) {
		SharedPreferences sp = activity.getSharedPreferences(EFUN_FILE, Context.MODE_PRIVATE);
		String key = ADS_PARTNER_NAME;
		if (value == null) {
			return sp.getString(key, "");
		}
		return sp.getString(key, value);
	}

}
