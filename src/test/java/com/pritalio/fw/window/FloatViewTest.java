/*
 * Drives the floating button end to end. PlatformServer answers the SDK's requests, the float view
 * manager creates the button once it has fetched its status, and tests then open the menu, click
 * items and inspect the resulting Intents, windows, sensor listeners and toasts. Setup starts the
 * server, AppCore and a game Activity and grants overlay permission. Teardown finishes the window
 * manager and stops the server. The helpers are meant to run in order: create waits until the
 * button exists, openMenu clicks it and reads the item tags, and click presses one item and
 * returns the Intent it started.
 */
package com.pritalio.fw.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritalio.core.AppCore;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.fw.bean.FWReqParams;
import com.pritalio.fw.dao.impl.FWGetBtnStatusImpl;
import com.pritalio.permission.GetSystemAlertWindowUtil_actResult;
import com.pritalio.socialnetwork.execute.PritalioGetFbLineInviteCmd;
import com.pritalio.standin.PlatformServer;
import com.pritalio.tc.ui.AskQuestionWebsit;
import com.pritalio.tc.ui.GameServerAnnounceWebsit;
import com.pritalio.tc.ui.RecommCodeExchangeActivity;
import com.pritalio.tc.ui.SocialNetwork;
import com.pritalio.tc.ui.view.RecommCodeExchangeView;
import com.pritalio.tc.ui.view.SocialNetworkView;
import com.pritalio.testutil.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating button, its menu and the pages it opens, through the float view manager. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

	private PlatformServer server;
	private final Context ctx = RuntimeEnvironment.getApplication();
	private Activity game;

	/**
	 * Registers the overlay helper with request code 1111 and allows overlays by default;
	 * statusZeroOrNoOverlayPermissionShowsNoButton turns the permission off to test the refusal
	 * path.
	 */
	@Before
	public void start() throws Exception {
		server = PlatformServer.start(PlatformServer.PORT);
		AppCore.getInstance(ctx);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GetSystemAlertWindowUtil_actResult.init(game, 1111);
		ShadowSettings.setCanDrawOverlays(true);
	}

	@After
	public void stop() {
		// Every test reaches FloatingWindowManager through getInstance, so its windows are
		// finished here before the server goes away.
		FloatingWindowManager.getInstance().windowManagerFinish();
		server.stop();
	}

	/**
	 * Waits until the button-status request has reached the server. It then sleeps 200 ms and
	 * drains the main looper so any work queued from the response has run before the test reads
	 * floatBtn.
	 */
	private void create() throws Exception {
		PritalioPlatformFloatViewManager.getInstance().pritalioCreateFloatView(game, "10001", "s1", "r1", "9", "Demo", "Hero");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests.toString().contains("invite_getBtnStatus.shtml");
			}
		});
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Clicking the button fills menu. Tags are read in child order, which is the order the
	 * assertions compare against, for example [announce, share, exchange, close].
	 */
	private List<String> openMenu() {
		FloatingWindowManager.getInstance().floatBtn.performClick();
		List<String> tags = new ArrayList<String>();
		ViewGroup menu = FloatingWindowManager.getInstance().menu;
		for (int i = 0; i < menu.getChildCount(); i++) {
			tags.add((String) menu.getChildAt(i).getTag());
		}
		return tags;
	}

	/**
	 * Returns the next Intent Robolectric recorded as started from the game activity, or null when
	 * the click started nothing.
	 */
	private Intent click(String tag) {
		FloatingWindowManager.getInstance().menu.findViewWithTag(tag).performClick();
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void menuHoldsOnlyTheItemsTheServerTurnedOnAndEachOpensItsPage() throws Exception {
		// setFloatItems takes five flags. The first one governs the button itself, as the
		// statusZero test shows; here the last flag is 0 and the menu ends up with four tags.
		server.setFloatItems("1", "1", "1", "1", "0");
		// The announcement URL is registered for server code s1, the same code create passes, and
		// the announce Intent must carry it as loadURL.
		server.announceServer("s1", server.baseUrl() + "terms_member.html");
		create();
		assertEquals(View.VISIBLE, FloatingWindowManager.getInstance().floatBtn.getVisibility());
		assertEquals("[announce, share, exchange, close]", openMenu().toString());
		Intent announce = click("announce");
		assertEquals(GameServerAnnounceWebsit.class.getName(), announce.getComponent().getClassName());
		assertEquals(server.baseUrl() + "terms_member.html", announce.getStringExtra("loadURL"));
		// The menu is reopened before each further item click so findViewWithTag finds the item in
		// a freshly filled menu.
		openMenu();
		Intent share = click("share");
		assertEquals(SocialNetwork.class.getName(), share.getComponent().getClassName());
		assertEquals("10001", share.getStringExtra("userId"));
		openMenu();
		Intent exchange = click("exchange");
		assertEquals(RecommCodeExchangeActivity.class.getName(), exchange.getComponent().getClassName());
		assertEquals("s1", exchange.getStringExtra("serverCode"));
	}

	@Test
	public void destroyingTheFloatViewTakesDownItsOpenMenuAndMotionTrigger() throws Exception {
		server.setFloatItems("1", "0", "1", "1", "1");
		create();
		openMenu();
		View menu = FloatingWindowManager.getInstance().menu;
		// Robolectric's window manager shadow lists the views added as windows, so checking
		// membership shows whether the menu is attached.
		ShadowWindowManagerImpl windows = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(windows.getViews().contains(menu));
		SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		// Exactly one sensor listener is registered while the float view lives; after destroy and
		// a drained looper, the list must be empty.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		PritalioPlatformFloatViewManager.getInstance().pritalioDestroyFloatView(game);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(windows.getViews().contains(menu));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void oneDaoAskedTwiceForTheButtonStatusAsksTheSamePage() throws Exception {
		FWReqParams params = new FWReqParams();
		params.setGameCode("demo");
		params.setAppKey("demoAppKey");
		FWGetBtnStatusImpl dao = new FWGetBtnStatusImpl();
		dao.setParameters(params);
		dao.setPreferredUrl(server.baseUrl());
		String first = dao.getBtnStatus();
		// first doubles as the failure message, so a wrong answer prints the server's text.
		assertTrue(first, first.contains("1000"));
		assertEquals(first, dao.getBtnStatus());
	}

	@Test
	public void statusZeroOrNoOverlayPermissionShowsNoButton() throws Exception {
		server.setFloatItems("0", "1", "1", "1", "1");
		// Status flag 0 leaves floatBtn null. The second create keeps the status on but denies
		// overlay permission, which must also leave no button and show an alert dialog instead.
		create();
		assertNull(FloatingWindowManager.getInstance().floatBtn);
		server.setFloatItems("1", "0", "1", "1", "1");
		ShadowSettings.setCanDrawOverlays(false);
		create();
		assertNull(FloatingWindowManager.getInstance().floatBtn);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void rewardsPageShowsTheServersPrizes() throws Exception {
		server.addPrize("fbShare", "Gem", 10);
		server.addPrize("invite", "Gold", 500);
		Intent intent = new Intent(game, SocialNetwork.class).putExtra("userId", "10001").putExtra("serverCode", "s1").putExtra("roleId", "r1");
		final SocialNetwork page = Robolectric.buildActivity(SocialNetwork.class, intent).setup().get();
		// The page fills its prizes in asynchronously, so the test polls. Each label is the prize
		// name, an x, the amount and a full stop, so Gem with 10 reads Gemx10。.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(page.getWindow().getDecorView()).contains("Gemx10。");
			}
		});
		assertTrue(texts(page.getWindow().getDecorView()).contains("Goldx500。"));
	}

	@Test
	public void rewardsPageWithoutAnAnswerLeavesOnlyCloseWorking() throws Exception {
		// The server is stopped before the page opens, so its requests get no answer. Afterwards
		// the share and invite icons must not finish the page, and only close does.
		server.stop();
		Intent intent = new Intent(game, SocialNetwork.class).putExtra("userId", "10001").putExtra("serverCode", "s1").putExtra("roleId", "r1");
		SocialNetwork page = Robolectric.buildActivity(SocialNetwork.class, intent).setup().get();
		// Sleeps, then drains the main looper, so the failed load has been handled before the
		// clicks.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The page's root view is the first child of android.R.id.content.
		SocialNetworkView view = (SocialNetworkView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		view.getFbShareIV().performClick();
		view.getLineInviteIV().performClick();
		assertFalse(page.isFinishing());
		view.getCloseIV().performClick();
		assertTrue(page.isFinishing());
	}

	/**
	 * Depth-first walk. A TextView, including subclasses such as Button, yields its text plus '|',
	 * a ViewGroup yields its children's results joined, and any other view yields an empty string.
	 * A group holding labels A and B gives A|B|.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void exchangeRefusesAnEmptyCodeAndShowsTheServersAnswer() throws Exception {
		// Runs the command synchronously for a second user, 20002 on s1, so user 10001 has another
		// player's real code to redeem.
		PritalioGetFbLineInviteCmd info = new PritalioGetFbLineInviteCmd(ctx, "20002", "s1", "r2");
		info.execute();
		String friendsCode = new JSONObject(info.getResponse()).getString("recommCode");
		Intent intent = new Intent(game, RecommCodeExchangeActivity.class).putExtra("userId", "10001").putExtra("serverCode", "s1").putExtra("roleId", "r1");
		RecommCodeExchangeActivity page = Robolectric.buildActivity(RecommCodeExchangeActivity.class, intent).setup().get();
		RecommCodeExchangeView view = (RecommCodeExchangeView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// Counts requests before the empty-code click, so the equality check after the toast shows
		// that click sent nothing.
		int before = server.requests.size();
		view.getExchangeBtn().performClick();
		// The expected toast is the input_recommend_code_plz string resource, resolved by name
		// through getIdentifier.
		assertEquals(ctx.getString(ctx.getResources().getIdentifier("input_recommend_code_plz", "string", ctx.getPackageName())),
				ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.requests.size());
		view.getRecommCodeInput().setText(friendsCode);
		view.getExchangeBtn().performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "exchanged: the reward is sent to your mail".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void questionPageLoadsItsSignedUrl() throws Exception {
		Intent intent = new Intent(game, AskQuestionWebsit.class).putExtra("userId", "10001").putExtra("roleId", "r1")
				.putExtra("serverCode", "s1").putExtra("roleName", "Hero");
		AskQuestionWebsit page = Robolectric.buildActivity(AskQuestionWebsit.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Robolectric's WebView shadow keeps the last URL passed to loadUrl. assertNotNull catches
		// a page that loaded nothing.
		String url = shadowOf(web).getLastLoadedUrl();
		assertNotNull(url);
		assertTrue(url, url.startsWith(server.baseUrl() + "question.do?"));
		// Each greedy replaceAll keeps only the captured digits. If a parameter were absent, the
		// whole URL would be returned unchanged and the endsWith check would fail.
		String timestamp = url.replaceAll(".*timestamp=([0-9]+).*", "$1");
		String layout = url.replaceAll(".*layout=([0-9]).*", "$1");
		// The token is rebuilt as an MD5 of a fixed string holding the intent's user, role and
		// server values, followed by the timestamp and the one-digit layout read back from the
		// URL. For example, timestamp=123 and layout=2 append 1232 before hashing.
		assertTrue(url, url.endsWith("&token=" + EfunStringUtil.toMd5("demoAppKey10001r1demos1" + timestamp + layout, false)));
	}
}
