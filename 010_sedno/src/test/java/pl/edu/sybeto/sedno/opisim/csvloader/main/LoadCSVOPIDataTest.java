/*
 * Runs the OPI-format CSV loader on sample files and checks what reaches the opm_* tables.
 * Institutions are split over a main file and an address file, with parent links and affiliations
 * in two more files. Besides the full load, the tests cover two failure cases: the main file given
 * without the address file, and a bad line in the main file. A last test calls the employment
 * insert directly to check that a failed insert is not swallowed.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pl.edu.sybeto.sedno.opisim.OpiMockTestDatabase.sample;

import java.sql.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;

import pl.edu.sybeto.sedno.opisim.OpiMockTestDatabase;
import pl.edu.sybeto.sedno.opisim.services.addempl.AddEmploymentRepoImpl;
import pl.edu.sybeto.sedno.opisim.services.addempl.AddEmploymentRequest;

public class LoadCSVOPIDataTest {

    private JdbcTemplate jdbc;

    @Before
    public void setUp() {
        jdbc = OpiMockTestDatabase.emptyDatabase();
    }

    @Test
    public void loadsInstitutionsWithAddressesParentshipAndAffiliations() {
        // Each flag is followed by its file: main institution data, addresses, parent links and
        // affiliations.
        LoadCSVOPIData.main(new String[] { "-csvInst", sample("opi-institutions.csv"), "-csvInstAddr", sample("opi-addresses.csv"),
                "-csvInstParents", sample("opi-parentship.csv"), "-csvAffiliations", sample("opi-affiliations.csv") });

        Map<String, Object> inst = jdbc.queryForMap("select * from opm_orgunit where id = 201");
        assertEquals("Instytut Chemii PT", inst.get("name"));
        assertEquals("Krakow", inst.get("city"));
        assertEquals("30-060", inst.get("postalcode"));
        assertEquals("Reymonta", inst.get("street"));
        assertEquals("23", inst.get("streetno"));
        assertEquals("PL", inst.get("country"));
        // base_unit comes back as a Boolean, and kind and status are stored as the enum names.
        assertEquals(Boolean.TRUE, inst.get("base_unit"));
        assertEquals("UNIVERSITY_UNIT", inst.get("kind"));
        assertEquals("OPERATING", inst.get("status"));
        assertEquals(Date.valueOf("1950-09-01"), inst.get("foundation_date"));

        // Unit 202 has no address values and carries a liquidation date instead of a city.
        Map<String, Object> closed = jdbc.queryForMap("select * from opm_orgunit where id = 202");
        assertNull(closed.get("city"));
        assertEquals(Date.valueOf("2001-12-31"), closed.get("liquidation_date"));

        assertEquals(200, jdbc.queryForInt("select parent_id from opm_ou_parentship where child_id = 201"));
        // Person 2's employment at unit 201 runs from 2001-10-01 to 2004-09-30; the simulator test
        // relies on it having ended.
        Map<String, Object> empl = jdbc.queryForMap("select * from opm_pers_empls where person_id = 2 and orgunit_id = 201");
        assertEquals(Date.valueOf("2001-10-01"), empl.get("empl_from"));
        assertEquals(Date.valueOf("2004-09-30"), empl.get("empl_to"));
        assertEquals(3, jdbc.queryForInt("select count(*) from opm_pers_empls"));
    }

    /**
     * With no address file, nothing is written, not even the institutions in the main file.
     */
    @Test
    public void mainDataWithoutAddressFileIsNotLoaded() {
        LoadCSVOPIData.main(new String[] { "-csvInst", sample("opi-institutions.csv") });

        assertEquals(0, jdbc.queryForInt("select count(*) from opm_orgunit"));
    }

    /**
     * Unlike the other loader, which keeps the lines before a bad one, one bad line here leaves
     * the table empty.
     */
    @Test
    public void badLineInMainDataSavesNoInstitution() {
        LoadCSVOPIData.main(new String[] { "-csvInst", sample("opi-institutions-bad-line.csv"), "-csvInstAddr", sample("opi-addresses.csv") });

        assertEquals(0, jdbc.queryForInt("select count(*) from opm_orgunit"));
    }

    /**
     * The request sets only 201 and leaves the other three values null. The database rejects the
     * insert, and the test expects the DataIntegrityViolationException to reach the caller.
     */
    @Test(expected = DataIntegrityViolationException.class)
    public void failedEmploymentInsertReachesTheCaller() {
        new AddEmploymentRepoImpl(jdbc.getDataSource()).addEmploymentRecord(new AddEmploymentRequest(null, 201, null, null));
    }
}
