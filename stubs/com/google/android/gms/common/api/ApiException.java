/*
 * Stand-in for Google Play services' ApiException (only the members this project calls).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public ApiException(int statusCode) {
		super("status " + statusCode);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
