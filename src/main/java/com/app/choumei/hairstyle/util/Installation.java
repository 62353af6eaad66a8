/*
 * Reports whether an app is installed by checking whether its `/data/data/<packageName>` directory
 * exists.
 */
package com.app.choumei.hairstyle.util;

import java.io.File;

/**
 * 判断应用是否已安装：看它的数据目录在不在
 */
public class Installation {

	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
}
