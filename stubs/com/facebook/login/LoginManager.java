/*
 * Stand-in for the Facebook SDK's login manager (only the members this project calls). No
 * network: a login signs in the device's stand-in Facebook user (an id kept per install) and
 * answers the registered callback on the main looper.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		SharedPreferences prefs = activity.getSharedPreferences("facebook-standin", Context.MODE_PRIVATE);
		String userId = prefs.getString("userId", null);
		if (userId == null) {
			userId = String.valueOf(1000000000L + (long) (Math.random() * 9000000000L));
			prefs.edit().putString("userId", userId).commit();
		}
		Log.i("Facebook", "logged in stand-in user " + userId + " with " + permissions);
		final AccessToken token = new AccessToken(userId);
		AccessToken.setCurrentAccessToken(token);
		final FacebookCallback<LoginResult> target = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (target != null) {
					target.onSuccess(new LoginResult(token));
				}
			}
		});
	}
}
