/*
 * Holds key-value settings read from a class-path properties file and shares the last successfully
 * loaded set through a static field. initSSOPluginFilterConfigurer fills a new instance and
 * installs it only after loading finishes. A missing resource or a read error therefore throws and
 * leaves the earlier set in place. Before the first load, the getter returns null.
 */
package com.brarivio.galaxy.sso.plugin;

import com.rapid.j2ee.framework.core.utils.TypeChecker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SSOPluginFilterConfigurer {

	private final Properties properties = new Properties();

	// 从类路径加载配置文件；路径为空时保持原有配置
	public static synchronized void initSSOPluginFilterConfigurer(String configurerPath) {
		if (TypeChecker.isEmpty(configurerPath)) {
			return;
		}
		SSOPluginFilterConfigurer configurer = new SSOPluginFilterConfigurer();
		try (InputStream in = SSOPluginFilterConfigurer.class.getClassLoader().getResourceAsStream(configurerPath)) {
			if (in == null) {
				throw new IllegalArgumentException("No configurer on the class path: " + configurerPath);
			}
			configurer.properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ssoPluginFilterConfigurer = configurer;
	}

	public static SSOPluginFilterConfigurer getSSOPluginFilterConfigurer() {
		return ssoPluginFilterConfigurer;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	private static SSOPluginFilterConfigurer ssoPluginFilterConfigurer;
}
