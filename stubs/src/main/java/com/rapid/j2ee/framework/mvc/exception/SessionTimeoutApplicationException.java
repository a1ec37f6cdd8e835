// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.mvc.exception;

public class SessionTimeoutApplicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
