/*
 * Holds an access and refresh token pair. refreshToken overwrites both fields with the other
 * session's values, so code that keeps this object sees the new pair; a null argument throws
 * NullPointerException.
 */
package com.brarivio.galaxy.sso.plugin.domain;

public class WebUserOAuthSession {

	private String accessToken;

	private String refreshToken;

	public void refreshToken(WebUserOAuthSession newSession) {
		this.accessToken = newSession.getAccessToken();
		this.refreshToken = newSession.getRefreshToken();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
