/*
 * Calls the PritalioPlatform facade the way a game would, from a game Activity. It checks what
 * each call starts or sends: the outside pages after init, the login page, the pay page chosen by
 * channel, the ads install service, the Facebook picture callback, permission refusal and the
 * overlay permission's activity result. A new PlatformServer runs for each test. init waits for
 * the button-URL request and drains the main looper so later calls see its results.
 */
package com.pritalio.tc.entrance;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.pritalio.ads.activity.PritalioAdsS2SService;
import com.pritalio.permission.GetSystemAlertWindowUtil_actResult;
import com.pritalio.permission.MPermissionManager;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.socialnetwork.FBSocialNetwork;
import com.pritalio.standin.PlatformServer;
import com.pritalio.tc.google.EfunWebClient;
import com.pritalio.tc.google.EfunWebGoogleActivity;
import com.pritalio.tc.identification.ChannelType;
import com.pritalio.tc.ui.FacebookActivity;
import com.pritalio.tc.ui.PageContainer;
import com.pritalio.testutil.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The facade as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class PritalioPlatformTest {

	private PlatformServer server;
	private Activity game;
	private final PritalioPlatform sdk = PritalioPlatform.getInstance();

	@Before
	public void start() throws Exception {
		server = PlatformServer.start(PlatformServer.PORT);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Sleeps briefly after the button-URL request is seen, then idles the main looper, so the
	 * fetched URLs are stored before gotoServicePage runs.
	 */
	private void init() throws Exception {
		sdk.init(game);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests.toString().contains("twgame/getBtnUrl.shtml");
			}
		});
		Thread.sleep(100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void initFetchesTheOutsidePagesAndGotoOpensThem() throws Exception {
		init();
		sdk.gotoServicePage(game);
		// With no service URL from the server yet, gotoServicePage starts nothing.
		assertNull(shadowOf(game).getNextStartedActivity());
		// After the server is given a URL in slot 4, a second init fetches it, and gotoServicePage
		// opens it as an ACTION_VIEW Intent.
		server.setOpenUrl(4, "http://127.0.0.1/service.html");
		init();
		sdk.gotoServicePage(game);
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/service.html"), opened.getData());
	}

	@Test
	public void loginTwiceOpensOnePage() throws Exception {
		// isIntoLoginPage is static, so it is reset before and after to keep this test from
		// affecting others.
		PageContainer.isIntoLoginPage = false;
		OnPritalioLoginListener listener = new OnPritalioLoginListener() {
			public void onFinishLoginProcess(LoginParameters lp) {
			}
		};
		sdk.pritalioLogin(game, false, listener);
		sdk.pritalioLogin(game, false, listener);
		assertEquals(PageContainer.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// The second login call, made while the first page is opening, starts no second activity.
		assertNull(shadowOf(game).getNextStartedActivity());
		PageContainer.isIntoLoginPage = false;
	}

	@Test
	public void identificationPicksThePayPage() throws Exception {
		// The identification set just before decides which pay activity pritalioGooglePlay starts:
		// Efun_Google opens EfunWebGoogleActivity, and Efun_Efun opens EfunWebClient.
		sdk.pritalioSetIdentification(game, ChannelType.Efun_Google);
		sdk.pritalioGooglePlay(game, "10001", "gem100", "s1", "hero", "9", "note", "r1");
		Intent google = shadowOf(game).getNextStartedActivity();
		assertEquals(EfunWebGoogleActivity.class.getName(), google.getComponent().getClassName());
		assertEquals("gem100", google.getStringExtra("creditId"));
		sdk.pritalioSetIdentification(game, ChannelType.Efun_Efun);
		sdk.pritalioGooglePlay(game, "10001", "gem100", "s1", "hero", "9", "note", "r1");
		assertEquals(EfunWebClient.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adsStartTheServiceWhichPostsTheInstallOnce() throws Exception {
		sdk.pritalioAds(game);
		Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PritalioAdsS2SService.class.getName(), intent.getComponent().getClassName());
		ServiceController<PritalioAdsS2SService> service = Robolectric.buildService(PritalioAdsS2SService.class, intent).create();
		// The first start command posts install statistics. The looper is drained, and a second
		// start with startId 2 must not post again, so only one request with that page prefix is
		// counted.
		service.startCommand(0, 1);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests.toString().contains("ads_installStatistics.shtml");
			}
		});
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		service.startCommand(0, 2);
		Thread.sleep(300);
		int posts = 0;
		for (String r : server.requests) {
			posts += r.startsWith("ads_installStatistics.shtml") ? 1 : 0;
		}
		assertEquals(1, posts);
	}

	@Test
	public void getMyPictureAnswersThroughTheListener() throws Exception {
		final String[] answer = new String[1];
		FBSocialNetwork.GetMyPictureListener listener = new FBSocialNetwork.GetMyPictureListener() {
			public void onSuccess(String url) {
				answer[0] = url;
			}

			public void onFail() {
				answer[0] = "fail";
			}
		};
		// With no current access token, the listener's onFail runs before GetMyPicture returns,
		// which is why the assertion follows at once.
		AccessToken.setCurrentAccessToken(null);
		sdk.GetMyPicture(listener);
		assertEquals("fail", answer[0]);
		// The test relies on building FacebookActivity to leave a current access token. The large
		// picture URL must end with that token's user id.
		Robolectric.buildActivity(FacebookActivity.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		answer[0] = null;
		sdk.GetMyPicture(listener, FBSocialNetwork.PictureType.large);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		assertTrue(answer[0], answer[0].endsWith("/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture?type=large"));
	}

	@Test
	public void permissionOutsideTheKnownOnesIsRefusedNotRequested() throws Exception {
		final List<Boolean> answers = new ArrayList<Boolean>();
		MPermissionManager permissions = MPermissionManager.init(game);
		permissions.setPermissionListener(new MPermissionManager.PermissionListener() {
			public void permissionGranted(boolean granted) {
				answers.add(granted);
			}
		});
		// RECORD_AUDIO is refused. The listener gets false and no runtime permission request is
		// recorded.
		permissions.checkPermission(Manifest.permission.RECORD_AUDIO);
		assertEquals("[false]", answers.toString());
		assertNull(shadowOf(game).getLastRequestedPermission());
	}

	@Test
	public void activityResultReachesTheOverlayPermissionHandler() throws Exception {
		init();
		ShadowSettings.setCanDrawOverlays(false);
		GetSystemAlertWindowUtil_actResult overlay = GetSystemAlertWindowUtil_actResult.getInstance();
		overlay.checkAndGet();
		// Calling checkAndGet twice without a result keeps the same latest dialog. After
		// onActivityResult with request code 1111, the next checkAndGet shows a different dialog.
		Object first = ShadowAlertDialog.getLatestAlertDialog();
		overlay.checkAndGet();
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
		sdk.onActivityResult(1111, Activity.RESULT_OK, null);
		overlay.checkAndGet();
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
	}
}
