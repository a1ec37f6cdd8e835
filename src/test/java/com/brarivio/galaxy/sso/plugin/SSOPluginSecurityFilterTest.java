/*
 * Runs the filter over Spring mock requests against the SSO server on port 8089 and checks three
 * paths. With no session member and no code, the request is redirected to login. An issued code
 * signs the member in for that request and for later ones on the same session. A code never issued
 * throws SSOPluginResultException.
 */
package com.brarivio.galaxy.sso.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.brarivio.galaxy.sso.plugin.SSOPluginSecurityFetcherTest.authCode;

import com.brarivio.galaxy.sso.plugin.domain.CoreMember;
import com.brarivio.galaxy.sso.plugin.exception.SSOPluginResultException;
import com.sun.net.httpserver.HttpServer;

import javax.servlet.http.HttpServlet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import ssoserver.SSOServer;

public class SSOPluginSecurityFilterTest {

	private static HttpServer server;

	private final SSOPluginSecurityFilter filter = new SSOPluginSecurityFilter();

	private final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/index.jsp");

	private final MockHttpServletResponse response = new MockHttpServletResponse();

	private CoreMember member;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SSOServer.start(8089);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void initFilter() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("ConfigurerPath", "GalaxySSO_PluginConfigurer.properties");
		filter.init(config);
	}

	// the member that the chain reads, or null where the request did not reach it
	private CoreMember doFilter(MockHttpServletRequest request) throws Exception {
		// Cleared first, so a request the filter stops yields null rather than a member from an
		// earlier call.
		member = null;
		// The chain's one filter records the session member and never calls next, so the empty
		// servlet is not reached.
		filter.doFilter(request, response, new MockFilterChain(new HttpServlet() {
		}, (req, res, next) -> member = SSOPluginSecurityUtils.getCoreMemberUser()));
		return member;
	}

	@Test
	public void requestWithoutMemberOrCodeIsRedirectedToLogin() throws Exception {
		request.setQueryString("page=1");
		assertNull(doFilter(request));
		assertEquals("http://localhost:8089/login?returnUrl=http%3A%2F%2Flocalhost%2Findex.jsp%3Fpage%3D1", response.getRedirectedUrl());
	}

	@Test
	public void issuedCodeSignsTheMemberIn() throws Exception {
		request.addParameter("authCode", authCode("dave"));
		assertEquals("dave", doFilter(request).getMemberId());
		MockHttpServletRequest later = new MockHttpServletRequest("GET", "/index.jsp");
		// The later request carries no code, so only the session saved by the first pass can sign
		// it in.
		later.setSession(request.getSession());
		assertEquals("dave", doFilter(later).getMemberId());
	}

	@Test(expected = SSOPluginResultException.class)
	public void codeNeverIssuedIsRefused() throws Exception {
		request.addParameter("authCode", "never-issued");
		doFilter(request);
	}
}
