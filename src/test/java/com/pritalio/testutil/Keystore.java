/*
 * Fakes the Android keystore as a security provider named "AndroidKeyStore", serving both a
 * KeyStore and an AES KeyGenerator. The generator and the store share one static map from alias to
 * key, so a generated key is at once visible through the store. Call install() before code asks
 * for the provider and uninstall() afterwards. The generator needs init with a KeyGenParameterSpec
 * before generateKey, because that spec supplies the alias.
 */
package com.pritalio.testutil;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The device's Android keystore under Robolectric: AES keys made and kept in memory by alias. */
public final class Keystore extends Provider {

	/**
	 * Static, so keys outlive any Store or Generator instance until the next install().
	 */
	private static final Map<String, Key> keys = new HashMap<String, Key>();

	private Keystore() {
		// This name must match both the lookup the app code makes and the removal in uninstall().
		super("AndroidKeyStore", 1.0, "the device keystore in tests");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
	}

	public static void install() {
		// Clearing first gives each install an empty keystore.
		keys.clear();
		Security.addProvider(new Keystore());
	}

	public static void uninstall() {
		// Leaves the map filled; the next install() empties it.
		Security.removeProvider("AndroidKeyStore");
	}

	public static class Generator extends KeyGeneratorSpi {
		private String alias;

		protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
			// Any other spec type fails this cast. The alias is only kept here and used when a key
			// is generated.
			alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
		}

		/**
		 * Only the spec-based init is supported; both other forms throw.
		 */
		protected void engineInit(SecureRandom random) {
			throw new UnsupportedOperationException();
		}

		protected void engineInit(int keysize, SecureRandom random) {
			throw new UnsupportedOperationException();
		}

		protected SecretKey engineGenerateKey() {
			// 32 random bytes make a 256-bit AES key.
			byte[] bytes = new byte[32];
			new SecureRandom().nextBytes(bytes);
			SecretKey key = new SecretKeySpec(bytes, "AES");
			// Generating again for the same alias replaces the old key.
			keys.put(alias, key);
			return key;
		}
	}

	public static class Store extends KeyStoreSpi {
		/**
		 * The password is ignored; an unknown alias gives null.
		 */
		public Key engineGetKey(String alias, char[] password) {
			return keys.get(alias);
		}

		public boolean engineContainsAlias(String alias) {
			return keys.containsKey(alias);
		}

		/**
		 * Nothing to load: the shared map already holds every key.
		 */
		public void engineLoad(InputStream stream, char[] password) {
		}

		public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		public Date engineGetCreationDate(String alias) {
			return null;
		}

		/**
		 * The password and certificate chain are dropped; only the key is kept.
		 */
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			keys.put(alias, key);
		}

		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		public void engineDeleteEntry(String alias) {
			keys.remove(alias);
		}

		public Enumeration<String> engineAliases() {
			return Collections.enumeration(keys.keySet());
		}

		public int engineSize() {
			return keys.size();
		}

		public boolean engineIsKeyEntry(String alias) {
			return keys.containsKey(alias);
		}

		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException();
		}
	}
}
