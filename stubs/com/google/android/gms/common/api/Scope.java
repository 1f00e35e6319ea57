/*
 * Stand-in for an OAuth scope (only what this project names).
 */
package com.google.android.gms.common.api;

public final class Scope {

	final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}
}
