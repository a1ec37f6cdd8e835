/*
 * Unchecked exception holding the code, message key and message read from the output/head section
 * of an XML result document, copied out when it is built.
 */
package com.brarivio.galaxy.sso.plugin.exception;

import com.rapid.j2ee.framework.core.io.xml.XPathParser;

public class SSOPluginResultException extends RuntimeException {

    private String code;

    private String messageKey;

    private String message;

    private static final long serialVersionUID = 8306258654959136099L;

    public SSOPluginResultException(XPathParser parser) {
        this(parser, null);
    }

    public SSOPluginResultException(XPathParser parser, Throwable cause) {
        super(cause);
        // All three values are read from the parser once, here in the constructor.
        this.code = parser.evalNode("output/head/code").getStringBody();
        this.messageKey = parser.evalNode("output/head/message-key").getStringBody();
        this.message = parser.evalNode("output/head/message").getStringBody();
    }

    public String getCode() {
        return code;
    }

    public String getMessageKey() {
        return messageKey;
    }

    /**
     * Overrides Throwable's getMessage, so callers get the parsed message, not the cause text that
     * super(cause) would supply.
     */
    public String getMessage() {
        return message;
    }
}
