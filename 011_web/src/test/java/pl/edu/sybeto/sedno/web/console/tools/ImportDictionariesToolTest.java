/*
 * Runs ImportDictionariesTool once in the console test context, which is built before the test and
 * closed after it. It then reads four entries back through DictionaryRepository by class and code,
 * checking one label of each and the tool's last output.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.sedno.model.dict.Country;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.dict.UniversityDegree;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * Dictionary import from the data bootstrap directory (test copy: console/data_bootstrap).
 */
public class ImportDictionariesToolTest {

    private static ClassPathXmlApplicationContext ctx;

    @BeforeClass
    public static void setUp() {
        ctx = new ClassPathXmlApplicationContext("console/console-test-context.xml");
    }

    @AfterClass
    public static void tearDown() {
        ctx.close();
    }

    @Test
    public void importsDictionariesFromFilesAndBuiltInLists() {
        ImportDictionariesTool tool = ctx.getBean(ImportDictionariesTool.class);

        tool.execute();

        DictionaryRepository dicts = ctx.getBean(DictionaryRepository.class);
        // The expected labels come from the data the test context imports, so they change with
        // those files.
        assertEquals("magister", dicts.getByItem(UniversityDegree.class, "MGR").getLabelPl());
        // the label of the CSV replaces the one of the XSD
        assertEquals("history", dicts.getByItem(ScientificDiscipline.class, "DS010101").getLabelEn());
        assertEquals("Poland", dicts.getByItem(Country.class, "PL").getLabelEn());
        assertEquals("polski", dicts.getByItem(Language.class, "pl").getLabelPl());
        // Only the suffix is checked, so the text before " dicts imported", such as a count, may
        // be anything.
        assertEquals(true, tool.getLastOutput().endsWith(" dicts imported"));
    }
}
