/*
 * Collects device facts: the first hardware address and the first non-loopback IPv4 address among
 * the network interfaces, the stored IMEI, the Android id, the serial, the OS release, the model,
 * and whether the active connection is Wi-Fi. Lookups that throw are logged and yield an empty
 * string.
 */
package com.pritalio.core.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.pritalio.core.db.EfunDatabase;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with requests. Each gives "" when the device does not tell.
 */
public class EfunLocalUtil {

	public static String getLocalMacAddress(Context context) {
		try {
			// Takes the first interface with a non-empty hardware address, in the order the system
			// lists them.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// Each byte is masked to 0..255 and printed as two upper-case hex digits,
					// joined by colons; bytes 0x0A and 0xFF give "0A:FF".
					sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		return "";
	}

	/** The IMEI that MachineIdUtil stored once the phone permission was granted. */
	public static String getLocalImeiAddress(Context context) {
		// Reads the Efun.db preferences file, so the result is empty until something has saved
		// that key.
		return EfunDatabase.getSimpleString(context, "Efun.db", "EFUN_DEVICE_IMEI");
	}

	public static String getLocalAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getLocalSerialID(Context context) {
		return Build.SERIAL == null ? "" : Build.SERIAL;
	}

	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// IPv6 and loopback addresses are passed over, and the first IPv4 address
					// found wins.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		return "";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	public static String getDeviceType() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when there is no connectivity service, no active network, a network not yet
		// connected, or a connection that is not Wi-Fi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
