// 框架替身：cn.com.anaf 的页面数据/请求参数容器（应用内自有框架，此处按调用方写成）
package cn.com.anaf.model.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 键值容器。getString 缺省返回 ""，getInt 缺省 0，getBoolean 缺省 false 或给定值。
 */
public class MyBean {
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public void putString(String key, String value) {
		map.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		map.put(key, value);
	}

	public void remove(String key) {
		map.remove(key);
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public String getString(String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	public int getInt(String key) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		Object value = map.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value == null ? def : Boolean.parseBoolean(value.toString());
	}
}
