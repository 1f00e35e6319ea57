/*
 * Signs a user in to Google through the older GoogleApiClient with the Plus API and login scope,
 * then sends the person's id and email to the SDK manager as a login or a bind request.
 * startSignIn or bindSignIn starts a connection. A failure that has a resolution launches the
 * resolution screen while mShouldResolve is set, and the host activity must pass its result to
 * handleActivityResult, which connects again. Once connected, the accounts permission is checked
 * before the person is read. The context is cast to both Activity and PageContainer, so it must be
 * both.
 */
package com.pritalio.googleSignIn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.permission.GetAccountsUtil;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.PageContainer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

public class GoogleLogin implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Four bind parameters kept from bindSignIn until onConnectedAction puts them in front of the
	 * Google id and email.
	 */
	private String[] values;
	/**
	 * Chooses a bind request over a login request; startSignIn resets it to false.
	 */
	private boolean isBind = false;
	private static final String TAG = "SignInActivity";
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	/**
	 * Request code passed to startResolutionForResult and matched again in handleActivityResult.
	 */
	private static final int RC_SIGN_IN = 9012;
	private GoogleApiClient mGoogleApiClient;

	private ConnectionResult mConnectionResult;

	private Context context;
	private ConnectionResult connectionResult;
	/**
	 * True while a resolution screen is open, so further failure callbacks do not launch a second
	 * one; cleared when the result comes back or the launch throws.
	 */
	public boolean mIntentInProgress = false;
	/**
	 * Set when the user asks to sign in; a failure launches resolution only while this is true,
	 * and it is cleared on connection or on a non-OK result.
	 */
	public boolean mShouldResolve = false;
	private GetAccountsUtil getAccountsUtil;

	/**
	 * GetAccountsUtil must be initialised with this context before getInstance is called; the
	 * client is built here but not connected.
	 */
	public GoogleLogin(Context context) {

		this.context = context;
		GetAccountsUtil.init(context);
		getAccountsUtil = GetAccountsUtil.getInstance();
		GApiClientBuild();

	}

	public GoogleApiClient getmGoogleApiClient() {
		return mGoogleApiClient;
	}

	private void GApiClientBuild() {
		Log.i("pritalio", "GApiClientBuild: mGoogleApiClient is NULL");
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}

	/**
	 * Does nothing while a connection is in progress; when already connected, clearing the default
	 * account and reconnecting makes the account choice appear again instead of reusing the last
	 * account.
	 */
	public void startSignIn() {
		Log.i("pritalio", "startSignIn");
		isBind = false;
		if (!mGoogleApiClient.isConnecting()) {
			if (mGoogleApiClient.isConnected()) {
				Log.i("jordan", "mGoogleApiClient is connected!");
				mGoogleApiClient.clearDefaultAccountAndReconnect();
				mShouldResolve = true;

			} else {
				Log.i("jordan", "mGoogleApiClient is disconnected!");
				mGoogleApiClient.connect();
				mShouldResolve = true;
			}
		}

	}

	/**
	 * Same connection steps as startSignIn, but records the bind parameters and marks the flow as
	 * a bind.
	 */
	public void bindSignIn(String[] values) {
		isBind = true;
		this.values = values;
		if (!mGoogleApiClient.isConnecting()) {
			if (mGoogleApiClient.isConnected()) {
				Log.i("jordan", "mGoogleApiClient is connected!");
				mGoogleApiClient.clearDefaultAccountAndReconnect();
				mShouldResolve = true;

			} else {
				Log.i("jordan", "mGoogleApiClient is disconnected!");
				mGoogleApiClient.connect();
				mShouldResolve = true;
			}
		}

	}

	/**
	 * onConnectionFailed()為未連接時才會執行相關資訊與動作
	 */
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("pritalio", "onConnectionFailed: " + result.toString()
				+ ", hasResolution: " + result.hasResolution()
				+ ", mIntentInProgress: " + mIntentInProgress);
		mConnectionResult = result;
		Log.i("pritalio", "result.hasResolution() = " + result.hasResolution());
		// With no resolution, the Play services error dialog is shown and nothing is retried.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil
					.getErrorDialog(result.getErrorCode(), (Activity) context,
							0).show();
			return;

		}
		// The result is kept for resolveSignInError, which is only reached when no resolution
		// screen is open and the user has asked to sign in.
		if (!mIntentInProgress) {
			connectionResult = result;
			if (mShouldResolve) {
				resolveSignInError();

			}
		}
	}

	/**
	 * 嘗試去解決Google登入錯誤
	 */
	private void resolveSignInError() {
		Log.i("pritalio", "resolveSignInError");
		if (connectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				Log.i("pritalio",
						"resolveSignInError: try startResolutionForResult  mIntentInProcess = "
								+ mIntentInProgress);
				connectionResult.startResolutionForResult(
						(Activity) context, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {

				Log.i("pritalio",
						"resolveSignError: catch connect again mIntentInProcess = "
								+ mIntentInProgress);
				// If the resolution screen cannot be launched, the flag is reset and a new connect
				// is made, which can bring a fresh failure callback.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}

		}
	}

	/**
	 * 當連接中斷時連接Api
	 */
	public void onConnectionSuspended(int arg0) {
		Log.i("pritalio", "onConnectionSuspended");
		mGoogleApiClient.connect();
	}

	public void onConnected(Bundle arg0) {
		PritalioLogUtil.logD("onConnected");
		
		
		// Runs the sign-in action only if the permission is granted after being requested; a
		// refusal does nothing.
		GetAccountsUtil.GetAccoutnsListener listener = new GetAccountsUtil.GetAccoutnsListener() {
			
			@Override
			public void getAccounts(boolean success) {
				if (success) {
					PritalioLogUtil.logD("Permission approved and start onConnectedAction()");
					onConnectedAction();
				}
				
			}
		};
		
		// A call with a null listener is used as a check for a permission already held; otherwise
		// the listener is passed so the action can run later.
		if(getAccountsUtil.getAccountsPermission(null)){
			onConnectedAction();
		}else{
			getAccountsUtil.getAccountsPermission(listener);
		}
		
	
	}

	/**
	 * 當Google登入成功時實際要做的事
	 */
	private void onConnectedAction() {

		// Cleared first so that a later connection failure does not reopen the resolution screen.
		mShouldResolve = false;
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				String personName = currentPerson.getDisplayName();
				String personId = currentPerson.getId();
				String personImage = currentPerson.getImage() == null ? null : currentPerson.getImage().getUrl();

				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				Log.i("pritalio", "DisplayName: " + personName + ", Email: "
						+ email + ", ID: " + personId + ", ImageUrl: "
						+ personImage);
				PritalioLogUtil.logD("currentPersonName:" + personName + " userId:"
						+ personId);
				// An empty person id sends no request at all.
				if (!TextUtils.isEmpty(personId)) {
					SdkManager.Request request = new SdkManager.Request();
					
					// Bind only when isBind is set and exactly four values were given, e.g.
					// {a,b,c,d} becomes {a,b,c,d,id,email}; otherwise a login request with
					// {id,email}.
					if (isBind && values.length == 4) {
						
						request.setContentValues(new String[] { values[0],
								values[1], values[2], values[3], personId,
								email });
						request.setRequestType(SdkManager.Request.REQUEST_BIND_GOOGLE);
					} else {
						
						request.setContentValues(new String[] { personId,
								email });
						request.setRequestType(SdkManager.Request.REQUEST_LOGIN_GOOGLE);
					}
					((PageContainer) context).getSdkManager().sdkRequest(
							context, request);

				}
			} else {
				Toast.makeText(context, "Could not Get the Person Info",
						Toast.LENGTH_SHORT).show();
			}
		} catch (SecurityException e) {
			// A SecurityException while reading the account is reported as a missing-permission
			// dialog.
			new AlertDialog.Builder(context)
			.setMessage(
							EfunResourceUtil.findStringByName(context,
									"google_signIn_failed_by_permission"))
			.setTitle(
							EfunResourceUtil.findStringByName(context,
									"need_permission"))
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(context)
					.setMessage(
							EfunResourceUtil.findStringByName(context,
									"google_signIn_failed_by_unknown"))
					.setTitle(
							EfunResourceUtil.findStringByName(context,
									"need_permission")).show();

		}
	}

	public void handleActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		Log.i("pritalio", "GoogleSignIn: handleActivityResult");
		// A non-OK result clears mShouldResolve, so the following connect does not reopen the
		// resolution screen; the connect is made in both cases unless one is already in progress.
		if (requestCode == RC_SIGN_IN) {
			if (resultCode != Activity.RESULT_OK) {
				mShouldResolve = false;
			}
			Log.i("pritalio", "handleActivityResult: mShouldResolve = "
					+ mShouldResolve);
			mIntentInProgress = false;
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
	}

	public void handleActivityDestroy(Context context) {

		disconnectGoogleApiClient();
	}

	public void disconnectGoogleApiClient() {
		Log.i("pritalio", "disconnect GoogleApiClient!");
		// Only a connected client is touched; the default account is cleared before disconnecting
		// so the next sign-in asks for an account again.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.clearDefaultAccountAndReconnect();
			mGoogleApiClient.disconnect();
		}
	}
}
