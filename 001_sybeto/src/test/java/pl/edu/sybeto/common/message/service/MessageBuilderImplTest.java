/*
 * Wires MessageBuilderImpl to a plain ResourceBundleMessageSource over the "messages" bundle. It
 * checks that a built Message carries its severity, path, code, locale and the text resolved for
 * that locale, and that an unknown code fails instead of falling back.
 */
package pl.edu.sybeto.common.message.service;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Severity;

public class MessageBuilderImplTest {

    private MessageBuilderImpl messageBuilder;

    @Before
    public void setUp() {
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setBasename("messages"); // the web application's bundle
        messageBuilder = new MessageBuilderImpl();
        messageBuilder.setMessageSource(messageSource);
    }

    @Test
    public void buildsMessageInGivenLocale() {
        Message message = messageBuilder.buildWarningMessage(new Locale("pl"), "person.pesel", "validation.pesel.wrongPesel");

        assertEquals(Severity.WARNING, message.getSeverity());
        assertEquals("person.pesel", message.getPath());
        assertEquals("validation.pesel.wrongPesel", message.getCode());
        // The expected text is written with Unicode escapes, so the test does not depend on the
        // source file's encoding.
        assertEquals("PESEL musi sk\u0142ada\u0107 si\u0119 z 11 cyfr", message.getText());
        assertEquals(new Locale("pl"), message.getLocale());
    }

    @Test(expected = NoSuchMessageException.class)
    public void unknownCodeFails() {
        // ResourceBundleMessageSource throws NoSuchMessageException for an unknown code unless it
        // is told to use the code as a default message, which setUp does not do.
        messageBuilder.buildErrorMessage(Locale.ENGLISH, "x", "no.such.code");
    }
}
