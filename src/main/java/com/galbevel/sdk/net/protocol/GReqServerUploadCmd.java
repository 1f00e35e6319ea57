/*
 * Builds the upload request: after the common prefix come a 2-byte size, a 1-byte flag and the
 * data chars one byte each. getLength counts the same fields, so the length in the prefix matches
 * the bytes sent.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataOutputStream;

import java.io.IOException;

public class GReqServerUploadCmd extends GServerCmd {
	private short size;
	private byte byFlag;
	private char[] data;
	
	public GReqServerUploadCmd(short size, byte byFlag, char[] data) {
		super();
		this.size = size;
		this.byFlag = byFlag;
		this.data = data;
		
		scmd = GServerCmd.eVMP_ReqServerUploadMessage;
	}
	
	@Override 
	public boolean write(LittleEndianDataOutputStream os) throws IOException {
		super.write(os);
		
        // size is written exactly as the caller passed it; nothing here ties it to data.length.
        os.writeShort(size);
        os.writeByte(byFlag);
        // One byte per char; null data sends the header and fields alone, as getLength counts.
        if (data != null) {
        	os.writeChars(data);
        }
        os.flush();

		return true;
	}
	
	@Override
	public int getLength() {
		if(data == null) {
			return super.getLength() + 2 + 1;
		} else {
			return super.getLength() + 2 + 1 + data.length;
		}
	}

	@Override
	public String toString() {
		if(data == null ) {
			return super.toString() + " size=" + size + " byFlag=" + byFlag + " data=" + "null";
		} else {
			// new String(data) shows the chars as held, before writeChars narrows each one to a
			// byte.
			return super.toString() + " size=" + size + " byFlag=" + byFlag + " data=" + new String(data);
		}
	}
}
