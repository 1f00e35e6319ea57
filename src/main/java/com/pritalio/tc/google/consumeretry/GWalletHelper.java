/*
 * Every asynchronous method starts a new thread, calls InAppBillingService there, wraps its
 * response code in a GWalletResult and posts the listener to the main looper. startSetup must
 * succeed before launchPurchaseFlow or queryInventoryAsync; without it they return code 6 and make
 * no store call. consume falls back to InAppBillingService.getInstance, so it works even after
 * dispose. verifyQueryInventory is a blocking POST to the pay server that also clears the purchase
 * copy EfunWebGoogleActivity saved in preferences.
 */
package com.pritalio.tc.google.consumeretry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.pritalio.core.http.EfunHttpUtil;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googlepay.bean.EfunQueryInventoryState;
import com.pritalio.googlepay.bean.GoogleOrderBean;
import com.pritalio.util.Inventory;
import com.pritalio.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * In-app billing over the store's billing service: setup, purchase, inventory, consume, and the
 * pay server's verification. Store calls run on a worker thread; every listener is called on the
 * main looper.
 */
public class GWalletHelper {

	/**
	 * Passed as the version to the support check, purchase listing and consume calls.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnGWalletSetupFinishedListener {
		void onGWalletSetupFinished(GWalletResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(GWalletResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, GWalletResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<GWalletResult> results);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(GWalletResult result, Purchase purchase);
	}

	private final Context ctx;
	private final GoogleOrderBean orderBean;
	private final EfunQueryInventoryState queryInventoryState;
	/**
	 * Bound to the main looper whatever thread builds the helper, so listeners always run on the
	 * main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private InAppBillingService service;
	private boolean setupDone;

	public GWalletHelper(Context context, GoogleOrderBean orderBean, EfunQueryInventoryState queryInventoryState) {
		// The application context is kept where there is one, so the helper does not hold the
		// activity.
		this.ctx = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.orderBean = orderBean;
		this.queryInventoryState = queryInventoryState;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public void startSetup(final OnGWalletSetupFinishedListener listener) {
		background(new Runnable() {
			public void run() {
				InAppBillingService s = InAppBillingService.getInstance();
				final int response = s.isBillingSupported(API_VERSION, ctx.getPackageName(), ITEM_TYPE_INAPP);
				// Only code 0 stores the service and marks setup done; any other code leaves both
				// unset and is passed to the listener as a failure.
				if (response == 0) {
					service = s;
					setupDone = true;
				}
				main.post(new Runnable() {
					public void run() {
						listener.onGWalletSetupFinished(new GWalletResult(response, response == 0 ? "Setup successful." : "Billing unavailable."));
					}
				});
			}
		});
	}

	/** Buys the product; the listener gets the store's result and, when paid, the purchase. */
	public void launchPurchaseFlow(final String sku, final OnPurchaseFinishedListener listener) {
		background(new Runnable() {
			public void run() {
				GWalletResult result;
				Purchase purchase = null;
				// Without setup, the listener gets code 6 and a null purchase, and no store call
				// is made.
				if (service == null) {
					result = new GWalletResult(6, "Billing service is not set up.");
				} else {
					// The developer payload is the order's userId, or "" when there is no order.
					Bundle b = service.buy(ctx.getPackageName(), sku, orderBean == null ? "" : orderBean.getUserId());
					int response = b.getInt("RESPONSE_CODE");
					result = new GWalletResult(response, response == 0 ? "Purchase successful." : "Purchase not completed.");
					// Purchase data is parsed only on code 0. A parse error swaps the result for
					// -1002 and keeps the purchase null, so the listener sees a failure with no
					// purchase.
					if (response == 0) {
						try {
							purchase = new Purchase(ITEM_TYPE_INAPP, b.getString("INAPP_PURCHASE_DATA"), b.getString("INAPP_DATA_SIGNATURE"));
						} catch (Exception e) {
							result = new GWalletResult(-1002, "Bad purchase data.");
						}
					}
				}
				final GWalletResult r = result;
				final Purchase p = purchase;
				main.post(new Runnable() {
					public void run() {
						listener.onPurchaseFinished(r, p);
					}
				});
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		background(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				GWalletResult result;
				if (service == null) {
					// Besides the result, the shared state object records 20000 for a helper that
					// is not set up and 20001 for a failed listing.
					queryInventoryState.setQueryFailState(20000);
					result = new GWalletResult(6, "Billing service is not set up.");
				} else {
					Bundle b = service.getPurchases(API_VERSION, ctx.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = b.getInt("RESPONSE_CODE");
					result = new GWalletResult(response, "Inventory refresh.");
					try {
						List<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						List<String> signatures = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// The two lists are paired by index: data[i] goes with signatures[i]. A
						// non-zero code adds nothing, and a missing list or bad entry throws,
						// which is caught and turned into -1002.
						for (int i = 0; response == 0 && i < data.size(); i++) {
							inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
						}
					} catch (Exception e) {
						response = -1002;
					}
					// If an entry fails partway, the purchases parsed before it stay in the
					// inventory handed over with the failure result.
					if (response != 0) {
						queryInventoryState.setQueryFailState(20001);
						result = new GWalletResult(response, "Error refreshing inventory.");
					}
				}
				final GWalletResult r = result;
				main.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(r, inventory);
					}
				});
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		background(new Runnable() {
			public void run() {
				// Runs on the worker thread; the listener gets back the same purchase object it
				// passed in.
				final GWalletResult r = consume(purchase);
				main.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, r);
					}
				});
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		background(new Runnable() {
			public void run() {
				final List<GWalletResult> results = new ArrayList<GWalletResult>();
				// Purchases are consumed one after another, so results.get(i) belongs to
				// purchases.get(i); an empty list still calls the listener with two empty lists.
				for (Purchase p : purchases) {
					results.add(consume(p));
				}
				main.post(new Runnable() {
					public void run() {
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		});
	}

	/** A disposed helper still consumes: a late consume of the retry pass must not be lost. */
	private GWalletResult consume(Purchase purchase) {
		InAppBillingService s = service == null ? InAppBillingService.getInstance() : service;
		int response = s.consumePurchase(API_VERSION, ctx.getPackageName(), purchase.getToken());
		// Either message names the sku, so a log can tell which product failed.
		return new GWalletResult(response, response == 0 ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
	}

	/**
	 * Asks the pay server whether the purchase is genuine (blocking: call it off the main thread).
	 * Once verified, the locally kept copy of that purchase is cleared so it is not sent again.
	 */
	public boolean verifyQueryInventory(String purchaseData, String signature, String tag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameCode", EfunResConfiguration.getGameCode(ctx)));
		params.add(new BasicNameValuePair("purchaseData", purchaseData));
		params.add(new BasicNameValuePair("dataSignature", signature));
		params.add(new BasicNameValuePair("tag", tag));
		// With no order, only game code, purchase data, signature and tag are sent.
		if (orderBean != null) {
			params.add(new BasicNameValuePair("userId", orderBean.getUserId()));
			params.add(new BasicNameValuePair("creditId", orderBean.getCreditId()));
			params.add(new BasicNameValuePair("serverCode", orderBean.getServerCode()));
			params.add(new BasicNameValuePair("roleId", orderBean.getRoleId()));
			params.add(new BasicNameValuePair("remark", orderBean.getRemark()));
		}
		String url = EfunResourceUtil.findStringByName(ctx, "efunPayPreferredUrl") + "googlePlay_verifyPurchase.shtml";
		String response = EfunHttpUtil.efunExecutePostRequest(url, params);
		PritalioLogUtil.logD("verify purchase: " + response);
		boolean verified;
		try {
			// Only code "1000" verifies; a response that does not parse or has another code counts
			// as not verified.
			verified = "1000".equals(new JSONObject(response).optString("code"));
		} catch (Exception e) {
			verified = false;
		}
		if (verified) {
			SharedPreferences sp = ctx.getSharedPreferences("EFUN_WALLET.db", Context.MODE_PRIVATE);
			// The saved copy is cleared only when it is this very purchase, so verifying another
			// purchase leaves a different pending one in place.
			if (purchaseData.equals(sp.getString("EFUN_PURCHASE_DATA_ONE", ""))) {
				sp.edit().remove("EFUN_PURCHASE_DATA_ONE").remove("EFUN_PURCHASE_SIGN_ONE").commit();
			}
		}
		return verified;
	}

	public void dispose() {
		// setupDone is reset with the service, so isSetupDone and the purchase and inventory calls
		// see the helper as not set up.
		setupDone = false;
		service = null;
	}

	private static void background(Runnable r) {
		// There is no pool or queue: calls made close together run on separate threads at the same
		// time.
		new Thread(r).start();
	}
}
