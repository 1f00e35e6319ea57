/*
 * onCreate shows a spinner, copies the extras into a GoogleOrderBean and starts GWalletHelper
 * setup. On success it buys creditId; a finished purchase is saved to preferences and then
 * verified with the pay server on a worker thread, with the result posted back to the main thread.
 * Only a verified purchase is consumed, and only a successful consume reports PAY_SUCCESS with the
 * sku. Each failure finishes the activity, and onDestroy disposes the helper and reports the page
 * close.
 */
package com.pritalio.tc.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googlepay.bean.EfunQueryInventoryState;
import com.pritalio.googlepay.bean.GoogleOrderBean;
import com.pritalio.payPageClose.PayPageCloseReporter;
import com.pritalio.payfinish.PayReporter;
import com.pritalio.tc.google.consumeretry.GWalletHelper;
import com.pritalio.tc.google.consumeretry.GWalletResult;
import com.pritalio.util.Purchase;

/**
 * The Google pay page: buys the product creditId for the order in its extras, keeps the purchase,
 * has the pay server verify it, consumes it and reports the payment. Closing reports the close.
 */
public class EfunWebGoogleActivity extends Activity {

	private GWalletHelper mHelper;
	private GoogleOrderBean orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		// With no extras, an empty Bundle makes every field below null instead of throwing.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		orderBean = new GoogleOrderBean();
		orderBean.setUserId(extras.getString("userId"));
		orderBean.setCreditId(extras.getString("creditId"));
		orderBean.setServerCode(extras.getString("serverCode"));
		orderBean.setRemark(extras.getString("remark"));
		orderBean.setRoleId(extras.getString("roleId"));
		// The helper keeps the order so the purchase payload and verification can carry its user,
		// credit, server, role and remark.
		mHelper = new GWalletHelper(this, orderBean, new EfunQueryInventoryState());
		mHelper.startSetup(new GWalletHelper.OnGWalletSetupFinishedListener() {
			@Override
			public void onGWalletSetupFinished(GWalletResult result) {
				// A failed setup finishes before any purchase is attempted.
				if (result.isFailure()) {
					PritalioLogUtil.logI("google pay setup failed: " + result);
					finish();
					return;
				}
				// The creditId extra is the product id bought from the store.
				mHelper.launchPurchaseFlow(orderBean.getCreditId(), purchaseFinished);
			}
		});
	}

	/**
	 * A field initializer, so it exists before onCreate starts setup and is ready when the setup
	 * callback uses it.
	 */
	private final GWalletHelper.OnPurchaseFinishedListener purchaseFinished = new GWalletHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(GWalletResult result, final Purchase purchase) {
			PritalioLogUtil.logI("purchase finished: " + result);
			// A success code with a null purchase (unreadable purchase data in the helper) is
			// handled as a failure.
			if (result.isFailure() || purchase == null) {
				finish();
				return;
			}
			// Kept until the pay server has verified it, so the consume retry can send it again.
			getSharedPreferences("EFUN_WALLET.db", Context.MODE_PRIVATE).edit()
					.putString("EFUN_PURCHASE_DATA_ONE", purchase.getOriginalJson())
					.putString("EFUN_PURCHASE_SIGN_ONE", purchase.getSignature()).commit();
			// Created on the main thread, where the helper calls this listener, so the post below
			// brings the verification result back to it.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Blocks on a network request, which is why it runs on this separate thread;
					// the tag is sent empty.
					final boolean verified = mHelper.verifyQueryInventory(purchase.getOriginalJson(), purchase.getSignature(), "");
					handler.post(new Runnable() {
						@Override
						public void run() {
							// An unverified purchase is not consumed and its saved copy stays in
							// preferences, since verifyQueryInventory clears it only on success.
							if (verified) {
								consume(purchase);
							} else {
								finish();
							}
						}
					});
				}
			}).start();
		}
	};

	private void consume(Purchase purchase) {
		mHelper.consumeAsync(purchase, new GWalletHelper.OnConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, GWalletResult result) {
				// PAY_SUCCESS is reported only after a successful consume; the activity finishes
				// either way.
				if (result.isSuccess()) {
					PayReporter.getInstance(EfunWebGoogleActivity.this).report(PayReporter.PAY_SUCCESS, purchase.getSku());
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After dispose, purchase and inventory calls report that billing is not set up, while a
		// pending consume still goes through.
		mHelper.dispose();
		PayPageCloseReporter.getInstance(this).report();
	}
}
