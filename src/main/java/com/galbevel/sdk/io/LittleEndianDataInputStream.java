/*
 * Reads little-endian primitive values from a wrapped InputStream. Each fixed-size reader pulls
 * exactly its byte count through readFully, then builds the value with the lowest byte first.
 * Float and double reuse the int and long readers through their raw bit patterns. close only drops
 * the reference, so closing the underlying stream is left to whoever opened it.
 */
package com.galbevel.sdk.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianDataInputStream {
	InputStream is = null;

	public LittleEndianDataInputStream(InputStream inputStream) {
		is = inputStream;
	}
	
	public void close() {
		is = null;
	}
	
	public final float readFloat() throws IOException {
	     return Float.intBitsToFloat(readInt());
	}

    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }
    
    public final long readLong() throws IOException {
        byte[] buff = new byte[8];
        readFully(buff);
        // Each byte is widened to long and masked after shifting, so the sign of a negative byte
        // cannot spill into higher bits; bytes 01 00 00 00 00 00 00 80 give 0x8000000000000001.
        return (buff[0] & 0xFFL)
        		| (((long) buff[1] << 8) & 0xFF00L)
        		| (((long) buff[2] << 16) & 0xFF0000L)
        		| (((long) buff[3] << 24) & 0xFF000000L)
        		| (((long) buff[4] << 32) & 0xFF00000000L)
        		| (((long) buff[5] << 40) & 0xFF0000000000L)
        		| (((long) buff[6] << 48) & 0xFF000000000000L)
        		| (((long) buff[7] << 56) & 0xFF00000000000000L);
    }
    
	public final int readInt() throws IOException {
        byte[] buff = new byte[4];
        readFully(buff);
        // Same low-byte-first assembly in an int: bytes FF 00 00 00 give 255, not -1, because
        // buff[0] is masked with 0xFF before the OR.
        return buff[0] & 0xFF 
        		| ((buff[1] << 8) & 0xFF00)
        		| ((buff[2] << 16) & 0xFF0000)
        		| ((buff[3] << 24) & 0xFF000000);
	}
	
	public final byte readByte() throws IOException {
       byte[] buff = new byte[1];
       readFully(buff);
       return buff[0];
	}
	
	public final short readShort() throws IOException {
        byte[] buff = new byte[2];
        readFully(buff);
        // The 0xFF00 mask keeps only the high byte's bits and the cast restores the sign, so bytes
        // 00 80 read as -32768.
        return (short) (buff[0] & 0xFF 
        		| ((buff[1] << 8) & 0xFF00));
	}

	public final char readChar() throws IOException {
        byte[] buff = new byte[1];
        readFully(buff);
        return (char) buff[0];
	}
	
	/**
	 * Fills buff, reading as often as the stream needs; end of stream raises EOFException.
	 */
	private void readFully(byte[] buff) throws IOException {
		for (int n = 0, count; n < buff.length; n += count) {
			// read may return fewer bytes than asked, so n advances by count until the buffer is
			// full; a count of 0 just repeats the call.
			count = is.read(buff, n, buff.length - n);
			if (count < 0) {
				throw new EOFException();
			}
		}
	}

	public final int read(byte[] buff) throws IOException {
        // Passes straight through, so unlike the fixed-size readers this may return fewer bytes
        // than buff holds, or -1 at end of stream.
        return is.read(buff);
	}
	
	public final int read(byte[] buff, int offset, int len) throws IOException {
        return is.read(buff, offset, len);
	}
	
	public final int readUnsignedShort() throws IOException {
	    // Masking the sign-extended short recovers 0..65535; bytes FF FF give 65535.
	    return readShort() & 0xFFFF;
	}

	public final int readUnsignedByte() throws IOException {
		// InputStream.read() returns 0..255, or -1 at end, which becomes EOFException.
		int value = is.read();
		if (value < 0) {
			throw new EOFException();
		}
		return value;
	}
}
