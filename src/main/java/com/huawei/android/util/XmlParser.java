/*
 * Turns an XML string into a DOM Document, refusing DOCTYPE declarations where the parser supports
 * that, and reads the text of a direct child element by tag name. The two static methods share no
 * state.
 */
package com.huawei.android.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses the update server's XML lists.
 */
public final class XmlParser {
    public static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Refusing every DOCTYPE makes parse throw on any document that declares one, so
            // entity definitions never reach the parser.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Fallback for factories that lack the feature: DOCTYPEs are then accepted, but entity
            // references are left unexpanded.
            factory.setExpandEntityReferences(false);
        }
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** Text of the first child element named tag, or null when there is none. */
    public static String getChildText(Element element, String tag) {
        // Walks direct children only, so a deeper match is not found; the text includes nested
        // descendants, and an empty element yields an empty string, not null.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName())) {
                return n.getTextContent();
            }
        }
        return null;
    }
}
