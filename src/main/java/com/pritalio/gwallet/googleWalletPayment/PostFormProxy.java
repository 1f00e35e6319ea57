/*
 * Callback receiving a form post's response text, or the exception it failed with.
 */
package com.pritalio.gwallet.googleWalletPayment;

public interface PostFormProxy {

	void PostSuccess(String response);

	void PostFailed(Exception error);
}
