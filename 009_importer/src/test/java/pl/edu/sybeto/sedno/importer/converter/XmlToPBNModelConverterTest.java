/*
 * Tests of the survey import converter and the processing around it. The first test runs
 * XmlToPBNModelConverter.main end to end. System properties point it at survey files and a NUKAT
 * store on the classpath and at output and index folders under a fixed temp folder, and the test
 * reads back the first entry of the written zip. The other tests parse single XML fragments with
 * parseBook or parseChapter, or check how WorkToNUKATProcessing.printWorks and
 * WorkToXmlConverter.convertWork behave when they fail. After each test the temp folder is deleted
 * and all four properties are cleared.
 */
package pl.edu.sybeto.sedno.importer.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Test;

import pl.edu.sybeto.sedno.importer.api.ImporterConstants.FinalState;
import pl.edu.sybeto.sedno.importer.institutionsurvey.WorkToNUKATProcessing;
import pl.edu.sybeto.sedno.importer.utils.ImportPackageUtils;
import pl.edu.sybeto.sedno.importer.utils.WorkToXmlConverter;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * The survey import command on one file of each kind (articles, books, chapters), through
 * importer-context.xml, with the sample NUKAT repository.
 */
public class XmlToPBNModelConverterTest {

    /**
     * A fixed path, not a unique one, so the end-to-end test also deletes it first in case an
     * earlier run left it behind.
     */
    private final File dir = new File(System.getProperty("java.io.tmpdir"), "sedno-survey-import-test");

    @After
    public void cleanUp() throws Exception {
        FileUtils.deleteDirectory(dir);
        // Cleared so that later tests in the same JVM do not inherit these folders.
        for (String key : new String[] { "import.survey.dir", "import.archive.dir", "repository.store.dir", "repository.index.dir" }) {
            System.clearProperty(key);
        }
    }

    @Test
    public void writesBooksAndChaptersToTheImportPackage() throws Exception {
        FileUtils.deleteDirectory(dir);
        // getParent turns the books resource folder into the folder above it, which becomes the
        // survey dir.
        System.setProperty("import.survey.dir", new File(getClass().getResource("/institution-survey/books").toURI()).getParent());
        System.setProperty("import.archive.dir", new File(dir, "out").getPath());
        System.setProperty("repository.store.dir", new File(getClass().getResource("/nukat-store").toURI()).getPath());
        System.setProperty("repository.index.dir", new File(dir, "index").getPath());

        XmlToPBNModelConverter.main(new String[0]);

        // metadata1001.zip must be the first archive written, and only its first entry is read.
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

    /**
     * An author with imie2 but no imie, flagged as an employee who declared the affiliation;
     * shared by the fragment tests below.
     */
    private static final String AUTHOR = "<autorzy><autor><imie2>Maria</imie2><nazwisko>Nowak</nazwisko>"
            + "<czy_jest_pracownikiem_jednostki>tak</czy_jest_pracownikiem_jednostki><czy_afiliowal_jednostke>tak</czy_afiliowal_jednostke></autor></autorzy>";

    @Test
    public void takesTheSecondGivenNameOfAnAuthorWithoutAFirstOne() throws Exception {
        // With no first given name in the fragment, parseBook must take the second one, Maria, as
        // the first name.
        Document doc = DocumentHelper.parseText("<monografia><id>12</id>" + AUTHOR + "</monografia>");
        Book book = new XmlToPBNModelConverter().parseBook(doc, doc.getRootElement(), new WorkInstitution(new Institution()));
        assertEquals("Maria", book.getContributions().get(0).getContributorFirstName());
    }

    @Test
    public void aChapterWithoutItsBookIdHasNoBookIdentifier() throws Exception {
        // A rozdzial without its book's id: the chapter must have no identifiers, and
        // processChapter must return a list holding only ERROR.
        Document doc = DocumentHelper.parseText("<rozdzial><id>21</id>" + AUTHOR + "</rozdzial>");
        Chapter chapter = new XmlToPBNModelConverter().parseChapter(doc, doc.getRootElement(), new WorkInstitution(new Institution()));
        assertTrue(chapter.getIdentifiers().isEmpty());
        assertEquals(Collections.singletonList(FinalState.ERROR), new WorkToNUKATProcessing().processChapter(chapter));
    }

    @Test(expected = IllegalStateException.class)
    public void failsWhenAWorkCannotBeWrittenToTheImportPackage() throws Exception {
        Document doc = DocumentHelper.parseText("<monografia><id>12</id>" + AUTHOR + "</monografia>");
        WorkToNUKATProcessing processing = new WorkToNUKATProcessing();
        // The book is processed before printWorks is called with an archive path whose folders do
        // not exist; the call must end in IllegalStateException.
        processing.processBook(new XmlToPBNModelConverter().parseBook(doc, doc.getRootElement(), new WorkInstitution(new Institution())));
        ImportPackageUtils utils = new ImportPackageUtils();
        utils.setArchivePath(new File(dir, "missing").getPath()); // its folders are never created
        processing.setImporterUtils(utils);
        processing.printWorks();
    }

    @Test
    public void writesNothingForAWorkThatFailsToMarshal() {
        Book book = new Book();
        book.addContributor(new Contribution()); // a contribution without a role cannot be marshalled
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A work that fails to marshal must give 0 and leave the stream empty, with no partial
        // document.
        assertEquals(0, WorkToXmlConverter.convertWork(book, out));
        assertEquals(0, out.size());
    }
}
