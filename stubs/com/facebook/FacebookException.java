/*
 * Stand-in for the Facebook SDK's exception (only the members this project calls).
 */
package com.facebook;

public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
