// Stand-in for the rapid-j2ee framework: only what the plugin calls.
package com.rapid.j2ee.framework.core.io.xml;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.w3c.dom.Node;

public class BeanXmlUtils {

	public static Object bean(String className, XNode xNode) {
		try {
			return bean(Class.forName(className), xNode);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static <T> T bean(Class<T> type, XNode xNode) {
		try {
			T bean = type.getConstructor().newInstance();
			PropertyDescriptor[] properties = Introspector.getBeanInfo(type).getPropertyDescriptors();
			for (Node child = xNode.node.getFirstChild(); child != null; child = child.getNextSibling()) {
				for (PropertyDescriptor property : properties) {
					if (child.getNodeType() == Node.ELEMENT_NODE && property.getName().equals(child.getNodeName())
							&& property.getWriteMethod() != null && property.getPropertyType() == String.class) {
						property.getWriteMethod().invoke(bean, child.getTextContent());
					}
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot make " + type.getName() + " from XML", e);
		}
	}
}
