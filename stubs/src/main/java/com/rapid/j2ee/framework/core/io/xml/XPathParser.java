// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.io.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class XPathParser {

	private final XNode document;

	public XPathParser(String xml) {
		try {
			document = new XNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
		} catch (Exception e) {
			throw new IllegalArgumentException("Not readable as XML", e);
		}
	}

	public XNode evalNode(String path) {
		return document.evalNode(path);
	}
}
