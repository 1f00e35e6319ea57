/*
 * Stand-in for the legacy Google+ API (only the members this project calls): the person and
 * account of a connected stand-in client.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api API = new Api("plus");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person(client.accountId) : null;
		}
	}

	public static final class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? "user" + client.accountId + "@gmail.standin" : null;
		}
	}

	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();
}
