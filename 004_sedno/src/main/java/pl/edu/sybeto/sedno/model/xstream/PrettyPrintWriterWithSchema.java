/*
 * Indented XML writer for XStream output. setNamespace has to be called before the root element is
 * started, or the root element gets no namespace attribute.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.Writer;

import org.apache.commons.lang.StringUtils;

/**
 * PrettyPrintWriter that adds an xmlns attribute with the configured namespace to the root node.
 *
 */
public class PrettyPrintWriterWithSchema extends PrettyPrintWriter {

    private String namespace;

	public PrettyPrintWriterWithSchema(Writer writer, int mode, NameCoder nameCoder) {
		super(writer, mode, nameCoder);
	}

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

	@Override
	public void startNode(String name) {
		super.startNode(name);
		// After super.startNode, depth counts the open elements, so 1 means the root and nested
		// elements get no attribute. A null or empty namespace adds nothing.
		if (depth == 1 && !StringUtils.isEmpty(this.namespace))
            addAttribute("xmlns", this.namespace);
	}
}
