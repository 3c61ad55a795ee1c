// Stand-in for the maker's metadata transformers library (pl.edu.sybeto.model.transformers.bwmeta.y): tells the BWmeta version of an XML document from its root element.
package pl.edu.sybeto.model.transformers.bwmeta.y;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import pl.edu.sybeto.model.transformers.MetadataFormat;

public class BwmetaVersionFinder {

    /** The format of the document, or null when it is not a BWmeta version this library reads. The reader is closed. */
    public MetadataFormat<String> findVersion(Reader reader) {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            XMLStreamReader xml = factory.createXMLStreamReader(reader);
            try {
                while (xml.hasNext()) {
                    if (xml.next() == XMLStreamConstants.START_ELEMENT) {
                        if ("bwmeta".equals(xml.getLocalName())
                                && BwmetaTransformerConstants.BWMETA_2_1_NAMESPACE.equals(xml.getNamespaceURI())) {
                            return BwmetaTransformerConstants.BWMETA_2_1;
                        }
                        return null;
                    }
                }
                return null;
            } finally {
                xml.close();
            }
        } catch (XMLStreamException e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
    }

    public MetadataFormat<String> findVersion(String xml) {
        return findVersion(new StringReader(xml));
    }
}
