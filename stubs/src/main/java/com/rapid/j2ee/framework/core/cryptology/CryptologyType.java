// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.cryptology;

public enum CryptologyType {
	Md5
}
