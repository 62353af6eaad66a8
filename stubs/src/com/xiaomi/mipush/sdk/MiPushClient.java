// Stand-in for the Xiaomi push SDK's MiPushClient (push stand-in): keeps this device's aliases (in
// its own SharedPreferences, as the SDK keeps them on the device); a registration is answered with
// the register command result, delivered to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	private static final String PREFERENCE = "mipush";
	private static final String ALIASES = "aliases";

	/**
	 * 注册推送：把注册结果送给应用的接收器
	 */
	public static void registerPush(Context context, String appId, String appKey) {
		PushMessageReceiver.send(context, new MiPushCommandMessage(COMMAND_REGISTER));
	}

	/**
	 * 为本机设置别名
	 */
	public static void setAlias(Context context, String alias, String category) {
		Set<String> aliases = aliases(context);
		aliases.add(alias);
		saveAliases(context, aliases);
	}

	/**
	 * 取消本机的别名
	 */
	public static void unsetAlias(Context context, String alias, String category) {
		Set<String> aliases = aliases(context);
		aliases.remove(alias);
		saveAliases(context, aliases);
	}

	/**
	 * 本机设置的所有别名，没有时为空列表
	 */
	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases(context));
	}

	private static Set<String> aliases(Context context) {
		return new HashSet<String>(preference(context).getStringSet(ALIASES, new HashSet<String>()));
	}

	private static void saveAliases(Context context, Set<String> aliases) {
		preference(context).edit().putStringSet(ALIASES, aliases).commit();
	}

	private static SharedPreferences preference(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}
}
