/*
 * Before each test, tables are created from a SQL script on the database named by the system
 * property sedno.db.url. The three target tables are then emptied, and survey.source.dir is
 * pointed at the classpath directory that holds the XML fixtures. The first test runs the
 * command's main and checks the stored rows; the second calls splitName on its own. After each
 * test the property is cleared, so that it does not leak into other tests in the same JVM.
 */
package pl.edu.sybeto.sedno.kejn.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The survey import command on three small XML exports, through its Spring XML
 * (spring/applicationContext-database.xml), into the sedno.db.url database.
 */
public class ImportSurvey2010Test {

    private JdbcTemplate jdbc;

    @Before
    public void cleanTables() throws Exception {
        DriverManagerDataSource ds = new DriverManagerDataSource(
                System.getProperty("sedno.db.url", "jdbc:postgresql://localhost:5432/sedno_test"), "sedno", "sedno");
        ResourceDatabasePopulator tables = new ResourceDatabasePopulator();
        tables.addScript(new ClassPathResource("sql/survey-tables.sql"));
        DatabasePopulatorUtils.execute(tables, ds);
        jdbc = new JdbcTemplate(ds);
        // Emptying the tables makes the exact counts below hold even after earlier runs.
        jdbc.update("DELETE FROM s_jednostki_ankiet");
        jdbc.update("DELETE FROM s_monografia");
        jdbc.update("DELETE FROM s_publikacje");
        // new File(URI) accepts only file: URIs, so the fixtures must sit in a directory on disk
        // and not inside a jar.
        System.setProperty("survey.source.dir", new File(new ClassPathResource("survey/jednostki.xml").getURI()).getParent());
    }

    @After
    public void clearSourceDir() {
        System.clearProperty("survey.source.dir");
    }

    @Test
    public void importsUnitsBooksAndPublications() {
        ImportSurvey2010.main(new String[0]);

        // the unit name is split at the first " - " after the source's missing space is added
        Map<String, Object> unit = jdbc.queryForMap("SELECT * FROM s_jednostki_ankiet WHERE id = 1");
        assertEquals(501, unit.get("id_jednostki"));
        assertEquals("Uniwersytet Warszawski", unit.get("nazwa1"));
        assertEquals("Instytut Fizyki", unit.get("nazwa2"));
        assertNull(jdbc.queryForMap("SELECT * FROM s_jednostki_ankiet WHERE id = 2").get("nazwa2"));

        // decimal comma in the points
        assertEquals(12.5f, jdbc.queryForObject("SELECT liczba_punktow FROM s_monografia WHERE id = 10", Float.class).floatValue(), 0.001);

        // a malformed point value is logged and the record still goes in without it
        assertEquals(2, jdbc.queryForInt("SELECT count(*) FROM s_publikacje"));
        // A NULL column would fail when assertEquals unboxes it, so this checks that the value is
        // stored as 0.
        assertEquals(0f, jdbc.queryForObject("SELECT liczba_punktow FROM s_publikacje WHERE id = 101", Float.class), 0.001);
    }

    @Test
    public void unitNamedLikeTheHyphenatedInstitutionHasNoSecondPart() {
        // Compare record 1, whose name splits into "Uniwersytet Warszawski" and "Instytut Fizyki".
        // This name contains " - " as well, yet it stays whole.
        String[] names = new ImportSurvey2010().splitName("Wyższa Szkoła Biznesu - National-Louis University w Nowym Sączu");

        assertEquals("Wyższa Szkoła Biznesu - National-Louis University w Nowym Sączu", names[0]);
        assertNull(names[1]);
    }
}
