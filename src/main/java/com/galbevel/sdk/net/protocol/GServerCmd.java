/*
 * Base for request and reply packets that share a 10-byte little-endian prefix: a 4-byte length,
 * the lcmd and scmd bytes, and a 4-byte timestamp. Subclasses call super.write or super.read first
 * and then handle their own fields. They override getLength so the length written here covers
 * those fields.
 */
package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;
import com.galbevel.sdk.io.LittleEndianDataOutputStream;

import java.io.IOException;

public class GServerCmd implements IServerCmd {
	protected final static int VOICE_MESSAGE_USERCMD = 0xFC;
	protected final static int eVMP_ReqServerTimeMessage = 1;//请求服务器时间
	protected final static int eVMP_RtnServerTimeMessage = 2;//请求服务器时间返回
	protected final static int eVMP_ReqServerVerifyMessage = 3;//请求序列验证
	protected final static int eVMP_RtnServerVerifyMessage = 4;//请求序列验证返回
	protected final static int eVMP_ReqServerUploadMessage = 5;//请求上传文件
	protected final static int eVMP_RtnServerUploadMessage = 6;//请求上传文件返回

	protected byte lcmd;
	protected byte scmd;
	protected int header;
	protected int timeStamp;

	public GServerCmd() {
		super();
		// Each packet built this way carries VOICE_MESSAGE_USERCMD as lcmd, and subclass
		// constructors set scmd.
		lcmd = (byte)VOICE_MESSAGE_USERCMD;
	}
	    
	@Override 
	public boolean read(LittleEndianDataInputStream is) throws IOException {
		// The field order mirrors write, and subclass readers depend on exactly these 10 bytes
		// being consumed before their own fields.
		header = is.readInt();
		lcmd = is.readByte();
		scmd = is.readByte();
		
		timeStamp = is.readInt();

		return true;
	}
	       
	@Override 
	public boolean write(LittleEndianDataOutputStream os) throws IOException {
		// header holds the packet length excluding the header field itself
		header = getLength() - 4;
		// Seconds since the epoch, cast to int at the moment of writing.
		timeStamp = (int) (System.currentTimeMillis() / 1000);

        // For GReqServerTimeCmd getLength is 14, so 10 is written here, followed by the other six
        // prefix bytes.
        os.writeInt(header);
        os.writeByte(lcmd);
        os.writeByte(scmd);
	        
        os.writeInt(timeStamp);
		return true;
	}	
	    
	@Override
	public int getLength() {
		return 4 + 1 + 1 + 4;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}
	
	@Override
	public String toString() {
		return super.toString() + " header=" + header + " scmd=" + scmd;
	}
}
