/*
 * An immutable triple of status code, message text and message key, each fixed at construction
 * with no null checks.
 */
package com.brarivio.galaxy.sso.plugin.domain;

public class OperateResult {

	private final String code;

	private final String message;

	private final String messageKey;

	public OperateResult(String code, String message, String messageKey) {
		this.code = code;
		this.message = message;
		this.messageKey = messageKey;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageKey() {
		return messageKey;
	}
}
