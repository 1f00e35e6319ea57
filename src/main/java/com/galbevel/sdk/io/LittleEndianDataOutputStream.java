/*
 * Writes primitives to a wrapped OutputStream in little-endian order, the counterpart of
 * LittleEndianDataInputStream. Each writer splits its value into bytes, lowest first, and hands
 * one array to the stream. Chars go out as one byte each, keeping only the low 8 bits. close only
 * clears the reference and leaves the underlying stream open for its owner.
 */
package com.galbevel.sdk.io;

import java.io.IOException;
import java.io.OutputStream;

public class LittleEndianDataOutputStream {
	OutputStream os = null;
	
	public LittleEndianDataOutputStream(OutputStream outputStream) {
		os = outputStream;
	}

	public void close() {
		os = null;
	}
	
	public void flush() throws IOException {
		os.flush();
	}
	   
	public final void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }
	
	public final void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}
	
	public final void writeInt(int v) throws IOException {
        byte[] buff = new byte[4];
        
        // Lowest byte first: v = 0x12345678 is written as 78 56 34 12.
        buff[0] = (byte) (v & 0xff);
        buff[1] = (byte) ((v >> 8) & 0xff);
        buff[2] = (byte) ((v >> 16) & 0xff);
        buff[3] = (byte) ((v >> 24) & 0xff);
        

        os.write(buff);
	}

    public final void writeLong(long v) throws IOException {
        byte[] buff = new byte[8];
        
        // The signed shift does no harm because each byte is masked to 0xff; -1L writes eight FF
        // bytes.
        buff[0] = (byte) (v & 0xff);
        buff[1] = (byte) ((v >> 8) & 0xff);
        buff[2] = (byte) ((v >> 16) & 0xff);
        buff[3] = (byte) ((v >> 24) & 0xff);
        
        buff[4] = (byte) ((v >> 32) & 0xff);
        buff[5] = (byte) ((v >> 40) & 0xff);
        buff[6] = (byte) ((v >> 48) & 0xff);
        buff[7] = (byte) ((v >> 56) & 0xff);
        os.write(buff);
    }
	
	public final void writeShort(short v) throws IOException {
        byte[] buff = new byte[2];
        
        buff[0] = (byte) (v & 0xff);
        // Two bytes, low first: (short) -2 writes FE FF.
        buff[1] = (byte) ((v >> 8) & 0xff);
        os.write(buff);
	}
	
	public final void writeChar(char v) throws IOException {
        byte[] buff = new byte[1];
        
        buff[0] = (byte) (v & 0xff);
        os.write(buff);
	}
	
    public final void writeChars(char[] chars) throws IOException {
        byte[] buffer = new byte[chars.length];
        
        for(int i = 0; i < chars.length; i++) {
        	// Each char is narrowed to its low byte, so exactly chars.length bytes are written,
        	// which is the count GReqServerUploadCmd.getLength uses for its data.
        	buffer[i] = (byte)chars[i];
        }
        os.write(buffer);
    }

	public final void writeByte(byte v) throws IOException {
		byte[] buff = new byte[1];
		buff[0] = v;
		os.write(buff);
	}
	
    public void write(byte[] buffer) throws IOException {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        // Delegates so both overloads share the null check and the ranged write.
        write(buffer, 0, buffer.length);
    }
    
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }

        // offset and count reach the stream unchecked, and OutputStream.write enforces their
        // bounds.
        os.write(buffer, offset, count);
    }
}
