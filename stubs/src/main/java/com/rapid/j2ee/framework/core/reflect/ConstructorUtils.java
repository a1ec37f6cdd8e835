// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.reflect;

public class ConstructorUtils {

	public static Object newInstance(String className, Class<?>[] types, Object[] args) {
		try {
			return Class.forName(className).getConstructor(types).newInstance(args);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot make " + className, e);
		}
	}
}
