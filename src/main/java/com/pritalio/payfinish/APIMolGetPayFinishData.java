package com.pritalio.payfinish;

import android.content.Context;

import com.pritalio.http.RestGetJson;

/**
 * The result of a MOL order: {"code":"1000","money":n,"currency":s} once it is paid.
 */
public class APIMolGetPayFinishData extends RestGetJson {

	private final String orderId;

	public APIMolGetPayFinishData(Context context, String orderId) {
		super(context);
		this.orderId = orderId;
	}

	@Override
	protected String getUrl() {
		return url(payUrl(), "mol_getPayFinishData.shtml", "orderId", orderId);
	}
}
