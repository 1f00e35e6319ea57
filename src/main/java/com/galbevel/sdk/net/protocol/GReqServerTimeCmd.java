/*
 * Builds the server-time request: the common prefix from GServerCmd, then a 4-byte little-endian
 * client version. getLength adds those 4 bytes, so the length field written in the prefix covers
 * them.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataOutputStream;

import java.io.IOException;

public class GReqServerTimeCmd extends GServerCmd {
	private int clientVer = 0;

	public GReqServerTimeCmd(int ver) {
		super();
		clientVer = ver;
		
		scmd = GServerCmd.eVMP_ReqServerTimeMessage;
	}
	
	@Override 
	public boolean write(LittleEndianDataOutputStream os) throws IOException {
		super.write(os);
		
        // super.write has already written the length taken from this class's getLength, so what is
        // written here must match the 4 it adds.
        os.writeInt(clientVer);
        os.flush();

		return true;
	}
	
	@Override
	public int getLength() {
		return super.getLength() + 4;
	}

	@Override
	public String toString() {
		return super.toString() + " clientVer=" + clientVer;
	}
}
