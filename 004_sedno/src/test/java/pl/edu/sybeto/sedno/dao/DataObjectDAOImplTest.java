/*
 * Runs the generic DAO against the database context, with each test in a rolled-back transaction
 * so saved rows do not remain. The tests cover three areas: lookups of Configuration rows by
 * property, by id and by HQL, followed by a bulk delete; equality between transient, saved and
 * proxied entities; and how a lookup of an unknown id fails.
 */
package pl.edu.sybeto.sedno.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * The generic DAO against PostgreSQL, wired by the back end's database Spring XML
 * (each test runs in a transaction that is rolled back).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext-database.xml")
@Transactional
public class DataObjectDAOImplTest {

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Test
    public void storesAndFindsByParameterAndPositionalHql() {
        dataObjectDAO.saveOrUpdate(new Configuration("h004.test.a", "1"), new Configuration("h004.test.b", "2"));
        // The flush writes both inserts before the queries and the bulk delete below run, so those
        // statements see the two rows.
        dataObjectDAO.flush();

        Configuration b = dataObjectDAO.getOneByParameter(Configuration.class, "name", "h004.test.b");
        assertEquals("2", b.getValue());
        assertEquals(b, dataObjectDAO.get(Configuration.class, b.getId()));

        // This query uses the numbered ?1 placeholder and the count query uses a plain ?. The
        // test-only name prefix keeps both counts at 2.
        List<?> names = dataObjectDAO.findByHQL("select c.name from Configuration c where c.name like ?1 order by c.name", "h004.test.%");
        assertEquals(2, names.size());
        assertEquals(2, dataObjectDAO.queryForInt("select count(*) from Configuration c where c.name like ?", "h004.test.%"));
        // executeUpdate returns the number of rows the bulk delete touched, 1 here. The lookup
        // after it returns null for a missing match rather than throwing.
        assertEquals(1, dataObjectDAO.executeUpdate("delete from Configuration c where c.name = ?1", "h004.test.a"));
        assertNull(dataObjectDAO.getOneByParameter(Configuration.class, "name", "h004.test.a"));
    }

    @Test
    public void persistentObjectsOfOneClassAndIdAreEqualATransientOneOnlyToItself() {
        Person stored = new Person("Jan", "Kowalski", "h004.test.eq");
        // Before it is saved the object has no id, so it does not equal a copy with the same
        // fields.
        assertFalse(stored.equals(new Person("Jan", "Kowalski", "h004.test.eq")));
        dataObjectDAO.saveOrUpdate(stored);
        dataObjectDAO.flush();
        // Clearing the session makes the load below return a proxy rather than the cached
        // instance, so equality is tested across two distinct objects.
        dataObjectDAO.clear();

        Object proxy = dataObjectDAO.getCurrentSession().load(Person.class, stored.getId());
        assertTrue(proxy != stored && proxy.equals(stored) && stored.equals(proxy));
        assertEquals(stored.hashCode(), proxy.hashCode());
    }

    @Test
    public void unknownIdIsNullOnlyWhenAllowed() {
        // getNullAllowed returns null for an id that cannot exist. get throws
        // ObjectNotFoundException instead, and its message names the entity class.
        assertNull(dataObjectDAO.getNullAllowed(Configuration.class, -1));
        try {
            dataObjectDAO.get(Configuration.class, -1);
            throw new AssertionError("ObjectNotFoundException expected");
        } catch (ObjectNotFoundException e) {
            assertTrue(e.getMessage().contains("Configuration"));
        }
    }
}
