// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.utils;

import java.util.Map;

public class StringUtils {

	public static String replace(String text, String search, String replacement) {
		return text.replace(search, replacement);
	}

	public static String replaceAll(String text, Map<String, String> values, String prefix, String suffix) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			text = text.replace(prefix + entry.getKey() + suffix, entry.getValue());
		}
		return text;
	}
}
