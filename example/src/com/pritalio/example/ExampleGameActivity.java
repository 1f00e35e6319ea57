package com.pritalio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.socialnetwork.SocialNetworkUtil;
import com.pritalio.tc.entrance.PritalioPlatform;
import com.pritalio.tc.identification.ChannelType;

/**
 * A short game that embeds the SDK: init, login, then the float menu, a purchase, a share and an
 * outside page.
 */
public class ExampleGameActivity extends Activity {

	static final String TAG = "ExampleGame";

	private final PritalioPlatform sdk = PritalioPlatform.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk.init(this);
		sdk.pritalioAds(this);
		sdk.pritalioLogin(this, true, new OnPritalioLoginListener() {
			@Override
			public void onFinishLoginProcess(LoginParameters result) {
				Log.i(TAG, "login: code=" + result.getCode() + " userId=" + result.getUserId() + " new=" + result.getIsNew());
				if (result.getUserId() != null) {
					play(String.valueOf(result.getUserId()));
				}
			}
		});
	}

	private void play(String userId) {
		sdk.pritalioCreateFloatView(this, userId, "s1", "r1", "9", "Example", "Hero");
		sdk.pritalioSetIdentification(this, ChannelType.Efun_Google);
		sdk.pritalioGooglePlay(this, userId, "gem100", "s1", "Hero", "9", "first purchase", "r1");
		sdk.fbShare(this, "Example", "Come and play", "", "http://127.0.0.1:18080/invite_sharePage.shtml", new SocialNetworkUtil.Listener() {
			public void onSuccess() {
				Log.i(TAG, "share: posted");
			}

			public void onCancel() {
				Log.i(TAG, "share: cancelled");
			}

			public void onError(String message) {
				Log.i(TAG, "share: " + message);
			}
		});
		sdk.gotoServicePage(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk.pritalioOnStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.pritalioOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.pritalioOnPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.pritalioOnStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.pritalioOnDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}
}
