/*
 * Stand-in for a Google Play services API key (only what this project names).
 */
package com.google.android.gms.common.api;

public final class Api {

	final String name;

	public Api(String name) {
		this.name = name;
	}
}
