/*
 * Stand-in for the Facebook SDK's link share content (only the members this project calls).
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

	/**
	 * The content is held in public fields here, whereas the SDK's class exposes it through
	 * getters such as getContentUrl.
	 */
	public final Uri contentUrl;
	public final String contentTitle;
	public final String contentDescription;
	public final Uri imageUrl;

	private ShareLinkContent(Builder b) {
		contentUrl = b.contentUrl;
		contentTitle = b.contentTitle;
		contentDescription = b.contentDescription;
		imageUrl = b.imageUrl;
	}

	public static final class Builder {
		private Uri contentUrl;
		private String contentTitle;
		private String contentDescription;
		private Uri imageUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
