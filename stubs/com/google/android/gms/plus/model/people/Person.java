/*
 * Stand-in for a legacy Google+ person (only the members this project calls).
 */
package com.google.android.gms.plus.model.people;

public class Person {

	public static class Image {

		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	private final String id;

	public Person(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return "Player " + id;
	}

	public Image getImage() {
		return new Image("");
	}
}
