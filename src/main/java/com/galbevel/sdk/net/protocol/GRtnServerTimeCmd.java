/*
 * Parses the server-time reply: after the fields read by the superclass come a 1-byte result code
 * and an 8-byte little-endian time. isSuccess reports whether the code was 0.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;

import java.io.IOException;

public class GRtnServerTimeCmd extends GRtnServerCmd {
	/**
	 * Starts at 1, so a reply that was never read counts as a failure.
	 */
	private byte byRet = 1;
	private long curTime;

	@Override 
	public boolean read(LittleEndianDataInputStream is) throws IOException {
		super.read(is);
		
		byRet = is.readByte();
		curTime = is.readLong();
		
		return true;
	}

	@Override
	public int getLength() {
		return super.getLength() + 1 + 8;
	}

	@Override
	public boolean isSuccess() {
		if(byRet == 0) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public long getServerTime() {
	    return curTime;
		
	}

	@Override
	public String toString() {
		return super.toString() + " byRet=" + byRet + " curTime=" + curTime;
	}
}
