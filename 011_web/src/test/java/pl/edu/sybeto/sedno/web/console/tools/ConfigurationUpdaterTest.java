/*
 * Both tests fetch ConfigurationUpdater from one console test context, built before the first test
 * and closed after the last. The first test runs it twice with a shared name and reads the
 * parameters back through ConfigurationRepository; the second expects a failure.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;

/**
 * Configuration update: the console's four arguments create a parameter, and the same name,
 * class and id later change its value instead of adding a second one.
 */
public class ConfigurationUpdaterTest {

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
    public void createsThenUpdatesOneParameter() {
        ConfigurationUpdater tool = ctx.getBean(ConfigurationUpdater.class);
        // The nanoTime suffix gives each run a new name, so the count of 1 cannot include a
        // parameter left by an earlier run.
        String name = "console.test." + System.nanoTime();

        tool.execute(new String[] { name, "first", Journal.class.getName(), "7" });
        tool.execute(new String[] { name, "second", Journal.class.getName(), "7" });

        List<Configuration> stored = ctx.getBean(ConfigurationRepository.class).getConfigurations(name, true);
        assertEquals(1, stored.size());
        assertEquals("second", stored.get(0).getValue());
        assertEquals(Journal.class, stored.get(0).getContextObjectClass());
        assertEquals(Integer.valueOf(7), stored.get(0).getContextObjectId());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownContextClassIsRejected() {
        // JUnit passes this test if IllegalArgumentException comes from anywhere in the method, so
        // it does not show which argument caused it.
        ctx.getBean(ConfigurationUpdater.class).execute(new String[] { "console.test.x", "v", "no.such.Clazz", "null" });
    }
}
