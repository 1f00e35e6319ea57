/*
 * Lazily created singleton that forwards a pay-page-close event to one listener. The first context
 * given to getInstance(Context) is kept; getInstance() returns null until then. report does
 * nothing while no listener is set.
 */
package com.pritalio.payPageClose;

import android.content.Context;

public class PayPageCloseReporter {

	private static PayPageCloseReporter instance = null;
	public PayPageCloseListener lisenter = null;
	private Context ctx;

	private PayPageCloseReporter(Context context) {
		this.ctx = context;
	}

	public static PayPageCloseReporter getInstance(Context context) {
		if (instance == null) {
			instance = new PayPageCloseReporter(context);
		}
		return instance;
	}

	public static PayPageCloseReporter getInstance() {
		return instance;
	}

	public void setListener(PayPageCloseListener listener) {
		this.lisenter = listener;
	}

	public void report() {
		if (lisenter != null) {
			lisenter.payPageClose();
		}
	}
}
