/*
 * Extends XStream's JDomDriver in two ways. Writers are PrettyPrintWriterWithSchema instances that
 * carry the namespace. The reading builder validates against a schema when a schema path was
 * given. Both values are fixed at construction.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.JDomDriver;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.Writer;

import org.apache.commons.lang.StringUtils;
import org.jdom.input.SAXBuilder;

/**
 * JDOM driver that writes the configured namespace on the root element
 * ({@link PrettyPrintWriterWithSchema}) and, when a schema path is set, validates read documents
 * against that schema.
 */
public class JDomDriverWithSchema extends JDomDriver {

    private final String namespace;
    private final String schemaPath;

    public JDomDriverWithSchema(String namespace, String schemaPath) {
        this.namespace = namespace;
        this.schemaPath = schemaPath;
    }

    @Override
    public HierarchicalStreamWriter createWriter(Writer out) {
        PrettyPrintWriterWithSchema writer = new PrettyPrintWriterWithSchema(out, PrettyPrintWriter.XML_QUIRKS, getNameCoder());
        writer.setNamespace(namespace);
        return writer;
    }

    @Override
    protected SAXBuilder createBuilder() {
        SAXBuilder builder = super.createBuilder();
        // A null or empty path leaves the base builder as it is, so documents are read without
        // validation.
        if (!StringUtils.isEmpty(schemaPath)) {
            builder.setValidation(true);
            builder.setFeature("http://apache.org/xml/features/validation/schema", true);
            // This property takes "namespace location" pairs separated by whitespace: namespace
            // "urn:x" with path "work.xsd" gives "urn:x work.xsd".
            builder.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", namespace + " " + schemaPath);
        }
        return builder;
    }
}
