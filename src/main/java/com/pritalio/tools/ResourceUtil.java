/*
 * Looks up Android resources by id or by name through one static Context set by init, which must
 * run before any other call. Name lookups use getIdentifier in the app's own package. The
 * name-based string and integer helpers catch lookup failures and return "" or 0.
 */
package com.pritalio.tools;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

public class ResourceUtil 
{
	/**
	 * Shared by all the static methods. Before init, every lookup throws NullPointerException,
	 * except in the helpers that catch Exception, which return "" or 0 instead.
	 */
	private static Context context;
	
	public static void init(Context ctx) 
	{
		context = ctx;
	}
	
	public static String getString(int id) 
	{
		return context.getResources().getString(id);
	}
	
	public static String getString(String name) 
	{
		String result = "";
		try 
		{
		  result = context.getResources().getString( getResourcesIdByName( "string", name) );
		}
		catch(Exception e) 
		{
			Log.w("pritalio", "String is not find:" + name );
		}
		return result;
	}

	public static int getResourcesIdByName(String resouercesCat, String resourcesName) 
	{
		int id = context.getResources().getIdentifier(resourcesName, resouercesCat, context.getPackageName());
		// getIdentifier returns 0 for an unknown name. Passing 0 on to getString or getInteger
		// throws Resources.NotFoundException, which the catching helpers turn into "" or 0.
		if(id == 0) {
			Log.e("pritalio", "资源文件读取不到！resourcesName:" + resourcesName );
		}
		return id;
	}
	
	public static int dp2Px(int dip)
	{
		// Example: at density 2.0, dp2Px(16) gives 32. The float result is truncated toward zero
		// by the cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());

	}
	
	public static int findIntegerByName(String resourcesName) 
	{
		int result = 0;
		try 
		{
		  result = context.getResources().getInteger( getResourcesIdByName( "integer", resourcesName) );
		}
		catch(Exception e) 
		{
			Log.e("pritalio", "resourcesName:" + resourcesName );
		}
		return result;
	}


	public static int findStringIdByName(String resourcesName) {
		return getResourcesIdByName("string", resourcesName);
	}

	public static String findStringByName(String resourcesName) {
		String result = "";
		try 
		{
		  result = context.getResources().getString( getResourcesIdByName( "string", resourcesName) );
		}
		catch(Exception e) 
		{
			Log.e("pritalio", "resourcesName:" + resourcesName );
		}
		return result;
	}

}
