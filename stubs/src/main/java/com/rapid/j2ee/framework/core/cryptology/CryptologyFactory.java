// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.cryptology;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptologyFactory {

	public static Cryptology getSingleCryptology(CryptologyType type) {
		return text -> {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
				return String.format("%032x", new BigInteger(1, digest));
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		};
	}
}
