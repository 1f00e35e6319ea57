/*
 * Stand-in for Google sign-in (only the members this project calls). No network: the sign-in
 * page (SignInActivity) answers with a stand-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

	/** The status of a sign-in the user cancelled. */
	public static final int SIGN_IN_CANCELLED = 12501;

	/** The stand-in account's id, made once per install. */
	public static String standInAccountId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("google-signin-standin", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = String.valueOf(100000000000000000L + (long) (Math.random() * 800000000000000000L));
			prefs.edit().putString("id", id).commit();
		}
		return id;
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity, options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID);
		if (id == null) {
			return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
		}
		return new Task<GoogleSignInAccount>(new GoogleSignInAccount(id, data.getStringExtra(SignInActivity.EXTRA_EMAIL)), null);
	}
}
