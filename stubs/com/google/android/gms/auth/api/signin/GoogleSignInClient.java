/*
 * Stand-in for the Google sign-in client (only the members this project calls).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

	private final Activity activity;
	private final GoogleSignInOptions options;

	GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
		this.activity = activity;
		this.options = options;
	}

	/** Opens the stand-in sign-in page, which answers with the stand-in account. */
	public Intent getSignInIntent() {
		return new Intent(activity, SignInActivity.class).putExtra(SignInActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
	}
}
