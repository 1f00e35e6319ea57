/*
 * Gives the device a stable generated account id. The first call makes a random UUID and stores it
 * in Efun.db; later calls read it back. The stored form is the UUID with its dash-separated groups
 * in reverse order, then Base64 encoded. Reading decodes and reverses again, so later calls return
 * the UUID made by the first call.
 */
package com.pritalio.tc.util;

import android.content.Context;
import android.util.Base64;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.PritalioLogUtil;

import java.util.UUID;

// 產生 UUID 以及管理
public class FreeAccountHandler {
	

	public static String getFreeAccount( Context context ) {
		String freeAccountFromDB = EfunDatabase.getSimpleString( context, "Efun.db", "PRITALIO_FREE_ACCOUNT" );
		// An empty stored value counts as none stored. The new uuid is returned as generated, not
		// in its stored form.
		if( freeAccountFromDB.equals("") ) { // DB 中無資料，所以要產生
			String uuid = UUID.randomUUID().toString();
	        PritalioLogUtil.logI("FreeAccount", "產生了 UUID：" + uuid);

	        String reversedUuid = reverse( uuid );
	        PritalioLogUtil.logD("FreeAccount", "反轉 UUID 為：" + reversedUuid );

	        String encodeResult = encoder( reversedUuid );
	        PritalioLogUtil.logD("FreeAccount", "經 Base64 編碼為：" + encodeResult );

	        EfunDatabase.saveSimpleInfo( context, "Efun.db", "PRITALIO_FREE_ACCOUNT", encodeResult );
			return uuid;
		}
		
		// 取得之前暫存的資料（即經過編碼的資料）
		PritalioLogUtil.logD("FreeAccount", "取得之前的暫存資料為：" + freeAccountFromDB );
		
		String decodeResult = decoder( freeAccountFromDB );
        PritalioLogUtil.logD("FreeAccount", "經 Base64 解碼為：" + decodeResult );
        
        String reversedUuid = reverse( decodeResult );
        PritalioLogUtil.logI("FreeAccount", "回復為原資料 UUID：" + reversedUuid );
        return reversedUuid;
	}
	
	// 反轉 UUID
	private static String reverse(String uuid) {
		StringBuilder reversedUuid = new StringBuilder();	// 反轉後的 UUID
		String[] dashedUuidArr = uuid.split("-");		// 將 uuid 先以 '-' 切開
		// Example: "a-b-c" becomes "c-b-a". Applying it twice gives back the input, which is how
		// getFreeAccount restores the UUID.
		for(int i = dashedUuidArr.length - 1; i >= 0; i-- ) {
			reversedUuid.append( dashedUuidArr[i] );
			if( i > 0 )
				reversedUuid.append( "-" );
		}
		return reversedUuid.toString();
	}
	
	// Base64 編碼
	private static String encoder( String uuid ) {
		// Base64.DEFAULT ends the output with a line break, which Base64.decode ignores when
		// reading back.
		return Base64.encodeToString( uuid.getBytes() , Base64.DEFAULT );
	}

	// Base64 解碼
	private static String decoder( String strBase64 ) {
		byte[] bytesBinary = Base64.decode( strBase64, Base64.DEFAULT );
		return new String( bytesBinary );
	}
}
