/*
 * Drives the login pages hosted by PageContainer. Each test opens the container, finds a page view
 * by name through Pages.view, fills it in and clicks, then waits for a toast, a return to the root
 * page or a result at the login listener. start installs the test Keystore, creates AppCore and
 * sets a listener that queues each LoginParameters and clears isIntoLoginPage. stop uninstalls the
 * Keystore and stops the server. Tests that make the page start another activity for a result use
 * answer to run it and feed the result back.
 */
package com.pritalio.tc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.pritalio.core.AppCore;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.platform.login.comm.execute.EfunUserRegisterCmd;
import com.pritalio.standin.PlatformServer;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.control.ThirdPlatformControl;
import com.pritalio.tc.ui.view.AccountManagerView;
import com.pritalio.tc.ui.view.BindView;
import com.pritalio.tc.ui.view.LoginView;
import com.pritalio.tc.ui.view.RegisterView;
import com.pritalio.tc.ui.view.ResetPasswordView;
import com.pritalio.tc.ui.view.RetrievePasswordView;
import com.pritalio.testutil.Keystore;
import com.pritalio.testutil.Pages;
import com.pritalio.testutil.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each login job through PageContainer, as a game reaches it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

	private PlatformServer server;
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Results arrive in listener order. awaitResult removes the oldest, so each wait consumes
	 * exactly one result.
	 */
	private final List<LoginParameters> results = new ArrayList<LoginParameters>();

	@Before
	public void start() throws Exception {
		server = PlatformServer.start(PlatformServer.PORT);
		Keystore.install();
		AppCore.getInstance(ctx); // as PritalioPlatform.init does
		SdkManager.setPritalioLoginListener(new OnPritalioLoginListener() {
			public void onFinishLoginProcess(LoginParameters lp) {
				results.add(lp);
				PageContainer.isIntoLoginPage = false;
			}
		});
	}

	@After
	public void stop() {
		Keystore.uninstall();
		server.stop();
	}

	/**
	 * Sets the static isIntoLoginPage flag before building the container. announcement is passed
	 * as the isShowAnnouncement extra.
	 */
	private PageContainer open(boolean announcement) {
		PageContainer.isIntoLoginPage = true;
		Intent intent = new Intent(ctx, PageContainer.class).putExtra("isShowAnnouncement", announcement);
		return Robolectric.buildActivity(PageContainer.class, intent).setup().get();
	}

	/**
	 * Waits until there is a listener result and the page is finishing, then takes the oldest
	 * result.
	 */
	private LoginParameters awaitResult(final PageContainer page) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !results.isEmpty() && page.isFinishing();
			}
		});
		return results.remove(0);
	}

	/**
	 * Resolves the string resource by name and waits for a toast with that exact text.
	 */
	private void awaitToast(String name) throws Exception {
		awaitText(ctx.getString(ctx.getResources().getIdentifier(name, "string", ctx.getPackageName())));
	}

	/**
	 * Opens a fresh container for each login, so it also works after an earlier page has finished.
	 */
	private LoginParameters logIn(String account, String password) throws Exception {
		PageContainer page = open(false);
		LoginView login = Pages.view(page, "LOGIN");
		login.getEditAccount().setText(account);
		login.getEditPassword().setText(password);
		login.getLoginBtn().performClick();
		return awaitResult(page);
	}

	/** Runs the activity the page started for a result and hands its result back to the page. */
	private void answer(PageContainer page, Class<? extends Activity> answering) {
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		Activity other = Robolectric.buildActivity(answering, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The answering activity must have finished itself once the looper is idle, or it would
		// have no result code to hand back.
		assertTrue(other.isFinishing());
		shadowOf(page).receiveResult(started.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
	}

	@Test
	public void registerThenLogInGivesTheListenerTheUserId() throws Exception {
		PageContainer page = open(false);
		((LoginView) Pages.view(page, "LOGIN")).getRegisterIV().performClick();
		RegisterView register = Pages.view(page, "REGISTER");
		Pages.fill(register, "player10", "pw10", "pw10", "p10@x.com");
		register.getRegisterBtn().performClick();
		LoginParameters registered = awaitResult(page);
		assertEquals("1000", registered.getCode());
		assertNotNull(registered.getUserId());
		assertEquals(registered.getUserId(), logIn("player10", "pw10").getUserId());
		String kept = ctx.getSharedPreferences("PritaLio.db", 0).getString("LOGIN_PASSWORD", "");
		// A password must be stored, but not in plain text.
		assertFalse(kept, kept.isEmpty() || kept.contains("pw10"));
		// A reopened login page refills both the account and the plain password from what was
		// stored.
		LoginView again = Pages.view(open(false), "LOGIN");
		assertEquals("player10", again.getEditAccount().getText().toString());
		assertEquals("pw10", again.getEditPassword().getText().toString());
	}

	@Test
	public void partnerRegisterThatFailsKeepsThePageAndPartnerLoginKeepsItsPasswordEncrypted() throws Exception {
		PageContainer page = open(false);
		partner(page, "true", "", "eva7", "hash7", "e7@x.com"); // no partner id: refused
		// The refusal shows the server's params error toast and leaves the page open with no
		// result.
		awaitText("params error");
		assertFalse(page.isFinishing());
		partner(page, "true", "evatar-7", "eva7", "hash7", "e7@x.com");
		assertEquals("1000", awaitResult(page).getCode());
		page = open(false);
		// A first value of false sends the partner login form with name and hash, while true with
		// five values registers.
		partner(page, "false", "eva7", "hash7");
		assertEquals("1000", awaitResult(page).getCode());
		String kept = ctx.getSharedPreferences("PritaLio.db", 0).getString("THIRD_PLATFORM_EVATAR_PASSWORD", "");
		assertFalse(kept, kept.isEmpty() || kept.contains("hash7"));
	}

	/**
	 * Sends a REQUEST_LOGIN_BIG_PLAYER request straight to the page's SdkManager, with the values
	 * as given and no button click.
	 */
	private static void partner(PageContainer page, String... values) {
		SdkManager.Request request = new SdkManager.Request().setRequestType(SdkManager.Request.REQUEST_LOGIN_BIG_PLAYER);
		request.setContentValues(values);
		page.getSdkManager().sdkRequest(page, request);
	}

	@Test
	public void emptyFieldShowsItsToastAndSendsNothing() throws Exception {
		PageContainer page = open(false);
		LoginView login = Pages.view(page, "LOGIN");
		login.getEditAccount().setText("player11");
		login.getEditPassword().setText("");
		login.getLoginBtn().performClick();
		awaitToast("toast_empty_password");
		login.getRegisterIV().performClick();
		RegisterView register = Pages.view(page, "REGISTER");
		// 1bad fails the account format check. The empty request log afterwards shows that neither
		// refusal reached the server.
		Pages.fill(register, "1bad", "pw", "pw", "");
		register.getRegisterBtn().performClick();
		awaitToast("toast_login_format_error");
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheAccountOrPasswordError() throws Exception {
		// Registers player12 directly with the right password, so the only failure on the page is
		// the password.
		new EfunUserRegisterCmd(ctx, "player12", "right", "", "", "", "android").execute();
		PageContainer page = open(false);
		LoginView login = Pages.view(page, "LOGIN");
		login.getEditAccount().setText("player12");
		login.getEditPassword().setText("wrong");
		login.getLoginBtn().performClick();
		awaitToast("account_or_passed_error");
		assertFalse(page.isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void guestLoginThenBindTheGuestAccount() throws Exception {
		PageContainer page = open(false);
		((LoginView) Pages.view(page, "LOGIN")).getFreeBtn().performClick();
		LoginParameters guest = awaitResult(page);
		assertEquals(1, guest.getIsNew());
		page = open(false);
		((LoginView) Pages.view(page, "LOGIN")).getSetIV().performClick();
		((AccountManagerView) Pages.view(page, "MANAGER")).getFreeBindBtn().performClick();
		BindView bind = Pages.view(page, "BIND");
		Pages.fill(bind, "guest13", "pw13", "pw13", "g13@x.com");
		bind.getBindBtn().performClick();
		awaitText("bound");
		awaitRoot(page);
		assertEquals(guest.getUserId(), logIn("guest13", "pw13").getUserId());
	}

	@Test
	public void guestLoginPastThreeTimesOpensTheBindPageInstead() throws Exception {
		// A stored guest login count of 4 makes the guest button open the bind page with a toast
		// instead of logging in.
		ctx.getSharedPreferences("Efun.db", 0).edit().putInt("MAC_LOGIN_COUNT", 4).commit();
		PageContainer page = open(false);
		((LoginView) Pages.view(page, "LOGIN")).getFreeBtn().performClick();
		awaitToast("over_mac_count_and_goto_bind_page");
		assertNotNull(Pages.view(page, "BIND"));
		assertFalse(page.isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void facebookLogin() throws Exception {
		PageContainer page = open(false);
		((LoginView) Pages.view(page, "LOGIN")).getFacebookBtn().performClick();
		// answer runs the Facebook activity the page started and hands its result back, and then
		// the login completes.
		answer(page, FacebookActivity.class);
		LoginParameters lp = awaitResult(page);
		assertEquals("1000", lp.getCode());
		assertTrue(server.requests.toString().contains("thirdPlate=fb"));
	}

	@Test
	public void googleLogin() throws Exception {
		PageContainer page = open(false);
		((LoginView) Pages.view(page, "LOGIN")).getGoogleBtn().performClick();
		answer(page, SignInActivity.class);
		LoginParameters lp = awaitResult(page);
		assertEquals("1000", lp.getCode());
		assertTrue(server.requests.toString().contains("thirdPlate=google"));
	}

	@Test
	public void cancelledGoogleBindLeavesTheNextGoogleSignInALogin() throws Exception {
		PageContainer page = open(false);
		((LoginView) Pages.view(page, "LOGIN")).getSetIV().performClick();
		((AccountManagerView) Pages.view(page, "MANAGER")).getGoogleBindBtn().performClick();
		BindView bind = Pages.view(page, "BIND_GOOGLE");
		Pages.fill(bind, "gbind15", "pw15", "pw15", "");
		bind.getBindBtn().performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		// Hands back RESULT_CANCELED for the Google sign-in started by the bind. popBackStack with
		// a null name and flag 1 (POP_BACK_STACK_INCLUSIVE) then pops every page back to the root.
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		page.getSupportFragmentManager().popBackStack(null, 1);
		awaitRoot(page);
		((LoginView) Pages.view(page, "LOGIN")).getGoogleBtn().performClick();
		answer(page, SignInActivity.class);
		assertEquals("1000", awaitResult(page).getCode());
		// The following Google sign-in must be a plain login: the request log names google and
		// never contains the bind account name.
		assertTrue(server.requests.toString(), server.requests.toString().contains("thirdPlate=google")
				&& !server.requests.toString().contains("gbind15"));
	}

	@Test
	public void hiddenFacebookAndGuestButtonsLeaveTheOthers() throws Exception {
		// ThirdPlatformControl is reached through instance(), so the finally block restores both
		// buttons to 0 (View.VISIBLE) for the tests that follow.
		ThirdPlatformControl.instance().setIsFacebookBtnVisible(View.GONE);
		ThirdPlatformControl.instance().setIsMacBtnVisible(View.GONE);
		try {
			LoginView login = Pages.view(open(false), "LOGIN");
			// The test expects a hidden Facebook button to come back as null while the Google
			// button still exists.
			assertNull(login.getFacebookBtn());
			assertNotNull(login.getGoogleBtn());
		} finally {
			ThirdPlatformControl.instance().setIsFacebookBtnVisible(0);
			ThirdPlatformControl.instance().setIsMacBtnVisible(0);
		}
	}

	@Test
	public void retrieveAndResetPassword() throws Exception {
		new EfunUserRegisterCmd(ctx, "player14", "old14", "p14@x.com", "", "", "android").execute();
		PageContainer page = open(false);
		((LoginView) Pages.view(page, "LOGIN")).getRetrieveIV().performClick();
		RetrievePasswordView retrieve = Pages.view(page, "FORGET_PASSWORD");
		Pages.fill(retrieve, "player14", "p14@x.com");
		retrieve.getRetrieveBtn().performClick();
		awaitText("a mail was sent to p14@x.com");
		awaitRoot(page);
		((LoginView) Pages.view(page, "LOGIN")).getSetIV().performClick();
		((AccountManagerView) Pages.view(page, "MANAGER")).getResetPasswordBtn().performClick();
		ResetPasswordView reset = Pages.view(page, "RESET_PASSWORD");
		Pages.fill(reset, "player14", "old14", "new14", "new14");
		reset.getResetPasswordBtn().performClick();
		awaitText("password changed");
		awaitRoot(page);
		assertEquals("1000", logIn("player14", "new14").getCode());
	}

	/**
	 * Polls until the latest toast's text equals text exactly. An earlier toast with other text
	 * does not end the wait.
	 */
	private void awaitText(final String text) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * A back stack count of 0 means the container is back on its root page.
	 */
	private void awaitRoot(final PageContainer page) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return page.getSupportFragmentManager().getBackStackEntryCount() == 0;
			}
		});
	}

	@Test
	public void backOnTheRootGives1101() throws Exception {
		PageContainer page = open(false);
		// Back on the root page finishes the container, and the test expects result code 1101.
		page.onBackPressed();
		LoginParameters lp = awaitResult(page);
		assertEquals("1101", lp.getCode());
		assertFalse(PageContainer.isIntoLoginPage);
	}

	@Test
	public void webPageOpenedWithoutAModeGoesBackToTheGameByItsButton() throws Exception {
		Intent intent = new Intent(ctx, PritaLioWebsit.class).putExtra("loadURL", server.baseUrl() + "terms_member.html")
				.putExtra("title", "title_service_contract");
		PritaLioWebsit page = Robolectric.buildActivity(PritaLioWebsit.class, intent).setup().get();
		View content = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// Walks from the content root through three first children to reach the top bar. The top
		// bar's last child is the button that finishes the page.
		ViewGroup topBar = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0)).getChildAt(0);
		topBar.getChildAt(topBar.getChildCount() - 1).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void announcementShowsWhenAsked() throws Exception {
		// The announcement is registered under demoAnnouncement with the terms page as its URL.
		server.announce("demoAnnouncement", server.baseUrl() + "terms_member.html");
		open(true);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The popup is shown asynchronously, so the test polls until Robolectric records a
				// popup window and then checks that it is showing.
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
