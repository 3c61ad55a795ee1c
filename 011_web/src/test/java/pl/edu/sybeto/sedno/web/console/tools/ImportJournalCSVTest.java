/*
 * Writes a two-row CSV to a temporary file, runs ImportJournalCSV on its absolute path, and looks
 * journals up by title through DataObjectDAO. newIssn supplies a valid ISSN for one row; the other
 * row gets a copy with its last character changed.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Journal;

/**
 * Journal CSV import: a row with a valid ISSN becomes a journal, a row with a wrong ISSN check
 * digit is rejected.
 */
public class ImportJournalCSVTest {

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
    public void importsValidRowsAndRejectsWrongIssn() throws Exception {
        // The time-based suffix makes both titles new on each run, so the counts of 1 and 0 see
        // only this run's rows.
        String suffix = Long.toString(System.nanoTime());
        String issn = newIssn();
        // The check character sits at index 8 of NNNN-NNNN, and only one value fits the first
        // seven digits. Swapping it for '1', or for '0' when it is '0', therefore always gives an
        // invalid ISSN.
        String badIssn = issn.substring(0, 8) + (issn.charAt(8) == '0' ? '1' : '0');
        File csv = File.createTempFile("journals", ".csv");
        // Title, language, ISSN, eISSN and publisher sit in columns 0, 2, 4, 6 and 8, and the
        // eISSN is left empty.
        FileUtils.writeStringToFile(csv,
                "title,x,lang,x,issn,x,eissn,x,publisher\n"
                + "Console Journal " + suffix + ",,ENG,," + issn + ",,,,Console Press\n"
                + "Bad Journal " + suffix + ",,ENG,," + badIssn + ",,,,Console Press\n", "UTF-8");

        ctx.getBean(ImportJournalCSV.class).execute(csv.getAbsolutePath());

        DataObjectDAO dao = ctx.getBean(DataObjectDAO.class);
        assertEquals(1, dao.findByParameter(Journal.class, "title", "Console Journal " + suffix).size());
        assertEquals(issn, dao.findByParameter(Journal.class, "title", "Console Journal " + suffix).get(0).getIssn());
        assertEquals(0, dao.findByParameter(Journal.class, "title", "Bad Journal " + suffix).size());
        csv.delete();
    }

    /** a random ISSN with its check digit (weights 8..2, mod 11) */
    private static String newIssn() {
        Random random = new Random();
        StringBuilder digits = new StringBuilder();
        int sum = 0;
        for (int weight = 8; weight >= 2; weight--) {
            int d = random.nextInt(10);
            digits.append(d);
            sum += d * weight;
        }
        // Example: the digits 1 to 7 give 8+14+18+20+20+18+14 = 112, and 112 % 11 = 2, so the
        // check is 11 - 2 = 9 and the ISSN is 1234-5679. A remainder of 0 becomes 0 through the
        // outer % 11, and a remainder of 1 gives 10, written X.
        int check = (11 - sum % 11) % 11;
        digits.append(check == 10 ? "X" : Integer.toString(check));
        return digits.substring(0, 4) + "-" + digits.substring(4);
    }
}
