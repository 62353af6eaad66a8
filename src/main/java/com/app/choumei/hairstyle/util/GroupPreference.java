/*
 * Reads and writes group and company fields as strings in one private SharedPreferences file, and
 * each setter commits at once. Getters return an empty string for a key that was never set.
 * clearGroup removes every key in the file, after which isFirstJoin reports true again.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 集团（企业）信息，存于SharedPreferences "group_info"
 */
public class GroupPreference {

	private static final String GROUP_NAME = "group_info";

	private static final String STATUS = "status";
	private static final String COMPANY_ID = "companyId";
	private static final String COMPANY_NAME = "companyName";
	private static final String COMPANY_URL = "companyUrl";
	private static final String COMPANY_ICON = "companyIcon";
	private static final String FIRST_JOIN = "firstJoin";

	/**
	 * The file is looked up on each call. Android keeps one instance per name, so every method
	 * sees the same data.
	 */
	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(GROUP_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		Editor ed = getPreference(context).edit();
		ed.putString(key, value);
		// commit writes synchronously, so the value is on disk before the setter returns.
		ed.commit();
	}

	/**
	 * 集团状态，"1" 为集团用户
	 */
	public static String getStatus(Context context) {
		// A key that was never set gives an empty string, which differs from "1" and so does not
		// read as a group user.
		return getPreference(context).getString(STATUS, "");
	}

	public static void setStatus(Context context, String status) {
		putString(context, STATUS, status);
	}

	public static String getCompanyId(Context context) {
		return getPreference(context).getString(COMPANY_ID, "");
	}

	public static void setCompanyId(Context context, String companyId) {
		putString(context, COMPANY_ID, companyId);
	}

	public static String getCompanyName(Context context) {
		return getPreference(context).getString(COMPANY_NAME, "");
	}

	public static void setCompanyName(Context context, String companyName) {
		putString(context, COMPANY_NAME, companyName);
	}

	/**
	 * 企业激活成功后的活动页地址
	 */
	public static String getCompanytUrl(Context context) {
		return getPreference(context).getString(COMPANY_URL, "");
	}

	public static void setCompanyUrl(Context context, String companyUrl) {
		putString(context, COMPANY_URL, companyUrl);
	}

	public static void setCompanyIcon(Context context, String companyIcon) {
		putString(context, COMPANY_ICON, companyIcon);
	}

	/**
	 * 是否第一次加入集团，未记录时为true
	 */
	public static boolean isFirstJoin(Context context) {
		// With a default of true, a new or cleared file counts as a first join.
		return getPreference(context).getBoolean(FIRST_JOIN, true);
	}

	/**
	 * 清空集团信息
	 */
	public static void clearGroup(Context context) {
		Editor ed = getPreference(context).edit();
		// Removes every key in the file, including status and firstJoin, not only the company
		// fields.
		ed.clear();
		ed.commit();
	}
}
