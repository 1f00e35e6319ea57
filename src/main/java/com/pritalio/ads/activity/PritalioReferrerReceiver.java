package com.pritalio.ads.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritalio.ads.util.SPUtil;

/**
 * Receives the store's install referrer: keeps it for the ads requests and hands it to the
 * Google Analytics service.
 */
public class PritalioReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null) {
			SPUtil.saveReferrer(context, referrer);
		}
		context.startService(new Intent(context, PritalioGAService.class).putExtra("referrer", referrer));
	}
}
