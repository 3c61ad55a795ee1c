/*
 * Runs the first CSV loader through its command-line entry point on sample files, then reads the
 * opm_* tables back with plain SQL. The first test checks persons, their qualifications,
 * institutions with addresses and one parent link. The second checks what happens when a person
 * line has the wrong column count.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

import static org.junit.Assert.assertEquals;
import static pl.edu.sybeto.sedno.opisim.OpiMockTestDatabase.sample;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.opisim.OpiMockTestDatabase;

public class LoadCSVDataTest {

    private JdbcTemplate jdbc;

    /**
     * The tables are emptied before each test, so the exact row counts below do not depend on
     * which test ran first.
     */
    @Before
    public void setUp() {
        jdbc = OpiMockTestDatabase.emptyDatabase();
    }

    @Test
    public void loadsPersonsInstitutionsAndParentship() {
        // Each file comes after its flag; the three flags load persons, institutions and parent
        // links in a single run.
        LoadCSVData.main(new String[] { "-csvPersons", sample("persons.csv"), "-csvInst", sample("institutions.csv"),
                "-csvInstParents", sample("parentship.csv") });

        Map<String, Object> jan = jdbc.queryForMap("select * from opm_person where id = 1");
        assertEquals("Jan", jan.get("name"));
        assertEquals("Maria", jan.get("secondname"));
        assertEquals("Kowalski", jan.get("surname"));
        // The PESEL column holds the Md5Generator hash of the number, not the number itself.
        assertEquals(Md5Generator.doMd5("80010112345"), jan.get("pesel"));
        assertEquals("CREATE", jan.get("lastop"));
        // The query sorts the names, so the expected order does not rely on file order.
        assertEquals(Arrays.asList("dr", "prof"),
                jdbc.queryForList("select name from opm_pers_quals where person_id = 1 order by name", String.class));
        assertEquals(3, jdbc.queryForInt("select count(*) from opm_person"));

        Map<String, Object> inst = jdbc.queryForMap("select * from opm_orgunit where id = 101");
        assertEquals("Wydzial Fizyki", inst.get("name"));
        assertEquals("PL", inst.get("country"));
        assertEquals("Warszawa", inst.get("city"));
        assertEquals("02-093", inst.get("postalcode"));
        assertEquals("Pasteura", inst.get("street"));
        assertEquals("5", inst.get("streetno"));
        assertEquals(100, jdbc.queryForInt("select parent_id from opm_ou_parentship where child_id = 101"));
    }

    @Test
    public void lineWithWrongColumnCountStopsTheFile() {
        // The test expects only person 1 to be stored, so lines read before the bad one are kept
        // and loading stops there.
        LoadCSVData.main(new String[] { "-csvPersons", sample("persons-bad-line.csv") });

        assertEquals(Arrays.asList(1),
                jdbc.queryForList("select id from opm_person order by id", Integer.class));
    }
}
