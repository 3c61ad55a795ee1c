/*
 * Checks a Boolean configuration parameter bean in a rolled-back transaction. Before any save it
 * reads as true. After false is saved it reads as false, and the Configuration row holds the text
 * false.
 */
package pl.edu.sybeto.sedno.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;

/**
 * A Boolean runtime flag (as the mail switches use) stored in the Configuration table.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/test-config.xml")
@Transactional
public class BooleanConfigParamTest {

    /**
     * The qualifier selects one named parameter bean. In this context its key carries the
     * h004.test. prefix that the assertions read back.
     */
    @Autowired
    @Qualifier("paramSurveyMailNotificationEnabled")
    private SimpleConfigParam<Boolean> param;

    @Autowired
    private ConfigurationRepository configurationRepository;

    @Test
    public void flagFallsBackToDefaultUntilSavedAndIsStoredAsText() {
        // Nothing is stored under the key yet, so true here is the bean's default value.
        assertTrue(param.getParam());

        param.saveParam(false);

        assertFalse(param.getParam());
        assertEquals("false", configurationRepository.getConfiguration("h004.test.surveyMailNotificationEnabled").getValue());
        // The prefix query finds exactly one row, so saving the flag wrote a single entry.
        assertEquals(1, configurationRepository.getConfigurations("h004.test.", false).size());
    }
}
