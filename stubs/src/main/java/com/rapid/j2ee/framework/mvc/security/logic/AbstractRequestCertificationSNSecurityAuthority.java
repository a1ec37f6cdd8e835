// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.mvc.security.logic;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class AbstractRequestCertificationSNSecurityAuthority {

	/** The salt that an application shares with the SSO server, from SecuritySalt.properties (application name = salt). */
	public static String getSecuritySaltByApplicationName(String applicationName) {
		Properties salts = new Properties();
		try (InputStream in = AbstractRequestCertificationSNSecurityAuthority.class.getResourceAsStream("/SecuritySalt.properties")) {
			salts.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return salts.getProperty(applicationName);
	}
}
