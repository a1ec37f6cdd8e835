// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.io.xml;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

public class XNode {

	final Node node;

	XNode(Node node) {
		this.node = node;
	}

	XNode evalNode(String path) {
		try {
			Node found = (Node) XPathFactory.newInstance().newXPath().evaluate(path, node, XPathConstants.NODE);
			return found == null ? null : new XNode(found);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getStringBody() {
		return node.getTextContent();
	}

	public String evalNodeBodyString(String path) {
		XNode found = evalNode(path);
		return found == null ? null : found.getStringBody();
	}
}
