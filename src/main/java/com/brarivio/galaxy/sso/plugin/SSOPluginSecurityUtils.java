/*
 * Static helpers that read and store the logged-in member in the HTTP session. They locate the
 * request and the session-key property through the filter's thread-local context. A caller must
 * run inside SSOPluginSecurityFilter.doFilter, because outside it the thread-local is empty.
 */
package com.brarivio.galaxy.sso.plugin;

import com.brarivio.galaxy.sso.plugin.domain.CoreMember;
import com.brarivio.galaxy.sso.plugin.domain.SSOPluginActionContext;
import com.rapid.j2ee.framework.core.utils.NumberUtils;
import com.rapid.j2ee.framework.core.utils.RequestUtils;
import com.rapid.j2ee.framework.core.utils.TypeChecker;

import javax.servlet.http.HttpSession;

/**
 * <p>@description :<br>
 * 此工具类，应用在Filter之后
 *    <p>
  */
public class SSOPluginSecurityUtils {
	private SSOPluginSecurityUtils(){
	}

	/**
	 * 获取当前用户
	 * @return
	 */

	public  static CoreMember getCoreMemberUser() {
		// The context is null outside doFilter, and the next line would then throw
		// NullPointerException.
		SSOPluginActionContext actionContext = SSOPluginSecurityFilter.ActionContextThreadLocal.get();
		HttpSession session = RequestUtils.getHttpSession(actionContext.getRequest());
		return  (CoreMember) session.getAttribute(actionContext.getSSOPluginFilterConfigurer().getProperty("SSOPluginFilterConfigure.GalaxySSO.WebUser.SessionKey"));
	}

	/**
	 * 检查是否是登陆状态
	 * @return boolean
     */
	public static boolean isLoginStatus(){
		// Logged in means only that the configured session attribute is non-null.
		return !TypeChecker.isNull(getCoreMemberUser());
	}

	/**
	 * 存储CoreMember
	 * @param memberUser
	 * @param maxInactiveInterval
     */
	public  static void saveCoreMemberUserSession(CoreMember memberUser, String maxInactiveInterval) {
		SSOPluginActionContext actionContext = SSOPluginSecurityFilter.ActionContextThreadLocal.get();
		HttpSession session = RequestUtils.getHttpSession(actionContext.getRequest());
		// This uses the same configured key as getCoreMemberUser, so the two methods read and
		// write one attribute.
		session.setAttribute(actionContext.getSSOPluginFilterConfigurer().getProperty("SSOPluginFilterConfigure.GalaxySSO.WebUser.SessionKey") , memberUser);

		// A null or empty interval keeps the container's timeout; otherwise the value, in seconds
		// per HttpSession, is parsed with 30 passed as the fallback.
		if(!TypeChecker.isEmpty(maxInactiveInterval))
			session.setMaxInactiveInterval(NumberUtils.parseInt(maxInactiveInterval, 30));
	}




}
