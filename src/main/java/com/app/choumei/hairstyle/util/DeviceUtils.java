/*
 * Builds one device description made of #key=value pairs: client type, maker and OS release, CPU
 * ABI, build id, model, network type, screen width*height and app version, in that fixed order.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.os.Build;

import com.app.choumei.hairstyle.R;

public class DeviceUtils {
	public static String getDeviceInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("#type=Android")
				// 客户端类型：android
				.append("#os=").append(Build.MANUFACTURER)// 手机厂商名称
				.append(" ").append(Build.VERSION.RELEASE)// 系统版本名称
				.append("#cpu=").append(Build.CPU_ABI)// CPU指令集
				.append("#uuid=").append(Build.ID)// 系统构建标识
				.append("#model=").append(Build.MODEL)// 设备型号
				.append("#network=").append(NetworkUtils.getCurrentNetType(context))// 联网方式
				.append("#dpi=").append(Util.getWindowWidth(context)).append("*").append(Util.getWindowHeight(context))// 显示尺寸（分辨率）
				.append("#version=").append(getAppVersionName(context));// 版本号
		return sb.toString();
	}

	public static String getAppVersionName(Context context) {
		// The version comes from the version_code string resource, not from the package manager.
		return context.getString(R.string.version_code);
	}
}
