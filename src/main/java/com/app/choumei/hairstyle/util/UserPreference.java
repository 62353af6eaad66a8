/*
 * Stores the logged-in user's profile and tokens, plus device-level settings, in one private
 * `SharedPreferences` file. `saveUser` writes all fifteen profile keys through one editor, and
 * `clearUser` removes those same fifteen, leaving the settings and per-user reward drafts alone.
 * Each single-field setter commits on its own through the `putString`, `putInt` or `putBoolean`
 * helpers. Getters return `""`, `0` or `false` when a key is absent.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 用户信息及本机设置，存于SharedPreferences "user_info"
 */
public class UserPreference {

	/**
	 * File name shared by every key below.
	 */
	private static final String USER_NAME = "user_info";

	// 登录用户信息（saveUser写入，clearUser清除）
	private static final String USER_ID = "userId";
	/**
	 * Every key from `userId` to `refreshToken` is written in `saveUser` and removed in
	 * `clearUser`. A new profile key has to be added to both, or it will survive logout.
	 */
	private static final String NICKNAME = "nickname";
	private static final String IMG = "img";
	private static final String GRADE = "grade";
	private static final String MOBILE_PHONE = "mobilePhone";
	private static final String USERNAME = "username";
	private static final String SEX = "sex";
	private static final String HAIR_TYPE = "hairType";
	private static final String AREA = "area";
	private static final String BIRTHDAY = "birthday";
	private static final String MONEY = "money";
	private static final String GROWTH = "growth";
	private static final String UATOKEN = "uatoken";
	private static final String ACCESS_TOKEN = "accessToken";
	private static final String REFRESH_TOKEN = "refreshToken";

	// 本机设置
	private static final String SHOW_GROUP = "showGroup";
	private static final String CHOOSE_SEX = "chooseSex";
	private static final String START_STATE = "startState";
	private static final String IS_ENTER_GROUP_STATE = "isEnterGroupState";
	private static final String SYS_IS_READ = "sysIsRead";
	private static final String SYS_MSG_READ = "sysMsgRead";
	private static final String SYS_MSG_DETELE = "sysMsgDetele";
	/**
	 * A prefix, not a full key. The stored key appends the user id, e.g. `personReward_` + `42`
	 * gives `personReward_42`, so each user keeps a separate draft. `clearUser` does not remove
	 * these keys. An empty user id maps to the bare prefix.
	 */
	private static final String PERSON_REWARD = "personReward_";
	private static final String IS_SAME_DAY_USER_APP = "isSameDayUserApp";
	private static final String FRIST_OPEN_SCARE_BUY = "fristOpenScareBuy";

	/**
	 * Each call looks the file up by name. All reads and writes in this class go to the same file.
	 */
	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * `commit` writes synchronously and reports success as a boolean. These helpers ignore that
	 * result.
	 */
	private static void putString(Context context, String key, String value) {
		Editor ed = getPreference(context).edit();
		ed.putString(key, value);
		ed.commit();
	}

	private static void putInt(Context context, String key, int value) {
		Editor ed = getPreference(context).edit();
		ed.putInt(key, value);
		ed.commit();
	}

	private static void putBoolean(Context context, String key, boolean value) {
		Editor ed = getPreference(context).edit();
		ed.putBoolean(key, value);
		ed.commit();
	}

	/**
	 * 保存登录用户信息
	 */
	public static void saveUser(Context context, String userId, String nickname, String img,
			String grade, String mobilePhone, String username, int sex, int hairType,
			String area, String birthday, String money, String growth, String uatoken,
			String accessToken, String refreshToken) {
		// One editor and one `commit`, so all fifteen fields are applied together rather than one
		// write per field.
		Editor ed = getPreference(context).edit();
		ed.putString(USER_ID, userId);
		ed.putString(NICKNAME, nickname);
		ed.putString(IMG, img);
		ed.putString(GRADE, grade);
		ed.putString(MOBILE_PHONE, mobilePhone);
		ed.putString(USERNAME, username);
		// `sex` and `hairType` are stored as ints, while every other profile field is a string.
		// Reading them needs `getInt`.
		ed.putInt(SEX, sex);
		ed.putInt(HAIR_TYPE, hairType);
		ed.putString(AREA, area);
		ed.putString(BIRTHDAY, birthday);
		ed.putString(MONEY, money);
		ed.putString(GROWTH, growth);
		ed.putString(UATOKEN, uatoken);
		ed.putString(ACCESS_TOKEN, accessToken);
		ed.putString(REFRESH_TOKEN, refreshToken);
		ed.commit();
	}

	/**
	 * 清除saveUser保存的用户信息，本机设置保留
	 */
	public static void clearUser(Context context) {
		// `remove` works whatever type the value was stored as, so the int keys are cleared the
		// same way as the strings.
		Editor ed = getPreference(context).edit();
		ed.remove(USER_ID);
		ed.remove(NICKNAME);
		ed.remove(IMG);
		ed.remove(GRADE);
		ed.remove(MOBILE_PHONE);
		ed.remove(USERNAME);
		ed.remove(SEX);
		ed.remove(HAIR_TYPE);
		ed.remove(AREA);
		ed.remove(BIRTHDAY);
		ed.remove(MONEY);
		ed.remove(GROWTH);
		ed.remove(UATOKEN);
		ed.remove(ACCESS_TOKEN);
		ed.remove(REFRESH_TOKEN);
		ed.commit();
	}

	public static String getUserId(Context context) {
		// `""` both before any login and after `clearUser`.
		return getPreference(context).getString(USER_ID, "");
	}

	public static String getNickname(Context context) {
		return getPreference(context).getString(NICKNAME, "");
	}

	public static void setNickname(Context context, String nickname) {
		// Updates only this one field. The other profile fields are left as they were.
		putString(context, NICKNAME, nickname);
	}

	public static String getImg(Context context) {
		return getPreference(context).getString(IMG, "");
	}

	public static void setImg(Context context, String img) {
		putString(context, IMG, img);
	}

	public static String getMobilePhone(Context context) {
		return getPreference(context).getString(MOBILE_PHONE, "");
	}

	public static void setMobilePhone(Context context, String mobilePhone) {
		putString(context, MOBILE_PHONE, mobilePhone);
	}

	public static String getMoney(Context context) {
		return getPreference(context).getString(MONEY, "");
	}

	public static void setMoney(Context context, String money) {
		putString(context, MONEY, money);
	}

	/**
	 * 成长值
	 */
	public static String getGrowth(Context context) {
		return getPreference(context).getString(GROWTH, "");
	}

	public static void setGrowth(Context context, String growth) {
		putString(context, GROWTH, growth);
	}

	public static String getAccesstoken(Context context) {
		return getPreference(context).getString(ACCESS_TOKEN, "");
	}

	public static void setAccessToken(Context context, String accessToken) {
		putString(context, ACCESS_TOKEN, accessToken);
	}

	public static String getRefreshtoken(Context context) {
		return getPreference(context).getString(REFRESH_TOKEN, "");
	}

	/**
	 * 是否显示企业激活成功页面
	 */
	public static boolean getShowGroup(Context context) {
		return getPreference(context).getBoolean(SHOW_GROUP, false);
	}

	public static void setShowGroup(Context context, boolean showGroup) {
		putBoolean(context, SHOW_GROUP, showGroup);
	}

	/**
	 * 选择的首页：0 未选择，1 女，2 男
	 */
	public static int getChooseSex(Context context) {
		// `SexChooseActivity` writes 1 or 2 here. A fresh install reads 0.
		return getPreference(context).getInt(CHOOSE_SEX, 0);
	}

	public static void setChooseSex(Context context, int chooseSex) {
		putInt(context, CHOOSE_SEX, chooseSex);
	}

	/**
	 * 引导页是否已显示过
	 */
	public static boolean getStartState(Context context) {
		return getPreference(context).getBoolean(START_STATE, false);
	}

	public static void setStartState(Context context, boolean startState) {
		putBoolean(context, START_STATE, startState);
	}

	/**
	 * 是否已经加入公司
	 */
	public static boolean getIsEnterGroupState(Context context) {
		return getPreference(context).getBoolean(IS_ENTER_GROUP_STATE, false);
	}

	public static void setIsEnterGroupState(Context context, boolean isEnterGroupState) {
		putBoolean(context, IS_ENTER_GROUP_STATE, isEnterGroupState);
	}

	/**
	 * 是否有未读系统消息，1 有
	 */
	public static int getSysIsRead(Context context) {
		// Stored as an int flag rather than a boolean. Absent means 0.
		return getPreference(context).getInt(SYS_IS_READ, 0);
	}

	public static void setSysIsRead(Context context, int sysIsRead) {
		putInt(context, SYS_IS_READ, sysIsRead);
	}

	/**
	 * 已读系统消息id，逗号分隔
	 */
	public static String getSysMsgRead(Context context) {
		// The string is stored and returned whole. Splitting on commas and de-duplicating are left
		// to the caller.
		return getPreference(context).getString(SYS_MSG_READ, "");
	}

	public static void setSysMsgRead(Context context, String sysMsgRead) {
		putString(context, SYS_MSG_READ, sysMsgRead);
	}

	/**
	 * 已删除系统消息id，逗号分隔
	 */
	public static String getSysMsgDetele(Context context) {
		return getPreference(context).getString(SYS_MSG_DETELE, "");
	}

	public static void setSysMsgDetele(Context context, String sysMsgDetele) {
		putString(context, SYS_MSG_DETELE, sysMsgDetele);
	}

	/**
	 * 用户未发布的悬赏信息（JSON），按用户保存
	 */
	public static String getPersonReward(Context context, String userId) {
		// Returns `""` when this user has no saved draft.
		return getPreference(context).getString(PERSON_REWARD + userId, "");
	}

	public static void setPersonReward(Context context, String userId, String personReward) {
		putString(context, PERSON_REWARD + userId, personReward);
	}

	/**
	 * 记住的限时特价开始时间
	 */
	public static String getIsSameDayUserApp(Context context) {
		// Holds whatever time string the caller stores. It is compared nowhere in this class.
		return getPreference(context).getString(IS_SAME_DAY_USER_APP, "");
	}

	public static void setIsSameDayUserApp(Context context, String time) {
		putString(context, IS_SAME_DAY_USER_APP, time);
	}

	/**
	 * 本次限时特价是否已自动打开过
	 */
	public static boolean getFristOpenScareBuy(Context context) {
		return getPreference(context).getBoolean(FRIST_OPEN_SCARE_BUY, false);
	}

	public static void setFristOpenScareBuy(Context context, boolean isOpen) {
		putBoolean(context, FRIST_OPEN_SCARE_BUY, isOpen);
	}
}
