/*
 * Static helpers that run XPath queries against DOM nodes and read the text of a named child
 * element. Both query methods share one XPath object and are synchronized on the class, so only
 * one evaluation uses it at a time.
 */
package com.core.cbx.ui.schema;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XPathUtil {
    static XPathFactory xpathFactory = XPathFactory.newInstance();
    static XPath xPath = xpathFactory.newXPath();

    private XPathUtil() {
    }

    /**
     * An expression that fails to compile or evaluate yields null, because the exception is caught
     * and dropped.
     */
    public static synchronized NodeList findNodeList(Node item, String path) {
        NodeList nodeList = null;
        try {
            nodeList = (NodeList) xPath.evaluate(path, item,
                    XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
        }
        return nodeList;
    }

    public static synchronized Node findNode(Node item, String path) {
        Node node = null;
        try {
            node = (Node) xPath.evaluate(path, item, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
        }
        return node;
    }

    /**
     * Only direct children are scanned, and the loop continues after a match, so the last matching
     * child's text wins; null if none match.
     */
    public static String getChildNodeContent(Node parent, String childName) {
        String content = null;
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeName().equals(childName)) {
                content = children.item(i).getTextContent();
            }
        }
        return content;
    }
}
