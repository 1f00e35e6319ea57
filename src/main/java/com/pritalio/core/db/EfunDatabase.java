package com.pritalio.core.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Simple key/value storage. Each "database" (Efun.db, PritaLio.db) is a SharedPreferences file.
 */
public class EfunDatabase {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** Returns "" when the key is absent. */
	public static String getSimpleString(Context context, String file, String key) {
		return prefs(context, file).getString(key, "");
	}

	public static void saveSimpleInfo(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	public static void saveSimpleInfo(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).commit();
	}

	/**
	 * Keeps a secret (a password) encrypted with an AES key held in the Android keystore, as
	 * "iv:ciphertext" in Base64. An empty value, or a device without the keystore, keeps nothing.
	 */
	public static void saveSecretInfo(Context context, String file, String key, String value) {
		SharedPreferences.Editor editor = prefs(context, file).edit().remove(key);
		try {
			if (value != null && value.length() > 0) {
				Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, secretKey());
				byte[] sealed = cipher.doFinal(value.getBytes("UTF-8"));
				editor.putString(key, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
						+ Base64.encodeToString(sealed, Base64.NO_WRAP));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
	}

	/** The secret that saveSecretInfo kept, or "" when there is none or it cannot be read. */
	public static String getSecretString(Context context, String file, String key) {
		String[] stored = getSimpleString(context, file, key).split(":");
		if (stored.length != 2) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, Base64.decode(stored[0], Base64.NO_WRAP)));
			return new String(cipher.doFinal(Base64.decode(stored[1], Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static final String SECRET_KEY_ALIAS = "PritaLioSecret";

	/** The keystore's AES key for secrets, made on first use; the keystore has one from API 23. */
	private static SecretKey secretKey() throws Exception {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			throw new IllegalStateException("no Android keystore for AES keys below API 23");
		}
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		keyStore.load(null);
		if (keyStore.containsAlias(SECRET_KEY_ALIAS)) {
			return (SecretKey) keyStore.getKey(SECRET_KEY_ALIAS, null);
		}
		KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		generator.init(new KeyGenParameterSpec.Builder(SECRET_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.build());
		return generator.generateKey();
	}

	public static int getSimpleInteger(Context context, String file, String key) {
		return prefs(context, file).getInt(key, 0);
	}

	public static void saveSimpleInteger(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}
}
