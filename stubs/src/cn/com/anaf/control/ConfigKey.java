// 框架替身：cn.com.anaf 的配置项（应用内自有框架，此处按调用方写成）
package cn.com.anaf.control;

public class ConfigKey {
	/** true 时使用仿造数据；应用传 false，请求都走网络，替身没有仿造数据，无事可做 */
	public static void setUseAnologData(boolean use) {
	}
}
