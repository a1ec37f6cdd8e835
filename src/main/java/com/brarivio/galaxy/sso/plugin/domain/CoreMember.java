/*
 * A mutable bean that pairs a member id with the access token (tokenId) and refresh token
 * (refreshTokenId) issued for that member, as the fetcher test checks after exchanging tokens.
 */
package com.brarivio.galaxy.sso.plugin.domain;

public class CoreMember {

	private String memberId;

	private String tokenId;

	private String refreshTokenId;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getRefreshTokenId() {
		return refreshTokenId;
	}

	public void setRefreshTokenId(String refreshTokenId) {
		this.refreshTokenId = refreshTokenId;
	}

	// shows no token
	public String toString() {
		return "CoreMember[memberId=" + memberId + "]";
	}
}
