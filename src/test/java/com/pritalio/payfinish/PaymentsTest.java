/*
 * Exercises the payment flows against PlatformServer and the InAppBillingService wallet: Google
 * Play purchases through EfunWebGoogleActivity, the web wallet page's JavaScript bridge, and the
 * consume-retry task. Setup prices gem100 at 1.99 and registers a PayReporter recorder that
 * appends amount plus currency to paid. It also registers a close listener that counts closes, so
 * tests assert on what was reported and how many pay pages closed. Teardown installs a wallet that
 * refuses every payment, so a test that switched to PAYS leaves no paying wallet behind.
 */
package com.pritalio.payfinish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.pritalio.afevent.AFEventReport;
import com.pritalio.googlepay.bean.WebOrderBean;
import com.pritalio.googlepay.efuntask.EfunPayUtil;
import com.pritalio.payPageClose.PayPageCloseListener;
import com.pritalio.payPageClose.PayPageCloseReporter;
import com.pritalio.standin.PlatformServer;
import com.pritalio.tc.google.EfunWebClient;
import com.pritalio.tc.google.EfunWebGoogleActivity;
import com.pritalio.tc.google.consumeretry.GWalletConsumeRetry;
import com.pritalio.testutil.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

	private PlatformServer server;
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final List<String> paid = new ArrayList<String>();
	private int closes;

	/** Test-only: a buyer who pays for everything. */
	private static final InAppBillingService.Wallet PAYS = new InAppBillingService.Wallet() {
		public boolean pay(String packageName, String sku) {
			return true;
		}
	};

	@Before
	public void start() throws Exception {
		server = PlatformServer.start(PlatformServer.PORT);
		server.addGoods("gem100", 1.99);
		// money + currency concatenates the float's text with the currency, so 1.99f and USD
		// become 1.99USD.
		PayReporter.getInstance(ctx).addRecorder(new PayReporter.Recorder() {
			public void pay(float money, String currency) {
				paid.add(money + currency);
			}
		});
		PayPageCloseReporter.getInstance(ctx).setListener(new PayPageCloseListener() {
			public void payPageClose() {
				closes++;
			}
		});
	}

	@After
	public void stop() {
		InAppBillingService.getInstance().setWallet(new InAppBillingService.Wallet() {
			public boolean pay(String packageName, String sku) {
				return false;
			}
		});
		server.stop();
	}

	/**
	 * Opens the Google pay page for the SKU as user 10001 on s1 and r1. It waits until the page
	 * finishes itself, then destroys it to drive the activity through teardown. The returned
	 * controller is ignored by every caller here.
	 */
	private ActivityController<EfunWebGoogleActivity> buy(String sku) throws Exception {
		Intent intent = new Intent(ctx, EfunWebGoogleActivity.class);
		intent.putExtra("userId", "10001");
		intent.putExtra("creditId", sku);
		intent.putExtra("serverCode", "s1");
		intent.putExtra("roleId", "r1");
		final ActivityController<EfunWebGoogleActivity> c = Robolectric.buildActivity(EfunWebGoogleActivity.class, intent).setup();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return c.get().isFinishing();
			}
		});
		c.destroy();
		return c;
	}

	@Test
	public void unpaidGooglePurchaseEndsWithoutAReportAndTheCloseIsHeard() throws Exception {
		buy("gem100");
		// Sleeps and drains the main looper so any late report or close callback lands before
		// emptiness and the close count are checked.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(paid.isEmpty());
		assertEquals(1, closes);
	}

	@Test
	public void paidGooglePurchaseIsVerifiedConsumedAndReportedToAppsFlyer() throws Exception {
		InAppBillingService.getInstance().setWallet(PAYS);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// AFEventReport is added as a second recorder. Its log output is what the AppsFlyer check
		// below scans.
		PayReporter.getInstance(ctx).addRecorder(new AFEventReport(game));
		buy("gem100");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !paid.isEmpty();
			}
		});
		// 1.99 is the price addGoods gave gem100 in setup.
		assertEquals("1.99USD", paid.get(0));
		assertTrue(server.requests.toString().contains("googlePlay_verifyPurchase.shtml"));
		// An empty owned-item list shows the verified purchase was consumed.
		assertEquals(0, InAppBillingService.getInstance().getPurchases(3, ctx.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
		// No saved purchase data is left once the purchase is verified and consumed.
		assertTrue(ctx.getSharedPreferences("EFUN_WALLET.db", 0).getString("EFUN_PURCHASE_DATA_ONE", "").isEmpty());
		boolean tracked = false;
		// |= keeps tracked true once any AppsFlyer log line is the af_purchase event with revenue
		// 1.99.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
			tracked |= item.msg.startsWith("trackEvent af_purchase") && item.msg.contains("af_revenue=1.99");
		}
		assertTrue(tracked);
		assertEquals(1, closes);
	}

	@Test
	public void purchaseTheServerRejectsIsNeitherConsumedNorReportedButKept() throws Exception {
		InAppBillingService.getInstance().setWallet(PAYS);
		// The server has no goods with this SKU, so verification is refused. The test then expects
		// the purchase to stay owned and to also be saved in preferences.
		buy("not-a-game-product");
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(paid.isEmpty());
		List<String> owned = InAppBillingService.getInstance().getPurchases(3, ctx.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		assertEquals(1, owned.size());
		assertEquals(owned.get(0), ctx.getSharedPreferences("EFUN_WALLET.db", 0).getString("EFUN_PURCHASE_DATA_ONE", ""));
		// Consumes the kept purchase in the billing service and clears the saved data, so no owned
		// purchase is left behind by this test.
		InAppBillingService.getInstance().consumePurchase(3, ctx.getPackageName(), new org.json.JSONObject(owned.get(0)).getString("purchaseToken"));
		ctx.getSharedPreferences("EFUN_WALLET.db", 0).edit().clear().commit();
	}

	@Test
	public void webWalletScriptReachesTheRecorders() throws Exception {
		WebOrderBean bean = new WebOrderBean();
		bean.setUserId("10001");
		bean.setCreditId("gem100");
		bean.setAppPlatFrom("e00000");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// startOtherWallet only hands the launch to the game activity, so the started Intent is
		// taken from the game's shadow and built as EfunWebClient by hand.
		EfunPayUtil.startOtherWallet(game, bean, new Intent(game, EfunWebClient.class));
		Intent started = shadowOf(game).getNextStartedActivity();
		ActivityController<EfunWebClient> c = Robolectric.buildActivity(EfunWebClient.class, started).setup();
		WebView web = (WebView) ((android.view.ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("webWallet.shtml?gameCode=demo&userId=10001&creditId=gem100"));
		PayReportAndroidJS js = (PayReportAndroidJS) shadowOf(web).getJavascriptInterface(EfunWebClient.JS_NAME);
		// Only the call with code 1000 reports a payment. The 1001 call leaves paid unchanged,
		// giving [1.99USD].
		js.payFinish("1000", 1.99f, "USD");
		js.payFinish("1001", 0f, "USD");
		assertEquals("[1.99USD]", paid.toString());
		// A MOL order the page started is checked when the page closes, once it is paid.
		String page = new java.util.Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		// (?s) lets .* cross newlines, and the greedy lead picks the quoted argument of the last
		// molpay(' call in the page.
		String orderId = page.replaceAll("(?s).*molpay\\('([^']*)'.*", "$1");
		js.molpay(orderId);
		// Requesting mol_pay.shtml for the order marks it paid on the server before the page
		// closes.
		new URL(server.baseUrl() + "mol_pay.shtml?orderId=" + orderId).openStream().close();
		// Closing the page makes it check the MOL order. Because the order is paid, a second
		// report arrives and paid reaches size 2.
		c.pause().stop().destroy();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return paid.size() == 2;
			}
		});
		assertEquals(1, closes);
	}

	@Test
	public void consumeRetryConsumesAnOwnedPurchaseOnce() throws Exception {
		InAppBillingService.getInstance().setWallet(PAYS);
		// Buys directly through the billing service, so an owned purchase exists without any pay
		// page.
		InAppBillingService.getInstance().buy(ctx.getPackageName(), "gem100", "");
		final GWalletConsumeRetry retry = new GWalletConsumeRetry(ctx);
		// Waits until the retry task has saved gem100 in its SKU list before retrying.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ctx.getSharedPreferences("GWalletConsumeRetry.db", 0).getString("GWalletConsumeRetry_SKUS", "").contains("gem100");
			}
		});
		// retry is called twice, and the test expects only one consume and one report from the two
		// calls.
		retry.retry();
		retry.retry();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !paid.isEmpty();
			}
		});
		// Sleeps and drains the looper so a duplicate report would show up before paid is compared
		// with one entry.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[1.99USD]", paid.toString());
		// A one-element array lets the anonymous listener set the flag from inside the callback.
		final boolean[] stopped = new boolean[1];
		retry.stop(new GWalletConsumeRetry.TaskStateListener() {
			public void stop() {
				stopped[0] = true;
			}
		});
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return stopped[0];
			}
		});
	}
}
