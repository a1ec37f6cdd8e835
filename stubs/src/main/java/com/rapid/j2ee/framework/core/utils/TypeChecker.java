// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.utils;

public class TypeChecker {

	public static boolean isNull(Object value) {
		return value == null;
	}

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
