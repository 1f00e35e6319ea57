package com.pritalio.googlepay.bean;

/**
 * Why the last inventory query failed: 20000 the store could not be asked, 20001 it answered
 * with an error.
 */
public class EfunQueryInventoryState {

	private int queryFailState;

	public int getQueryFailState() {
		return queryFailState;
	}

	public void setQueryFailState(int queryFailState) {
		this.queryFailState = queryFailState;
	}
}
