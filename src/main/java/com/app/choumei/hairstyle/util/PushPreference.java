/*
 * Stores a push message text and an app-loaded flag in a private preferences file, sharing one
 * lazily opened static SharedPreferences instance across all calls.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PushPreference {
	private final static String TAG = "PushPreference";

	
	public static final String IS_APP_LOAD = "is_app_load";
	public static final String PUSH_CONTENT = "push_content";


	private static final String PUSH_NAME = "push_name";

	private static SharedPreferences preference = null;

	/**
	 * Every accessor calls this first, so callers need no setup. The instance is opened once from
	 * the first context passed and reused afterwards.
	 */
	public static void instance(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(PUSH_NAME, Context.MODE_PRIVATE);
		}
	}

	public static void savePushContent(Context context, String pushContent) {
		instance(context);
		Editor ed = preference.edit();
		ed.putString(PUSH_CONTENT, pushContent);
		// commit() writes synchronously on the calling thread.
		ed.commit();
	}
	
	public static void setAppLoad(Context context, boolean isAppLoad){
		instance(context);
		Editor ed = preference.edit();
		ed.putBoolean(IS_APP_LOAD, isAppLoad);
		ed.commit();
	}
	
	public static boolean isAppLoad(Context context){
		instance(context);
		return preference.getBoolean(IS_APP_LOAD, false);
	}

	public static String getPushContent(Context context) {
		instance(context);
		
		// Returns null when no content was ever saved.
		if (preference.contains(PushPreference.PUSH_CONTENT)) {
			return  preference.getString(PushPreference.PUSH_CONTENT, null);
		}
		
		return null;
	}

}
