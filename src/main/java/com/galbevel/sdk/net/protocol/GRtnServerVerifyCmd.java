/*
 * Parses the verify reply: the superclass fields, then one result byte where 0 means success;
 * byRet starts at 1, so an unread reply counts as a failure.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;

import java.io.IOException;

public class GRtnServerVerifyCmd extends GRtnServerCmd {
	private byte byRet = 1;

	@Override
	public boolean read(LittleEndianDataInputStream is) throws IOException {
		super.read(is);
	       
		byRet = is.readByte();
		
		return true;
	}

	@Override
	public int getLength() {
		return super.getLength() + 1;
	}

	@Override
	public boolean isSuccess() {
		if(byRet == 0) {
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	public String toString() {
		return super.toString() + " byRet=" + byRet;
	}
}
