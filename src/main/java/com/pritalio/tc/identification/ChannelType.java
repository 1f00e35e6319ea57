package com.pritalio.tc.identification;

/**
 * The pay channel a game sets: Google pay or the web wallet.
 */
public enum ChannelType {
	Efun_Google, Efun_Efun
}
