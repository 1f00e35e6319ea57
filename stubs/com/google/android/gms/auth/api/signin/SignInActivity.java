/*
 * Stand-in for Google's sign-in page: it signs in the device's stand-in account at once (an id
 * kept per install, and an email when asked for) and returns it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SignInActivity extends Activity {

	static final String EXTRA_REQUEST_EMAIL = "requestEmail";
	static final String EXTRA_ID = "googleId";
	static final String EXTRA_EMAIL = "googleEmail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = GoogleSignIn.standInAccountId(this);
		Intent result = new Intent().putExtra(EXTRA_ID, id);
		if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
			result.putExtra(EXTRA_EMAIL, "user" + id + "@gmail.standin");
		}
		Log.i("GoogleSignIn", "signed in stand-in account " + id);
		setResult(RESULT_OK, result);
		finish();
	}
}
