/*
 * Drives the platform SDK from a game screen. onCreate calls init, pritalioAds and pritalioLogin
 * in that order, and only a login result with a non-null user id leads on to play. play shows the
 * floating view, sets the channel identification, then starts a Google Play purchase, a Facebook
 * share, the service page and a voice round trip. The voice round trip is a chain of listeners on
 * one GVoice object: the recorder's stop starts the upload, a successful upload starts the
 * download, and a successful download plays the file and starts the text conversion. Each
 * lifecycle callback and onActivityResult is passed to the SDK after the superclass call.
 */
package com.pritalio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galbevel.sdk.gcloud.listener.IDownloaderListener;
import com.galbevel.sdk.gcloud.listener.IUploaderListener;
import com.galbevel.sdk.gcloud.voice.GVoice;
import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.socialnetwork.SocialNetworkUtil;
import com.pritalio.tc.entrance.PritalioPlatform;
import com.pritalio.tc.identification.ChannelType;

/**
 * A short game that embeds the SDK: init, login, then the float menu, a purchase, a share, an
 * outside page and a voice message.
 */
public class ExampleGameActivity extends Activity {

	static final String TAG = "ExampleGame";
	/** The voice config server, on this machine (the stand-in's default port). */
	static final String VOICE_CONFIG = "http://127.0.0.1:18090/voiceWeb/getconf.php";

	/**
	 * One SDK object, shared by onCreate, play and every lifecycle forward below.
	 */
	private final PritalioPlatform sdk = PritalioPlatform.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init comes first, because AppCore's getInstance() returns null until it has run.
		sdk.init(this);
		sdk.pritalioAds(this);
		sdk.pritalioLogin(this, true, new OnPritalioLoginListener() {
			@Override
			public void onFinishLoginProcess(LoginParameters result) {
				Log.i(TAG, "login: code=" + result.getCode() + " userId=" + result.getUserId() + " new=" + result.getIsNew());
				// A login without a user id stops here, and nothing in play runs.
				if (result.getUserId() != null) {
					// The id is passed on as a string, and voiceMessage parses it back with
					// Long.parseLong, so a non-numeric id would throw there.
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
		voiceMessage(Long.parseLong(userId));
	}

	/** Records a second of voice, uploads it, downloads it again, plays it and converts it to text. */
	private void voiceMessage(long userId) {
		final GVoice voice = new GVoice();
		voice.setServer(VOICE_CONFIG);
		voice.initialize(this, 1, 1, userId, "android", "1.0");
		voice.enableVoiceToWord("example-appid");
		voice.setRecorderListener(new IRecorderListener() {
			public void onStart() {
				Log.i(TAG, "voice: recording");
			}

			// The upload starts from the recorder's own stop callback, so it only runs once a
			// recording file exists. A record error ends the chain in onError instead.
			public void onStop(float seconds, String amrFilePath) {
				Log.i(TAG, "voice: recorded " + seconds + "s");
				voice.uploadFile(amrFilePath);
			}

			public void onError(String msg) {
				Log.i(TAG, "voice: record error " + msg);
			}

			public void onTimeRemain(float seconds) {
			}

			public void onTimeUp() {
			}

			public void onVolume(double volume) {
			}
		});
		voice.setUploaderListener(new IUploaderListener() {
			public void onSuccess(String path, String url) {
				Log.i(TAG, "voice: uploaded as " + url);
				// From here on, the download, playback and conversion all use the returned url,
				// not the local path.
				voice.downloadFile(url);
			}

			public void onFailed(String path, String msg) {
				Log.i(TAG, "voice: upload failed " + msg);
			}
		});
		voice.setDownloaderListener(new IDownloaderListener() {
			public void onSuccess(String url, String filePath) {
				// Playback and conversion start only after the download has succeeded. A failed
				// download ends the chain in onFailed.
				Log.i(TAG, "voice: downloaded, playing " + voice.playVoice(url) + " ms");
				voice.convertVoiceToWords(url);
			}

			public void onFailed(String url, String msg) {
				Log.i(TAG, "voice: download failed " + msg);
			}
		});
		voice.setConverterListener(new IConverterListener() {
			public void onError(String file, String errMsg) {
				Log.i(TAG, "voice: to text failed " + errMsg);
			}

			public void onSuccess(String file, String result) {
				Log.i(TAG, "voice: as text \"" + result + "\"");
			}
		});
		// The Handler belongs to the calling thread, which is the main thread here. After 1000 ms
		// it stops the recording, which fires onStop and starts the whole upload chain.
		voice.startRecord();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				voice.stopRecord();
			}
		}, 1000);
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
		// Activity results are passed on so the SDK receives the results of screens it started.
		sdk.onActivityResult(requestCode, resultCode, data);
	}
}
