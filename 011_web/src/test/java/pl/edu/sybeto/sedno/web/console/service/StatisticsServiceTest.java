/*
 * Loads the console test context and asks its StatisticsService for the usage figures. The test
 * checks the key names and their order, compares the journal count with an HQL count of active
 * journals, and checks that the English-survey journal lookup returns a value.
 */
package pl.edu.sybeto.sedno.web.console.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;

/**
 * Usage statistics of the console: the counters and the journals with an English survey.
 */
public class StatisticsServiceTest {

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
    public void countsUsersJournalsAndSurveys() {
        StatisticsService statistics = ctx.getBean(StatisticsService.class);

        Map<String, Object> stats = statistics.generateStatistics();

        // The string comparison checks both the six key names and the order in which the map
        // returns them.
        assertEquals("[users, journals, journals with submitted questionnaire, submitted questionnaires, questionnaire drafts, questionnaires in english]",
                stats.keySet().toString());
        // The journals figure must equal the number of Journal rows whose dataObjectStatus is
        // ACTIVE, read through the same DAO.
        assertEquals(ctx.getBean(DataObjectDAO.class).findByHQL("from Journal where dataObjectStatus='ACTIVE'").size(),
                ((Number) stats.get("journals")).intValue());
        // Only checks that a result comes back; its contents are not checked.
        assertNotNull(statistics.getJournalsWithEnglishSurveys());
    }
}
