/*
 * Converts primitives, strings and char arrays to and from little-endian byte arrays, and prints
 * byte buffers as a hex-and-text dump when debug logging is on. Most getX decoders read the layout
 * that the matching getBytes writes. Float and double go through their int and long bit patterns,
 * and strings default to GBK unless a charset name is given.
 */
package com.galbevel.sdk.utils;

import com.galbevel.sdk.gcloud.GCloudLog;

import java.nio.charset.Charset;

public class GByteUtils 
{

	// short转2个byte，低位在前
    public static byte[] getBytes(short s) {  
        byte[] buf = new byte[2];  
        for (int i = 0; i < buf.length; i++) {  
            // Each pass takes the low byte and then shifts right, so 0x1234 gives {0x34, 0x12}.
            buf[i] = (byte) (s & 0x00ff);  
            s = (short) (s >> 8);  
        }  
        return buf;  
    }  
  
    // char转byte 暂时没有错误检查
    public static byte[] getBytes(char c) {  
        byte[] b = new byte[2];  
        // The byte cast keeps the low 8 bits and c >> 8 supplies the high 8, so 'A' (0x0041) gives
        // {0x41, 0x00}.
        b[0] = (byte) c;  
        b[1] = (byte) (c >> 8);  
        return b;  
    }  
  
    // int转成4个byte，低位在前
    public static byte[] getBytes(int i) {  
        byte[] buf = new byte[4];  
        buf[0] = (byte) (i & 0xff);  
        buf[1] = (byte) ((i & 0xff00) >> 8);  
        buf[2] = (byte) ((i & 0xff0000) >> 16);  
        // The arithmetic shift fills with ones when bit 31 is set, but the byte cast keeps only
        // the low 8 bits, so 0x80000000 still yields 0x80.
        buf[3] = (byte) ((i & 0xff000000) >> 24);  
        return buf;
    }  
  
    // long转成byte
    public static byte[] getBytes(long l) {  
        byte[] b = new byte[8];  
        b[0] = (byte) (l & 0xff);  
        b[1] = (byte) ((l >> 8) & 0xff);  
        b[2] = (byte) ((l >> 16) & 0xff);  
        b[3] = (byte) ((l >> 24) & 0xff);  
        b[4] = (byte) ((l >> 32) & 0xff);  
        b[5] = (byte) ((l >> 40) & 0xff);  
        b[6] = (byte) ((l >> 48) & 0xff);  
        b[7] = (byte) ((l >> 56) & 0xff);  
        return b;  
    }  
    // float转成byte
    public static byte[] getBytes(float f) {  
        return getBytes(Float.floatToIntBits(f));  
    }  
    // double转成byte
    public static byte[] getBytes(double d) {  
        return getBytes(Double.doubleToLongBits(d));  
    }  
  
    // 将String按指定的charsetName转成byte数组
    public static byte[] getBytes(String str, String charsetName){
        // Charset.forName throws for an unknown or illegal charset name instead of returning null.
        return str.getBytes(Charset.forName(charsetName));  
    }
  
    // 将String转成byte数组,用的GBK 不是UTF8
    public static byte[] getBytes(String str) {  
        return getBytes(str, "GBK");  
    } 

    public static byte[] charsToBytes(char[] val)
    {
    	byte[] bb = new byte[val.length];
    	for(int i=0; i<val.length; ++i)
    	{
    		// The narrowing cast keeps only the low 8 bits of each char, so the result has one
    		// byte per char and any char above 0xFF loses its high byte.
    		bb[i] = (byte)val[i];
    	}
    	return bb;
    }
    
    public static char[] bytesToChars(byte[] val)
    {
    	char[] cc = new char[val.length];
    	for(int i=0; i<val.length; ++i)
    	{
    		cc[i] = (char)val[i];
    	}
    	return cc;
    }
    // 2byte转short
    public static short getShort(byte[] b) {  
        // Masking b[0] stops its sign bits from overwriting the high byte, so {0x34, 0x12} gives
        // 0x1234.
        return (short) ((b[1] << 8) | b[0] & 0xff);  
    }  
  
    // 2个byte转char
    public static char getChar(byte[] b) {  
        return (char) ((b[1] << 8) | b[0] & 0xff);  
    }  
  
    // 4个byte转int
    public static int getInt(byte[] buf) {  
        // Each byte is masked after shifting so that a negative byte's sign extension cannot spill
        // into other positions; only buf[0..3] are read.
        return (buf[0] & 0xff) | ((buf[1] << 8) & 0xff00)  
                | ((buf[2] << 16) & 0xff0000) | ((buf[3] << 24) & 0xff000000);  
    }  
  
    // 8个byte转long
    public static long getLong(byte[] buf) {  
        // Each byte is widened to long before shifting so that shifts of 32 and more stay within
        // 64 bits, and the masks strip sign extension; eight bytes are required.
        return (  
                (buf[0] & 0xffL) |   
                ((long)buf[1] << 8 & 0xff00L) |   
                ((long)buf[2] << 16 & 0xff0000L) |   
                ((long)buf[3] << 24 & 0xff000000L) |  
       
                ((long)buf[4] << 32 & 0xff00000000L) | 
                ((long)buf[5] << 40 & 0xff0000000000L) |
                ((long)buf[6] << 48 & 0xff000000000000L) | 
                ((long)buf[7] << 56 & 0xff00000000000000L) 
                );  
    }  
  
    // 4byte转float
    public static float getFloat(byte[] b) {  
        return Float.intBitsToFloat(getInt(b));  
    }  
  
    // 8byte转double
    public static double getDouble(byte[] b) {  
    	long l = getLong(b);
    	// Logs the raw bit pattern before conversion.
    	GCloudLog.d(l);
        return Double.longBitsToDouble(l);
    }  
    // 把byte转成String
    public static String getString(byte[] b, String codeName) {  
        return new String(b, Charset.forName(codeName));  
    }  
    // 按GBK编码来转
    public static String getStringGBK(byte[] b) {  
        return getString(b, "GBK");  
    } 
    // 按UTF8编码来转
    public static String getStringUTF(byte[] b) {  
        return getString(b, "UTF-8");  
    } 
    
	public static void dumpMemory(String label, byte[] buffer)
	{
		// The whole dump is skipped unless debug logging is enabled.
		if(GCloudLog.isDebug())
		{
			int i, j, row;
			int width = 16;
			
			GCloudLog.d(label + buffer.length);
			// Each row covers 16 bytes and starts with its offset in four hex digits, so a 20-byte
			// buffer prints rows 0000 and 0010.
			for(row = 0; row * width < buffer.length; ++row)
			{
				System.out.printf(" %04X: ", row * width);
				for(j=0; j<width; ++j)
				{
					if(j + row * width < buffer.length)
					{
						i = j + row * width;
						
						byte tc = buffer[i];
						// For a negative Byte, %X prints the unsigned value, so -1 prints as FF.
						System.out.printf("%02X ", tc);
					}
					else
					{
						break;
					}
					// An extra space after every eighth byte splits the row into two groups.
					if(((j+1) % 8) == 0)
						System.out.print(" ");
				}
				// Pads the last, shorter row, where j stopped at the first missing byte.
				for(;j<width;)
				{
					System.out.printf(" ");
					j++;
					if((j % 8) == 0)
						System.out.printf(" ");
				}
				System.out.printf(" ");
				for(j=0; j<width; ++j)
				{
					if(j + row * width < buffer.length)
					{
						i = j + row * width;
						byte tc = buffer[i];
						// Only bytes from '0' through 'z' print as themselves; space, control
						// bytes and negative bytes print as '.'.
						if(tc >= '0' && tc <= 'z')
							System.out.printf("%c", tc);
						else {
							System.out.printf("%c", '.');
						}
					}
					else
						break;
				}
				System.out.printf("\n");
			}
		}
	}
}
