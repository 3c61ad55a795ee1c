/*
 * Checks that the global questionnaire submit end date reads as null while no entry exists, and
 * reads back equal to the Date that was saved. The test runs inside a rolled-back transaction.
 */
package pl.edu.sybeto.sedno.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.services.config.JournalQuestionnaireConfigRepository;

/**
 * The global questionnaire submit end date, from a database without the entry (as the config screen starts).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-config.xml")
@Transactional
public class JournalQuestionnaireConfigRepositoryImplTest {

    @Autowired
    private JournalQuestionnaireConfigRepository journalQuestionnaireConfigRepository;

    @Test
    public void globalDateIsEmptyUntilFirstSaved() throws Exception {
        // A missing entry gives null rather than a default date.
        assertNull(journalQuestionnaireConfigRepository.getGlobalJournalQuestionnaireSubmitEndDate());

        // The date is parsed to the second in the default time zone. Equality after the round trip
        // requires the store to keep that precision.
        Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-06-30 23:59:59");
        journalQuestionnaireConfigRepository.saveGlobalJournalQuestionnaireSubmitEndDate(when);

        assertEquals(when, journalQuestionnaireConfigRepository.getGlobalJournalQuestionnaireSubmitEndDate());
    }
}
