package pl.edu.sybeto.sedno.importer.converter;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;

/**
 * The survey import command on one file of each kind (articles, books, chapters), through
 * importer-context.xml, with the sample NUKAT repository.
 */
public class XmlToPBNModelConverterTest {

    private final File dir = new File(System.getProperty("java.io.tmpdir"), "sedno-survey-import-test");

    @After
    public void cleanUp() throws Exception {
        FileUtils.deleteDirectory(dir);
        for (String key : new String[] { "import.survey.dir", "import.archive.dir", "repository.store.dir", "repository.index.dir" }) {
            System.clearProperty(key);
        }
    }

    @Test
    public void writesBooksAndChaptersToTheImportPackage() throws Exception {
        FileUtils.deleteDirectory(dir);
        System.setProperty("import.survey.dir", new File(getClass().getResource("/institution-survey/books").toURI()).getParent());
        System.setProperty("import.archive.dir", new File(dir, "out").getPath());
        System.setProperty("repository.store.dir", new File(getClass().getResource("/nukat-store").toURI()).getPath());
        System.setProperty("repository.index.dir", new File(dir, "index").getPath());

        XmlToPBNModelConverter.main(new String[0]);

        ZipFile zip = new ZipFile(new File(dir, "out/metadata1001.zip"));
        String xml = IOUtils.toString(zip.getInputStream(zip.entries().nextElement()), "UTF-8");
        zip.close();
        assertTrue(xml.startsWith("<works xmlns='http://pbn.nauka.gov.pl/-/ns/bibliography'>"));
        assertTrue(xml.contains("<ns0:isbn>9788301145675</ns0:isbn>"));
        // the book matched in NUKAT keeps the ISBN corrected from NUKAT's (9788304047816 as received)
        assertTrue(xml.contains("<ns0:isbn>9788304047815</ns0:isbn>"));
        // the chapter carries its book, found by the survey's monografie_id
        assertTrue(xml.contains("<ns0:title>Magnony</ns0:title>"));
        assertTrue(xml.contains("chapter-20"));
        assertTrue(xml.trim().endsWith("</works>"));
    }
}
