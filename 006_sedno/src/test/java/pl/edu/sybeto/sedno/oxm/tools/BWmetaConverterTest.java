/*
 * Runs the converter's main on a BWmeta resource, passing the input path and then the output path.
 * It then checks the written PBN XML: the root element with its namespace, an ISBN, a title, a
 * work identifier in the UWBIBLIO scheme, and the closing root tag.
 */
package pl.edu.sybeto.sedno.oxm.tools;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** The BWmeta to PBN XML command on two works exported from uwbiblio (a book and a chapter). */
public class BWmetaConverterTest {

    @Test
    public void writesEachElementAsAWork() throws Exception {
        File in = new File(getClass().getResource("/bwmeta/uwbiblio-bwmeta.xml").toURI());
        File out = File.createTempFile("works", ".xml");

        BWmetaConverter.main(new String[] { in.getPath(), out.getPath() });

        String xml = FileUtils.readFileToString(out, "UTF-8");
        out.delete();
        // startsWith requires the root element to come first, with nothing, not even an XML
        // declaration, before it.
        assertTrue(xml.startsWith("<works xmlns='http://pbn.nauka.gov.pl/-/ns/bibliography'>"));
        assertTrue(xml.contains("<ns0:isbn>9788301145675</ns0:isbn>"));
        assertTrue(xml.contains("<ns0:title>Fale spinowe</ns0:title>"));
        assertTrue(xml.contains("<ns0:work-identifier scheme=\"UWBIBLIO\">3</ns0:work-identifier>"));
        // trim allows trailing whitespace after the closing root tag.
        assertTrue(xml.trim().endsWith("</works>"));
    }
}
