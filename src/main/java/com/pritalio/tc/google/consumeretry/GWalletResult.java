package com.pritalio.tc.google.consumeretry;

/**
 * The outcome of a billing call: the store's response code (0 is success) and a message.
 */
public class GWalletResult {

	private final int response;
	private final String message;

	public GWalletResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "GWalletResult: " + message + " (response: " + response + ")";
	}
}
