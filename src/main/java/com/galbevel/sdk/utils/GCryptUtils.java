/*
 * XORs a buffer in place with a repeating key pattern that init builds once. Because XOR is its
 * own inverse, calling cryptBuff twice on the same bytes restores them.
 */
package com.galbevel.sdk.utils;

public class GCryptUtils {
	static int PACKET_MASK = 65535;
	static String key = "JKL:DUIEN(*%&^%&$%#KDFDSGDSDGCVD&*(EJKFDS&*S";
	static byte[] keyVec;
	static boolean isInit = false;
	public static void init()
	{
		if(!isInit)
		{
			setKey(key);
			isInit = true;
		}
	}
	private static void setKey(String key)
	{
		// keyVec repeats the key bytes for 65535 positions, wrapping with i % key.length().
		keyVec = new byte[PACKET_MASK];
		byte[] bb = key.getBytes();
		for(int i=0; i<PACKET_MASK; ++i)
		{
			keyVec[i] = bb[i % key.length()];
		}
	}
	public static boolean cryptBuff(byte[] buff, int nLen)
	{
		// Returns false without touching buff if init has not run or nLen exceeds keyVec's length;
		// byte i always pairs with key byte i.
		if(buff == null || nLen > PACKET_MASK || keyVec ==  null)
			return false;
		for(int i=0; i<nLen; ++i)
		{
			buff[i] = (byte)(buff[i] ^ keyVec[i]);
		}
		return true;
	}
}
