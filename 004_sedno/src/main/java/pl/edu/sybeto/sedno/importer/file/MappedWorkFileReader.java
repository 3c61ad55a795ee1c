/*
 * Reads SEDNO_SIMPLE files, parsed with the sedno-simple.xsd schema resource, treating article,
 * chapter and book as work elements. A root named works is not among them, so its children are
 * taken as the works.
 */
package pl.edu.sybeto.sedno.importer.file;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.jdom.Element;

import pl.edu.sybeto.sedno.importer.api.InboundOneFileReader;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;

public class MappedWorkFileReader extends XMLOneFileReader implements InboundOneFileReader {

    @Override
    @SuppressWarnings("unchecked")
    protected String extWorkId(Element element, SourceSystem sourceSystem) {
        String sourceScheme = sourceSystem.getItem();
        for (Element wi : (List<Element>) element.getChildren("work-identifier", element.getNamespace())) {
            // getAttributeValue falls back to the source scheme when the attribute is absent, so
            // an identifier without a scheme also matches. For example, under source "S",
            // <work-identifier>42</work-identifier> yields "42"; null is returned when nothing
            // matches.
            if (wi.getAttributeValue("scheme", sourceScheme).equals(sourceScheme))
                return wi.getTextTrim();

        }
        return null;
    }

    @Override
    protected String getSchemaResource() {
        return "pl/edu/sybeto/sedno/oxm/sedno-simple.xsd";
    }

    @Override
    protected ImportFormat getFormat() {
        return ImportFormat.SEDNO_SIMPLE;
    }

    @Override
    protected Set<String> getWorkElements() {
        return Sets.newHashSet("article", "chapter", "book");
    }

}
