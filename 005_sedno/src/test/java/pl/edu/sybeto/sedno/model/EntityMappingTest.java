/*
 * Starts the Spring database context once for the class and checks the Hibernate mapping against
 * the live schema. It checks that the listed entity classes are mapped, that Identifier sits on
 * sdc_identifier, and that the listed tables exist in the current schema. The column checks run
 * queries that match no rows, so they pass only when the named columns exist. Each count sum adds
 * 1, so the expected value is 1.
 */
package pl.edu.sybeto.sedno.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;

import pl.edu.sybeto.common.iddict.model.Identifier;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * Builds the back end's Hibernate session factory over all entities from
 * spring/applicationContext-database.xml (database from -Dsedno.db.url, e.g. sedno_test) and
 * checks that the schema was created.
 */
public class EntityMappingTest {

    private static ClassPathXmlApplicationContext context;

    @BeforeClass
    public static void startContext() {
        // Built once in @BeforeClass and shared by both tests; it is closed after the last test.
        context = new ClassPathXmlApplicationContext("spring/applicationContext-database.xml");
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Test
    public void mapsAllEntitiesAndCreatesTheirTables() {
        SessionFactory sessionFactory = context.getBean("sessionFactory", SessionFactory.class);

        // Hibernate keys class metadata by entity name, which for these is the fully qualified
        // class name. That is why the lookup uses getName(), and the assertion message names the
        // class that is missing.
        for (Class<?> entity : new Class<?>[] { Work.class, Institution.class, Conference.class, Identifier.class }) {
            assertTrue(entity.getName(), sessionFactory.getAllClassMetadata().containsKey(entity.getName()));
        }
        // the iddict Identifier of 001 is the one on SDC_IDENTIFIER
        assertEquals("sdc_identifier",
                ((AbstractEntityPersister) sessionFactory.getClassMetadata(Identifier.class)).getTableName().toLowerCase());
        // current_schema() limits the list to the schema this connection uses, and lower() lets
        // the names match the lower-case list below.
        List<String> tables = jdbc().queryForList(
                "select lower(table_name) from information_schema.tables where table_schema = current_schema()", String.class);
        for (String table : new String[] { "sdc_work", "sdc_contribution", "sdc_journal", "sdc_conference", "sdc_import_file",
                "sdc_identifier", "sdc_cluster" }) {
            // The message carries the whole table list, so a failure shows what does exist.
            assertTrue(table + " in " + tables, tables.contains(table));
        }
    }

    /** The project's SQL names columns in snake_case and foreign keys fk_ + property. */
    @Test
    public void namesColumnsAsTheProjectsSqlDoes() {
        // "where 1 = 0" selects no rows, so every count is 0 and the sum is 1. A missing column
        // makes the query fail instead of returning a wrong number.
        assertEquals(1, jdbc().queryForInt("select count(mod_date) + count(indexed_date) + 1 from sdc_work where 1 = 0"));
        assertEquals(1, jdbc().queryForInt("select count(fk_journal) + count(year) + 1 from sdc_journal_score where 1 = 0"));
        assertEquals(1, jdbc().queryForInt("select count(work_type) + 1 from sdc_publication_attribute where 1 = 0"));
    }

    /**
     * Wraps the context's sednoCoreDB data source in a new JdbcTemplate on each call.
     */
    private static JdbcTemplate jdbc() {
        return new JdbcTemplate(context.getBean("sednoCoreDB", DataSource.class));
    }
}
