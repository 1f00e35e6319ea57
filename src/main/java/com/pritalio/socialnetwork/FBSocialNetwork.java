/*
 * One shared instance holds a single CallbackManager. Share dialogs register on it through
 * getCallbackManager, so the host activity must pass its results to onActivityResult for their
 * callbacks to fire. init starts the Facebook SDK. GetMyPicture calls the Graph API's /me/picture
 * with the current access token and gives the listener either the picture URL or a failure.
 */
package com.pritalio.socialnetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.pritalio.core.tools.PritalioLogUtil;

import org.json.JSONObject;

/**
 * The game's Facebook link: SDK set-up, the callback manager the share dialogs answer through,
 * and the player's picture.
 */
public class FBSocialNetwork {

	/**
	 * Each name() is sent as-is as the Graph "type" parameter, which is why the constants are
	 * lower case.
	 */
	public enum PictureType {
		small, normal, album, large, square
	}

	public interface GetMyPictureListener {
		void onSuccess(String url);

		void onFail();
	}

	private static final FBSocialNetwork instance = new FBSocialNetwork();

	/**
	 * Created once with the instance, so every dialog registered on it and every forwarded result
	 * meet in the same manager.
	 */
	private final CallbackManager callbackManager = CallbackManager.Factory.create();

	public static FBSocialNetwork getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
	}

	/**
	 * Package-private: SocialNetworkUtil reads it to register its share dialogs.
	 */
	CallbackManager getCallbackManager() {
		return callbackManager;
	}

	/**
	 * Without this forwarding, results coming back from Facebook activities never reach the
	 * registered callbacks.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/** The logged-in player's picture URL, or onFail when nobody is logged in. */
	public void GetMyPicture(final GetMyPictureListener listener, PictureType pictureType) {
		// With no logged-in token, onFail is called at once and no request is sent.
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			listener.onFail();
			return;
		}
		Bundle params = new Bundle();
		params.putString("type", pictureType.name());
		// With redirect false, Graph answers with JSON that describes the picture rather than with
		// the image itself.
		params.putBoolean("redirect", false);
		new GraphRequest(token, "/me/picture", params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				JSONObject json = response.getJSONObject();
				// {"data":{"url":"u"}} yields "u". No JSON body, no "data" object or no "url" all
				// yield "", which goes to onFail below.
				String url = json == null ? "" : json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("url");
				PritalioLogUtil.logD("GetMyPicture: " + url);
				if (url.length() == 0) {
					listener.onFail();
				} else {
					listener.onSuccess(url);
				}
			}
		}).executeAsync();
	}
}
