/*
 * Wraps JDOM's SAXBuilder to parse from streams and strings, optionally after validating against a
 * W3C XML Schema loaded from the classpath, and prints elements in pretty format. Parser, schema
 * and validation exceptions become RuntimeException with the cause attached.
 */
package pl.edu.sybeto.sedno.common.util;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * JDOM parsing and printing, classpath resources. Failures are rethrown as RuntimeException.
 */
public class XmlHelper {

    private XmlHelper() {
    }

    public static Document parse(InputStream in) {
        try {
            return new SAXBuilder().build(in);
        } catch (Exception e) {
            throw new RuntimeException("cannot parse xml", e);
        }
    }

    public static Document parse(String xml) {
        try {
            return new SAXBuilder().build(new StringReader(xml));
        } catch (Exception e) {
            throw new RuntimeException("cannot parse xml", e);
        }
    }

    /**
     * Validates the xml against the schema (a classpath resource) whose target namespace is
     * namespaceURI, then parses it.
     */
    public static Document parse(String xml, String namespaceURI, String schemaResource) {
        try {
            // A fresh SchemaFactory and schema are built on every call. The string is read twice,
            // once by the validator and once by parse below, so a document that fails validation
            // is never parsed.
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(toResourceURL(schemaResource))
                    .newValidator().validate(new StreamSource(new StringReader(xml)));
        } catch (Exception e) {
            // namespaceURI appears only in this message and is not passed to the validator.
            throw new RuntimeException("xml is not valid against " + schemaResource + " (" + namespaceURI + ")", e);
        }
        return parse(xml);
    }

    public static String prettyFormat(Element element) {
        return new XMLOutputter(Format.getPrettyFormat()).outputString(element);
    }

    /** URL of a classpath resource; a missing resource throws IllegalArgumentException. */
    public static URL toResourceURL(String resource) {
        // Uses the thread's context class loader, so resources are looked up as the calling code's
        // loader sees them rather than only through this class's loader.
        URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
        if (url == null) {
            throw new IllegalArgumentException("no classpath resource " + resource);
        }
        return url;
    }
}
