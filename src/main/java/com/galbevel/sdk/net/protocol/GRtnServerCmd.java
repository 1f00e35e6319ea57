package com.galbevel.sdk.net.protocol;

/**
 * A server's reply frame: the common header, then a result the subclass reads.
 */
public abstract class GRtnServerCmd extends GServerCmd {

	public abstract boolean isSuccess();
}
