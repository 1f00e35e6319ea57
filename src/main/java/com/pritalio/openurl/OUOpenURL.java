/*
 * Keeps a static table from button type to URL, filled by an asynchronous server command. init
 * clears the table and starts the command, whose callback parses the reply as a JSON array of
 * objects with a numeric type and a url and stores each recognised entry. getUrl gives an empty
 * string for any type not yet loaded, so calls made before the reply arrives see empty URLs.
 */
package com.pritalio.openurl;

import android.app.Activity;
import android.content.Context;

import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.openurl.execute.PritalioGetAllOpenURLCmd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OUOpenURL {

	public static enum Type {
		funs, bahamut, pritalio, service;
		
		/**
		 * Maps the server codes 1 to 4 onto the constants in declaration order; any other value
		 * gives null.
		 */
		public static Type getType(int value) {
			Type type = null;
			switch (value) {
			case 1:
				type = funs;
				break;
			case 2:
				type = bahamut;
				break;
			case 3:
				type = pritalio;
				break;
			case 4:
				type = service;
				break;
			}
			return type;
		}
	}
	
	private static Map<Type, String> urlMap = new HashMap<OUOpenURL.Type, String>();
	
	public OUOpenURL() {
		
	}
	
	/**
	 * The context is cast to Activity for the executor, so it must be an Activity.
	 */
	public static void init(Context activity) {
		urlMap.clear();
        PritalioGetAllOpenURLCmd cmd = new PritalioGetAllOpenURLCmd(activity);
        cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				String res = command.getResponse();
				PritalioLogUtil.logD("OUOpenURL, res=" + res);
				try {
					JSONArray array = new JSONArray(res);
					for(int i=0; i<array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// Entries without a type, or with a code getType does not know, are
						// skipped; a later entry with the same type overwrites an earlier one.
						int typeValue = object.optInt("type",-1);
						if(typeValue == -1) {
							continue;
						}
						Type type = Type.getType(typeValue);
						if(type == null) {
							continue;
						}
						urlMap.put(type, object.optString("url",""));
					}
				}catch(JSONException e) {
					 PritalioLogUtil.logE(e);
				}catch (Throwable e) {
					PritalioLogUtil.logE(e);
				}
			}
		});
        EfunCommandExecute.getInstance().asynExecute((Activity)activity, cmd);
	}

	public static String getUrl(Type type) {
		 String ret = urlMap.get(type);
		 return (ret==null)?"":ret;
	}
}
