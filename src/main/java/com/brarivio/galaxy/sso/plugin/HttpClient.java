/*
 * Sends a POST without a body to a URL and returns the whole response body as UTF-8 text,
 * disconnecting afterwards whether or not the read succeeded.
 */
package com.brarivio.galaxy.sso.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {

	// the url carries tokens, so it is neither logged nor put into an exception
	public static String post(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// An error status also ends here, since getInputStream throws for it.
			throw new IllegalStateException("SSO server request failed: " + e.getClass().getSimpleName());
		}
	}
}
