package com.pritalio.socialnetwork;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.PritalioLogUtil;

import java.net.URLEncoder;

/**
 * Facebook share and invite, and LINE invite. A shared or invited link is the platform server's
 * page of the activity for the role.
 */
public class SocialNetworkUtil {

	public interface Listener {
		void onSuccess();

		void onCancel();

		void onError(String message);
	}

	private static final SocialNetworkUtil instance = new SocialNetworkUtil();

	public static SocialNetworkUtil getInstance() {
		return instance;
	}

	public void doShare(Activity activity, String title, String description, String imageUrl, String url) {
		// Without a listener, doShare only logs the outcome.
		doShare(activity, title, description, imageUrl, url, null);
	}

	public void doShare(Activity activity, String title, String description, String imageUrl, String url, final Listener listener) {
		ShareDialog dialog = new ShareDialog(activity);
		// Each call registers a new dialog on the shared manager, so its callback depends on the
		// activity result being forwarded.
		dialog.registerCallback(FBSocialNetwork.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				PritalioLogUtil.logD("share success: " + result.getPostId());
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				PritalioLogUtil.logE(error);
				if (listener != null) {
					listener.onError(error.getMessage());
				}
			}
		});
		ShareLinkContent.Builder content = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description);
		// A null or empty image URL is left off the content instead of being parsed into an empty
		// Uri.
		if (imageUrl != null && imageUrl.length() > 0) {
			content.setImageUrl(Uri.parse(imageUrl));
		}
		// A null or empty URL is left off in the same way, which shares title and description
		// only.
		if (url != null && url.length() > 0) {
			content.setContentUrl(Uri.parse(url));
		}
		dialog.show(content.build());
	}

	public void share(Activity activity, String userId, String roleId, String serverCode, String appName, String activityCode) {
		// No description or image: the share shows the app name and the page link.
		doShare(activity, appName, null, null, page(activity, "invite_sharePage.shtml", userId, roleId, serverCode, activityCode));
	}

	public void fbInvite(Activity activity, String userId, String roleId, String serverCode, String appName, String activityCode) {
		doShare(activity, appName, null, null, page(activity, "invite_invitePage.shtml", userId, roleId, serverCode, activityCode));
	}

	public void lineInvite(Activity activity, String userId, String roleId, String serverCode, String appName, String activityCode) {
		// For app name "G", the text is "G " plus the invite URL. The whole text is URL-encoded
		// below, so the space becomes "+" and the URL's "?" and "&" become %3F and %26.
		String text = appName + " " + page(activity, "invite_invitePage.shtml", userId, roleId, serverCode, activityCode);
		try {
			// The catch covers failures from encoding or starting the intent, such as a device
			// with no app for the line scheme: they are logged, not thrown.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + URLEncoder.encode(text, "UTF-8"))));
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FBSocialNetwork.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The result is the preferred base URL, then the page, then query values appended without
	 * encoding; for example base + page +
	 * "?gameCode=g&activityCode=a&userId=u&roleId=r&serverCode=s".
	 */
	private static String page(Activity activity, String page, String userId, String roleId, String serverCode, String activityCode) {
		return EfunResConfiguration.getPlatformLoginPreferredUrl(activity) + page + "?gameCode="
				+ EfunResConfiguration.getGameCode(activity) + "&activityCode=" + activityCode + "&userId=" + userId
				+ "&roleId=" + roleId + "&serverCode=" + serverCode;
	}
}
