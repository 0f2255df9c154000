/*
 * Each call builds a fresh identity Transformer, which copies the DOM unchanged to the stream,
 * indented by two spaces and encoded as UTF-8.
 */
package com.core.cbx.common.util;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document as indented UTF-8 XML.
 */
public final class XmlPrettyPrinter {

    private XmlPrettyPrinter() {
    }

    public static void serialize(Document doc, OutputStream out) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // INDENT alone turns indenting on but leaves the width to the processor; this Xalan
            // property, read by the JDK's built-in transformer, sets the width to two spaces.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IllegalStateException("Cannot write the XML document", e);
        }
    }
}
