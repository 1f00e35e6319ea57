/*
 * Runs account commands synchronously against PlatformServer and checks their parsed answers:
 * third-party login or register, partner register then login, and activation codes. Each command's
 * execute runs on the test thread. run then turns the raw response into LoginParameters through
 * EfunHelper. The server is started before and stopped after each test.
 */
package com.pritalio.platform.login;

import android.content.Context;

import com.pritalio.command.EfunActivationCmd;
import com.pritalio.command.EfunCheckActivationCmd;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.platform.efdlogin.common.command.EfunEfdLoginCommand;
import com.pritalio.platform.efdlogin.common.command.EfunEfdRegCommand;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd;
import com.pritalio.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd2;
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

	@Test
	public void thirdPartyLoginCreatesTheAccountOnce() throws Exception {
		// The same device id is sent twice. isNew goes from 1 to 0 with an unchanged userId, so
		// the second call logs in to the account the first created.
		LoginParameters first = run(new EfunThirdPlatLoginOrRegCmd(ctx, "device-1", "adv", "partner", "android", "mac"));
		LoginParameters again = run(new EfunThirdPlatLoginOrRegCmd(ctx, "device-1", "adv", "partner", "android", "mac"));
		assertEquals(1, first.getIsNew());
		assertEquals(0, again.getIsNew());
		assertEquals(first.getUserId(), again.getUserId());
		LoginParameters fb = run(new EfunThirdPlatLoginOrRegCmd2(ctx, "fb-1", "adv", "partner", "android", "fb", "biz"));
		assertEquals(1, fb.getIsNew());
		// The fb call is the last request logged, so it must carry the businessId passed as the
		// command's last argument.
		assertTrue(server.requests.get(server.requests.size() - 1).contains("businessId=biz"));
	}

	@Test
	public void partnerRegisterThenLogin() throws Exception {
		// currentTimeMillis makes the timestamp argument differ between runs.
		LoginParameters reg = run(new EfunEfdRegCommand(ctx, "evatar-9", "eva", "hash9", System.currentTimeMillis() + "", "adv", "evatar"));
		assertEquals("1000", reg.getCode());
		assertEquals(1, reg.getIsNew());
		String sent = server.requests.get(server.requests.size() - 1);
		// The request is checked as the server received it: page name first, then the params value
		// listing game and partner values joined by commas.
		assertTrue(sent, sent.startsWith("partner_thirdPlateLogin.shtml") && sent.contains("params=demo,evatar,demo,evatar,android"));
		// Logs in with the same name and hash used to register and must get the registered userId
		// back.
		LoginParameters in = run(new EfunEfdLoginCommand(ctx, "eva", "hash9", "adv", "evatar"));
		assertEquals(reg.getUserId(), in.getUserId());
	}

	@Test
	public void activationCodeBindsTheDevice() throws Exception {
		server.addActivationCode("CODE1");
		EfunCheckActivationCmd check = new EfunCheckActivationCmd(ctx);
		// Each activation command is pointed at the server's base URL separately through
		// setPreferedUrl.
		check.setPreferedUrl(server.baseUrl());
		check.execute();
		// Before any code is used, the check answers 1001, and so does a wrong code. The right
		// code answers 1000, and a fresh check afterwards also answers 1000, so the binding
		// outlives the command that made it.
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
