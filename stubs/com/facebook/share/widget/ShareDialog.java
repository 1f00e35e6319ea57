/*
 * Stand-in for the Facebook SDK's share dialog (only the members this project calls). No
 * network: showing a link posts it for the stand-in user at once (logged under the tag
 * "Facebook") and answers the callback with a post id on the main looper.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	private static int posts;

	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(final ShareLinkContent content) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (content.contentUrl == null) {
					Log.i("Facebook", "share failed: no link");
					if (callback != null) {
						callback.onError(new FacebookException("no link to share"));
					}
					return;
				}
				String postId = "standin_post_" + (++posts);
				Log.i("Facebook", "shared " + content.contentUrl + " as " + postId);
				if (callback != null) {
					callback.onSuccess(new Sharer.Result(postId));
				}
			}
		});
	}
}
