/*
 * Exercises the fetcher against an SSO server started on localhost port 8089 once for the class,
 * whose codes and tokens live until stopServer. Each test trades a fresh authority code for a
 * token pair, then checks member lookup, refreshing, logout or the refusal of empty tokens.
 */
package com.brarivio.galaxy.sso.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.brarivio.galaxy.sso.plugin.domain.CoreMember;
import com.brarivio.galaxy.sso.plugin.domain.WebUserOAuthSession;
import com.brarivio.galaxy.sso.plugin.exception.SSOPluginResultException;
import com.rapid.j2ee.framework.mvc.exception.SessionTimeoutApplicationException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ssoserver.SSOServer;

public class SSOPluginSecurityFetcherTest {

	private static HttpServer server;

	private final SSOPluginSecurityFetcher fetcher = new SSOPluginSecurityFetcher();

	@BeforeClass
	public static void startServer() throws IOException {
		server = SSOServer.start(8089);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	// signs the member in at the stand-in's page and returns the authority code it hands back
	static String authCode(String memberId) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8089/login?returnUrl=app&memberId=" + memberId).openConnection();
		// Redirects are not followed so the Location header can be read. A returnUrl of app comes
		// back as app?authCode= followed by the code, and removing that prefix leaves the code.
		connection.setInstanceFollowRedirects(false);
		return connection.getHeaderField("Location").replace("app?authCode=", "");
	}

	private WebUserOAuthSession signIn(String memberId) throws IOException {
		fetcher.setConfigurerPath("GalaxySSO_PluginConfigurer.properties");
		return fetcher.getWebUserOAuthSessionByAuthorityCode(authCode(memberId));
	}

	@Test
	public void authorityCodeGivesTheMemberWithItsTokens() throws IOException {
		WebUserOAuthSession session = signIn("alice");
		CoreMember member = fetcher.getCoreMemberByTokens(session.getAccessToken(), session.getRefreshToken());
		assertEquals("alice", member.getMemberId());
		assertEquals(session.getAccessToken(), member.getTokenId());
		assertEquals(session.getRefreshToken(), member.getRefreshTokenId());
		// The server knows alice by id only because the sign-in above gave her a token.
		assertEquals("alice", fetcher.getCoreMemberByMemberId("alice").getMemberId());
	}

	@Test
	public void replacedAccessTokenIsRefreshed() throws IOException {
		WebUserOAuthSession session = signIn("bob");
		String replaced = session.getAccessToken();
		// The refresh gives the server a new access token for bob and marks the session's old one
		// as replaced. The lookup is expected to renew the session in place, which the last
		// assertion checks.
		fetcher.getOAuthSessionByRefreshToke(session.getRefreshToken());
		assertEquals("bob", fetcher.getCoreMemberByOAthoSession(session).getMemberId());
		assertNotEquals(replaced, session.getAccessToken());
	}

	@Test
	public void logoutRevokesTheTokens() throws IOException {
		WebUserOAuthSession session = signIn("carol");
		assertEquals("0", fetcher.logout(session.getAccessToken(), session.getRefreshToken()).getCode());
		try {
			fetcher.getCoreMemberByTokenId(session.getAccessToken());
			fail();
		} catch (SSOPluginResultException e) {
			// Logout dropped the pair, so the server no longer knows the access token and answers
			// with the unknown-token error, not the expired one.
			assertEquals("1 Unknown token sso.token.invalid", e.getCode() + " " + e.getMessage() + " " + e.getMessageKey());
		}
	}

	@Test
	public void emptyTokensAreRefused() {
		try {
			fetcher.getOAuthSessionByRefreshToke("");
			fail();
		} catch (SessionTimeoutApplicationException expected) {
		}
		try {
			fetcher.logout("", "refresh");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
