/*
 * Stand-in for the Facebook SDK's sharer result (only the members this project calls).
 */
package com.facebook.share;

public interface Sharer {

	class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
