// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.cryptology;

public interface Cryptology {

	String encrypt(String text);
}
