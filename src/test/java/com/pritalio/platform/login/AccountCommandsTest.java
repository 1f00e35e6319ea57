package com.pritalio.platform.login;

import android.content.Context;

import com.pritalio.command.EfunActivationCmd;
import com.pritalio.command.EfunAnnouncementOpenCmd;
import com.pritalio.command.EfunCheckActivationCmd;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.platform.efdlogin.common.command.EfunEfdLoginCommand;
import com.pritalio.platform.efdlogin.common.command.EfunEfdRegCommand;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.execute.EfunBindCmd;
import com.pritalio.platform.login.comm.execute.EfunChangePasswordCmd;
import com.pritalio.platform.login.comm.execute.EfunForgetPasswordCmd;
import com.pritalio.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd;
import com.pritalio.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd2;
import com.pritalio.platform.login.comm.execute.EfunUserRegisterCmd;
import com.pritalio.platform.login.comm.execute.PritalioUserLoginCmd;
import com.pritalio.standin.PlatformServer;
import com.pritalio.tc.util.EfunHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The account jobs through the first commit's commands and DAOs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCommandsTest {

	private PlatformServer server;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = PlatformServer.start(PlatformServer.PORT);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static LoginParameters run(EfunCommand cmd) throws Exception {
		cmd.execute();
		return EfunHelper.StrToLoginParameters(cmd.getResponse());
	}

	private LoginParameters login(String user, String pwd) throws Exception {
		return run(new PritalioUserLoginCmd(ctx, user, pwd, "adv", "partner"));
	}

	@Test
	public void registerThenLogInGivesTheUserId() throws Exception {
		LoginParameters reg = run(new EfunUserRegisterCmd(ctx, "player1", "secret1", "p@x.com", "adv", "partner", "android"));
		assertEquals("1000", reg.getCode());
		assertEquals(1, reg.getIsNew());
		LoginParameters in = login("player1", "secret1");
		assertEquals("1000", in.getCode());
		assertEquals(reg.getUserId(), in.getUserId());
		assertEquals(0, in.getIsNew());
		assertEquals("1003", run(new EfunUserRegisterCmd(ctx, "player1", "x", "", "adv", "partner", "android")).getCode());
	}

	@Test
	public void wrongPasswordGives1001AndEmptyFieldsSendNothing() throws Exception {
		run(new EfunUserRegisterCmd(ctx, "player2", "secret2", "", "adv", "partner", "android"));
		assertEquals("1001", login("player2", "nope").getCode());
		int before = server.requests.size();
		EfunCommand empty = new PritalioUserLoginCmd(ctx, "player2", "", "adv", "partner");
		empty.execute();
		assertEquals("params_error", new JSONObject(empty.getResponse()).getString("code"));
		EfunCommand noId = new EfunThirdPlatLoginOrRegCmd(ctx, "", "adv", "partner", "android", "mac");
		noId.execute();
		assertEquals("params_error", new JSONObject(noId.getResponse()).getString("code"));
		assertEquals(before, server.requests.size());
	}

	@Test
	public void thirdPartyLoginCreatesTheAccountOnce() throws Exception {
		LoginParameters first = run(new EfunThirdPlatLoginOrRegCmd(ctx, "device-1", "adv", "partner", "android", "mac"));
		LoginParameters again = run(new EfunThirdPlatLoginOrRegCmd(ctx, "device-1", "adv", "partner", "android", "mac"));
		assertEquals(1, first.getIsNew());
		assertEquals(0, again.getIsNew());
		assertEquals(first.getUserId(), again.getUserId());
		LoginParameters fb = run(new EfunThirdPlatLoginOrRegCmd2(ctx, "fb-1", "adv", "partner", "android", "fb", "biz"));
		assertEquals(1, fb.getIsNew());
		assertTrue(server.requests.get(server.requests.size() - 1).contains("businessId=biz"));
	}

	@Test
	public void bindGivesTheGuestAccountANameToLogInWith() throws Exception {
		LoginParameters guest = run(new EfunThirdPlatLoginOrRegCmd(ctx, "device-2", "adv", "partner", "android", "mac"));
		assertEquals("1000", run(new EfunBindCmd(ctx, "device-2", "named2", "pw2", "n@x.com", "mac", "android", "adv", "partner")).getCode());
		assertEquals(guest.getUserId(), login("named2", "pw2").getUserId());
		assertEquals("1003", run(new EfunBindCmd(ctx, "device-3", "named2", "pw", "", "mac", "android", "adv", "partner")).getCode());
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		run(new EfunUserRegisterCmd(ctx, "player3", "old", "", "adv", "partner", "android"));
		assertEquals("1001", run(new EfunChangePasswordCmd(ctx, "player3", "bad", "new")).getCode());
		assertEquals("1000", run(new EfunChangePasswordCmd(ctx, "player3", "old", "new")).getCode());
		assertEquals("1001", login("player3", "old").getCode());
		assertEquals("1000", login("player3", "new").getCode());
	}

	@Test
	public void forgetPasswordChecksTheEmail() throws Exception {
		run(new EfunUserRegisterCmd(ctx, "player4", "pw", "me@x.com", "adv", "partner", "android"));
		assertEquals("1000", run(new EfunForgetPasswordCmd(ctx, "player4", "me@x.com")).getCode());
		assertEquals("1005", run(new EfunForgetPasswordCmd(ctx, "player4", "other@x.com")).getCode());
	}

	@Test
	public void partnerRegisterThenLogin() throws Exception {
		LoginParameters reg = run(new EfunEfdRegCommand(ctx, "evatar-9", "eva", "hash9", System.currentTimeMillis() + "", "adv", "evatar"));
		assertEquals("1000", reg.getCode());
		assertEquals(1, reg.getIsNew());
		String sent = server.requests.get(server.requests.size() - 1);
		assertTrue(sent, sent.startsWith("partner_thirdPlateLogin.shtml") && sent.contains("params=demo,evatar,demo,evatar,android"));
		LoginParameters in = run(new EfunEfdLoginCommand(ctx, "eva", "hash9", "adv", "evatar"));
		assertEquals(reg.getUserId(), in.getUserId());
	}

	@Test
	public void announcementIsAskedOfTheLoginServer() throws Exception {
		EfunAnnouncementOpenCmd cmd = new EfunAnnouncementOpenCmd(ctx);
		cmd.execute();
		assertEquals("1001", new JSONObject(cmd.getResponse()).getString("code"));
		server.announce("demoAnnouncement", "http://127.0.0.1/news.html");
		cmd = new EfunAnnouncementOpenCmd(ctx);
		cmd.execute();
		assertEquals("http://127.0.0.1/news.html", new JSONObject(cmd.getResponse()).getString("activityUrl"));
	}

	@Test
	public void activationCodeBindsTheDevice() throws Exception {
		server.addActivationCode("CODE1");
		EfunCheckActivationCmd check = new EfunCheckActivationCmd(ctx);
		check.setPreferedUrl(server.baseUrl());
		check.execute();
		assertEquals("1001", new JSONObject(check.getResponse()).getString("code"));
		EfunActivationCmd bad = new EfunActivationCmd(ctx, "WRONG");
		bad.setPreferedUrl(server.baseUrl());
		bad.execute();
		assertEquals("1001", new JSONObject(bad.getResponse()).getString("code"));
		EfunActivationCmd good = new EfunActivationCmd(ctx, "CODE1");
		good.setPreferedUrl(server.baseUrl());
		good.execute();
		assertEquals("1000", new JSONObject(good.getResponse()).getString("code"));
		check = new EfunCheckActivationCmd(ctx);
		check.setPreferedUrl(server.baseUrl());
		check.execute();
		assertNotNull(check.getResponse());
		assertEquals("1000", new JSONObject(check.getResponse()).getString("code"));
	}
}
