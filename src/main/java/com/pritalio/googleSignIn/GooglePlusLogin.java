/*
 * Signs in with the newer GoogleSignIn client, asking for the email, and turns the returned
 * account into an SDK login or bind request. A single lazily created instance launches the sign-in
 * screen with request code 9012, and the host activity must forward its onActivityResult here.
 * Bind parameters wait in a static field between launch and result and are cleared after a bind or
 * a failure.
 */
package com.pritalio.googleSignIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.PageContainer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GooglePlusLogin {

	private static GooglePlusLogin instance = null;

	private static final int REQUEST_GOOGLE_LOGIN = 9012;

	/**
	 * Non-null only between startGooglePlusBind and the matching result; its presence is what
	 * selects a bind request.
	 */
	private static String[] mBindParams = null;

	private Context mContext;

	public static GooglePlusLogin getInstance() {
		if (instance == null) {
			instance = new GooglePlusLogin();
		}

		return instance;
	}

	public void startGooglePlusLogin(Activity context) {
		mContext = context;

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

		GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(
				context, gso);

		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		// Only the activity's result callback sees the outcome, so onActivityResult below must be
		// called from it.
		context.startActivityForResult(signInIntent, REQUEST_GOOGLE_LOGIN);
	}

	public void startGooglePlusBind(Activity context, String[] values) {
		mBindParams = values;
		startGooglePlusLogin(context);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_GOOGLE_LOGIN) {
			Task<GoogleSignInAccount> task = GoogleSignIn
					.getSignedInAccountFromIntent(data);

			try {
				GoogleSignInAccount account = task
						.getResult(ApiException.class);
				PritalioLogUtil.logI("Google Plus 登入成功: ID = " + account.getId()
						+ ", Email = " + account.getEmail());

				SdkManager.Request request = new SdkManager.Request();

				// Four bind values plus id and email, e.g. {a,b,c,d,id,email}; cleared after use
				// so a later plain login is not sent as a bind.
				if (mBindParams != null) {
					request.setContentValues(new String[] { mBindParams[0],
							mBindParams[1], mBindParams[2], mBindParams[3],
							account.getId(), account.getEmail() });
					request.setRequestType(SdkManager.Request.REQUEST_BIND_GOOGLE);

					mBindParams = null;
				} else {
					request.setContentValues(new String[] { account.getId(),
							account.getEmail() });
					request.setRequestType(SdkManager.Request.REQUEST_LOGIN_GOOGLE);
				}

				((PageContainer) mContext).getSdkManager().sdkRequest(mContext,
						request);
			} catch (ApiException e) {
				// A failed or cancelled sign-in drops the bind parameters and sends no request.
				mBindParams = null;
				PritalioLogUtil.logE("Google Plus 登入失敗: failed code = "
						+ e.getStatusCode());
			}
		}
	}
}
