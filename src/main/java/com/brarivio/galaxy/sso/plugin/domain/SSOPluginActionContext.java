/*
 * Bundles the request and response of one filter pass for the handler. The configurer is not
 * stored but read from SSOPluginFilterConfigurer's static field on every call, so it follows the
 * latest successful load and is null before any load.
 */
package com.brarivio.galaxy.sso.plugin.domain;

import com.brarivio.galaxy.sso.plugin.SSOPluginFilterConfigurer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOPluginActionContext {

	private final HttpServletRequest request;

	private final HttpServletResponse response;

	public SSOPluginActionContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public SSOPluginFilterConfigurer getSSOPluginFilterConfigurer() {
		return SSOPluginFilterConfigurer.getSSOPluginFilterConfigurer();
	}
}
