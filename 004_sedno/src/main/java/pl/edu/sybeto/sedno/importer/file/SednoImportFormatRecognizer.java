package pl.edu.sybeto.sedno.importer.file;

import pl.edu.sybeto.sedno.common.data.xml.XMLFormatRecognizer;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;
import pl.edu.sybeto.sedno.oxm.JAXB;

public class SednoImportFormatRecognizer extends XMLFormatRecognizer<ImportFormat> {

    public SednoImportFormatRecognizer() {
        addFormat("http://yadda.sybeto.edu.pl/bwmeta-2.1.0.xsd", ".*", ImportFormat.BWMETA_2_1);
        // Files in the bibliography namespace map to SEDNO_SIMPLE only when the root is works, article, book
        // or chapter.
        addFormat(JAXB.BIBLIOGRAPHY_NS, "works|article|book|chapter", ImportFormat.SEDNO_SIMPLE);
    }
}
