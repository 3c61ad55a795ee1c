/*
 * Supplies the BWmeta 2.1.0 details to XMLOneFileReader: the namespace, the wrapping header and
 * footer, the schema resource, the format, the work element name and how a work's external id is
 * read.
 */
package pl.edu.sybeto.sedno.importer.file;

import java.util.Collections;
import java.util.Set;

import org.jdom.Element;

import pl.edu.sybeto.sedno.importer.api.InboundOneFileReader;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;

/**
 * @see InboundOneFileReader#readOneFile
 * Reads BWMeta 2.1.0 files; each "element" is one work, identified by its "id" attribute.
 */
public class BwmetaOneFileReader extends XMLOneFileReader implements InboundOneFileReader 
{
	protected static final String SCHEMA_NAMESPACE = "http://yadda.sybeto.edu.pl/bwmeta-2.1.0.xsd";
	@Override
	protected String getNamespaceURI() {
		return SCHEMA_NAMESPACE;
	}
	@Override
	protected String getXMLHeader() {
		// Together with the footer, this puts a bwmeta root element in the schema namespace around
		// the content placed between them.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bwmeta xmlns=\"" + SCHEMA_NAMESPACE + "\">\n";
	}
	@Override
	protected String getXMLFooter() {
		return "\n</bwmeta>";
	}
	@Override
	protected ImportFormat getFormat() {
		return ImportFormat.BWMETA_2_1;
	}
	@Override
	protected String getSchemaResource() {
		return "pl/edu/sybeto/yadda/bwmeta/xsd/bwmeta-2.1.0.xsd";
	}
	@Override
	protected Set<String> getWorkElements() {
		return Collections.singleton("element");
	}
	@Override
	protected String extWorkId(Element e, SourceSystem unused) {
	    // The id comes only from the id attribute and the source system is ignored. A missing
	    // attribute gives null.
	    return e.getAttributeValue("id");
	}
}
