// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestUtils {

	public static HttpSession getHttpSession(HttpServletRequest request) {
		return request.getSession(true);
	}
}
