/*
 * Parses the upload reply: a result byte, a 2-byte little-endian length, then that many bytes. The
 * bytes go through GCryptUtils.cryptBuff and are turned into the URL chars by
 * GByteUtils.bytesToChars. Once the URL is read, getLength counts its chars.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;
import com.galbevel.sdk.utils.GByteUtils;
import com.galbevel.sdk.utils.GCryptUtils;

import java.io.EOFException;
import java.io.IOException;

public class GRtnServerUploadCmd extends GRtnServerCmd {
	private byte byRet = 1;
	private short size;
	private char[] url;

	@Override
	public boolean read(LittleEndianDataInputStream is) throws IOException {
		super.read(is);
		
		byRet = is.readByte();
		
		size = is.readShort();
		
		// readShort is signed, so a length above 32767 arrives negative and is rejected here
		// before allocating; a length of 0 gives an empty URL.
		if (size < 0) {
			throw new IOException("invalid url size: " + size);
		}
		
		byte[] data = new byte[size];
		
		int offset = 0;
		// Loops because read may return fewer bytes than asked; -1 before the buffer is full means
		// the reply ended early.
		while (offset < data.length) {
			int n = is.read(data, offset, data.length - offset);
			if (n < 0) {
				throw new EOFException();
			}
			offset += n;
		}
		GCryptUtils.cryptBuff(data, data.length);
		url = GByteUtils.bytesToChars(data);
		return true;
	}

	@Override
	public int getLength() {
		if(url == null) {
			return super.getLength() + 1 + 2;
		} else {
			return super.getLength() + 1 + 2 + url.length;
		}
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
		if(url == null) {
			return super.toString() + " byRet=" + byRet + " size=" + size + " url=" + "null";
		}
		return super.toString() + " byRet=" + byRet + " size=" + size + " url=" + new String(url);
	}
	
	public String getUrl() {
	    if(url == null) {
	    	// Returns this fixed text instead of null when no URL has been read.
	    	return "url is null";
	    }
	    return new String(url);
		
	}
}
