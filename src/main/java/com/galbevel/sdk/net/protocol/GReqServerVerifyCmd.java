/*
 * Builds the verify request. After the plain common prefix, a fixed 69-byte body holds user id,
 * game id, zone id, a 16-slot extension name, file size and a 33-slot token. The body is passed
 * with its length to GCryptUtils.cryptBuff and written in one call. The char arrays are
 * zero-padded to their slot counts, so the body keeps its size whatever shorter lengths the caller
 * passes.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataOutputStream;
import com.galbevel.sdk.utils.GByteUtils;
import com.galbevel.sdk.utils.GCryptUtils;

import java.io.IOException;
import java.util.Arrays;

public class GReqServerVerifyCmd extends GServerCmd {
	private long userID;
	private int gameID;
	private int zoneID;
	private char[] extensionName = new char[16];
	private int fileSize;
	private char[] token = new char[33];
	
	public GReqServerVerifyCmd(long userID, int gameID, int zoneID, char[] extensionName, int fileSize, char[] token) {
		super();
		
		this.userID = userID;
		this.gameID = gameID;
		this.zoneID = zoneID;
		
		Arrays.fill(this.extensionName, (char)0);
		// An array longer than 16 slots (33 for the token) makes arraycopy throw
		// IndexOutOfBoundsException; a shorter one leaves trailing zeros.
		System.arraycopy(extensionName, 0, this.extensionName, 0, extensionName.length);

		this.fileSize = fileSize;

		Arrays.fill(this.token, (char)0);
		System.arraycopy(token, 0, this.token, 0, token.length);
		
		scmd = GServerCmd.eVMP_ReqServerVerifyMessage;
	}

    @Override
    public boolean write(LittleEndianDataOutputStream os) throws IOException {
        super.write(os);
        
        // The body size is taken as the difference from the common prefix so it follows getLength:
        // 8+4+4+16+4+33 = 69 bytes.
        byte[] body = new byte[getLength() - super.getLength()];

        // Offsets follow the field sizes in getLength: 0, 8, 12, 16, 32 and 36, ending at 69.
        byte[] userIDData = GByteUtils.getBytes(userID);
        System.arraycopy(userIDData, 0, body, 0, userIDData.length);
        
        byte[] gameIDData = GByteUtils.getBytes(gameID);
        System.arraycopy(gameIDData, 0, body, 8, gameIDData.length);
        
        byte[] zoneIDData = GByteUtils.getBytes(zoneID);
        System.arraycopy(zoneIDData, 0, body, 12, zoneIDData.length);
        
        byte[] extensionNameData = GByteUtils.charsToBytes(extensionName);
        System.arraycopy(extensionNameData, 0, body, 16, extensionNameData.length);
        
        byte[] fileSizeData = GByteUtils.getBytes(fileSize);
        System.arraycopy(fileSizeData, 0, body, 32, fileSizeData.length);
        
        byte[] tokenData = GByteUtils.charsToBytes(token);
        System.arraycopy(tokenData, 0, body, 36, tokenData.length);
        
        // Only the body is passed here; super.write has already sent the prefix unencrypted.
        GCryptUtils.cryptBuff(body, body.length); 	//加密数据
      
        os.write(body);
        os.flush();
        
        return true;
    }

	@Override
	public int getLength() {
		return super.getLength() + 8 + 4 + 4 + 16 + 4 + 33;
	}

	@Override
	public String toString() {
		return super.toString() + 
				" userID=" + userID + 
				" gameID=" + gameID +
				" zoneID=" + zoneID + 
				" extensionName=" + new String(extensionName) +
				" fileSize=" + fileSize +
				" token=" + new String(token);
	}
	
}
