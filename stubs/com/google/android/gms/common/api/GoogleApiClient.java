/*
 * Stand-in for the legacy GoogleApiClient (only the members this project calls). No network:
 * connect() connects at once, on the main looper, to the device's stand-in account.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
	}

	public static final class Builder {

		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	/** The signed-in account: an id kept per install. */
	public final String accountId;
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.callbacks = callbacks;
		accountId = com.google.android.gms.auth.api.signin.GoogleSignIn.standInAccountId(context);
	}

	public boolean isConnecting() {
		return false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				connected = true;
				for (ConnectionCallbacks c : callbacks) {
					c.onConnected(new Bundle());
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public void clearDefaultAccountAndReconnect() {
		disconnect();
		connect();
	}
}
