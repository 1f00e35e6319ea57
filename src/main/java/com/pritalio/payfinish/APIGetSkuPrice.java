/*
 * Fetches the pay server's SKU price page; the inherited URL builder adds only the game code as
 * the query.
 */
package com.pritalio.payfinish;

import android.content.Context;

import com.pritalio.http.RestGetJson;

/**
 * The game's product prices: {"productInfo":{"<sku>":[<USD price>]}}.
 */
public class APIGetSkuPrice extends RestGetJson {

	public APIGetSkuPrice(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return url(payUrl(), "googlePlay_getSkuPrice.shtml");
	}
}
