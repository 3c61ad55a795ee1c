/*
 * Starts one Spring context for the whole class, takes its generalValidator bean and validates
 * PersonForm instances in a Polish ValidationContext. PersonForm combines Bean Validation
 * constraints on its getters with @GlobalValidations naming a bean personFormValidations, which
 * the tests expect to run PersonFormValidations.validatePesel. The tests read the resulting Result
 * by path, severity, code and text.
 */
package pl.edu.sybeto.common.validation;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.validator.PeselValidator;

public class GeneralValidatorImplTest {

    private static ClassPathXmlApplicationContext context;
    private static GeneralValidator generalValidator;

    @BeforeClass
    public static void startContext() {
        // The context is static, shared by both tests and closed once in closeContext.
        context = new ClassPathXmlApplicationContext("pl/edu/sybeto/common/validation/validation-test-context.xml");
        generalValidator = context.getBean("generalValidator", GeneralValidator.class);
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Test
    public void reportsBeanConstraintsAndGlobalValidationsInClientLocale() {
        // An empty last name breaks @NotEmpty, and this PESEL is rejected on its check digit,
        // which gives the two error messages asserted below.
        PersonForm form = new PersonForm("", "44051401358");

        Result result = generalValidator.validate(form, new ValidationContext(new Locale("pl")));

        assertEquals(2, result.getErrorMessages().size());
        Message lastName = result.getPathMessages("lastName").get(0);
        // The {field.notEmpty} key is resolved from the message bundle in the context's locale
        // rather than left as the key.
        assertEquals("To pole jest wymagane", lastName.getText());
        Message pesel = result.getPathMessages("pesel").get(0);
        assertEquals(Severity.ERROR, pesel.getSeverity());
        assertEquals("validation.pesel.wrongCheckDigit", pesel.getCode());
        assertEquals("PESEL ma b\u0142\u0119dn\u0105 cyfr\u0119 kontroln\u0105", pesel.getText());
    }

    @Test
    public void constraintWithWarningPayloadGivesWarning() {
        // Here the PESEL passes, so the only message left is the nickname's.
        PersonForm form = new PersonForm("Kowalski", "44051401359");
        // Twelve characters break @Size(max = 5). Its Severity.Warning payload turns the violation
        // into a warning, so isError() stays false.
        form.nickname = "far too long";

        Result result = generalValidator.validate(form, new ValidationContext(new Locale("pl")));

        assertEquals(1, result.getMessagesCount());
        assertEquals(Severity.WARNING, result.getPathMessages("nickname").get(0).getSeverity());
        assertEquals(false, result.isError());
    }

    @GlobalValidations(beanName = "personFormValidations")
    public static class PersonForm {
        private final String lastName;
        private final String pesel;
        private String nickname;

        PersonForm(String lastName, String pesel) {
            this.lastName = lastName;
            this.pesel = pesel;
        }

        @NotEmpty(message = "{field.notEmpty}")
        public String getLastName() {
            return lastName;
        }

        public String getPesel() {
            return pesel;
        }

        @Size(max = 5, message = "too long", payload = Severity.Warning.class)
        public String getNickname() {
            return nickname;
        }
    }

    /** Global validations of PersonForm, as the 004 *Validations beans are written. */
    public static class PersonFormValidations {
        @Autowired
        private PeselValidator peselValidator;

        /**
         * Called with the form, the shared Result and the context. With an empty path prefix the
         * PESEL message ends up under path "pesel", as the first test reads it.
         */
        public void validatePesel(PersonForm form, Result result, ValidationContext ctx) {
            peselValidator.validatePeselCorrect(form.getPesel(), "", result, ctx);
        }
    }
}
