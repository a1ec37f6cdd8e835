/*
 * Decides for one request whether the filter chain may go on. A session that is already logged in
 * passes at once. Otherwise an authCode parameter is traded through the fetcher for a token pair
 * and then for the member, who is saved in the session with the configured inactive interval. A
 * request with neither is redirected to the configured login URL, carrying its own URL as the
 * return address.
 */
package com.brarivio.galaxy.sso.plugin;

import com.brarivio.galaxy.sso.plugin.domain.CoreMember;
import com.brarivio.galaxy.sso.plugin.domain.SSOPluginActionContext;
import com.brarivio.galaxy.sso.plugin.domain.WebUserOAuthSession;
import com.rapid.j2ee.framework.core.utils.StringUtils;
import com.rapid.j2ee.framework.core.utils.TypeChecker;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

public class SSOPluginFilterHandler {

	private final SSOPluginActionContext actionContext;

	public SSOPluginFilterHandler(SSOPluginActionContext actionContext) {
		this.actionContext = actionContext;
	}

	// true: 继续执行过滤链; false: 已重定向到登录页
	public boolean process() throws IOException {
		if (SSOPluginSecurityUtils.isLoginStatus()) {
			return true;
		}
		HttpServletRequest request = actionContext.getRequest();
		SSOPluginFilterConfigurer configurer = actionContext.getSSOPluginFilterConfigurer();
		String authCode = request.getParameter("authCode");
		if (!TypeChecker.isEmpty(authCode)) {
			SSOPluginSecurityFetcher fetcher = SSOPluginSecurityFilter.getSSOPluginSecurityFetcher();
			WebUserOAuthSession oAuthSession = fetcher.getWebUserOAuthSessionByAuthorityCode(authCode);
			CoreMember coreMember = fetcher.getCoreMemberByTokens(oAuthSession.getAccessToken(), oAuthSession.getRefreshToken());
			SSOPluginSecurityUtils.saveCoreMemberUserSession(coreMember, configurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.WebUser.MaxInactiveInterval"));
			return true;
		}
		StringBuffer returnUrl = request.getRequestURL();
		if (!TypeChecker.isNull(request.getQueryString())) {
			returnUrl.append('?').append(request.getQueryString());
		}
		actionContext.getResponse().sendRedirect(StringUtils.replace(configurer.getProperty("SSOPluginFilterConfigure.GalaxySSO.Login.Url"),
				"{returnUrl}", URLEncoder.encode(returnUrl.toString(), StandardCharsets.UTF_8)));
		return false;
	}
}
