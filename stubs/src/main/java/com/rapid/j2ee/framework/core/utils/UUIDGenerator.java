// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.utils;

import java.util.UUID;

public class UUIDGenerator {

	public static String nextUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
