// 框架替身：cn.com.anaf 的初始化入口（应用内自有框架，此处按调用方写成）
package cn.com.anaf.control;

import java.util.Properties;

public class FrameWorkInit {
	/** 应用传空的配置，替身里无事可做 */
	public static void init(Properties properties) {
	}
}
