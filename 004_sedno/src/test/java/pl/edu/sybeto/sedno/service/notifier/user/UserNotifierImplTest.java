/*
 * Checks the login-change notice from end to end without real SMTP. The notifier is built over the
 * real mailer chain, and the lowest MailSender only records the messages it is handed. The test
 * then reads the one recorded message and checks its recipient, its subject and two phrases in its
 * body.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.springframework.mail.MailException;
import org.springframework.mail.MailSender;
import org.springframework.mail.SimpleMailMessage;

import pl.edu.sybeto.sedno.service.linkgen.LinkGeneratorImpl;
import pl.edu.sybeto.sedno.smtp.FullMailerImpl;
import pl.edu.sybeto.sedno.smtp.MailerImpl;

/**
 * The user notifier renders the login-change mail from its Velocity templates and sends it, through
 * the project's mailers, to the new login address.
 */
public class UserNotifierImplTest {

    /**
     * Every message handed to the recording sender lands here in call order. JUnit creates a new
     * test instance per test method, so each test starts with an empty list.
     */
    private final List<SimpleMailMessage> sent = new ArrayList<SimpleMailMessage>();

    /**
     * Implements both MailSender overloads, so the message is recorded whichever one the mailer
     * chain calls, and nothing leaves the process.
     */
    private final MailSender mailSender = new MailSender() {
        @Override
        public void send(SimpleMailMessage simpleMessage) throws MailException {
            sent.add(simpleMessage);
        }

        @Override
        public void send(SimpleMailMessage[] simpleMessages) throws MailException {
            Collections.addAll(sent, simpleMessages);
        }
    };

    @Test
    public void loginChangeIsMailedToTheNewLogin() {
        Locale pl = new Locale("pl");
        // The four trailing collaborators are null; the login-change path exercised here runs with
        // only the mailer and the notification computer set below.
        UserNotifierImpl notifier = new UserNotifierImpl(new FullMailerImpl(new MailerImpl(mailSender, "pbn@localhost")),
                null, null, null, null);
        // Templates are registered for the Polish locale only, yet the call below asks for English
        // and the Polish subject is asserted, so the rendered text comes from these templates
        // either way.
        notifier.setNotificationComputerPromoteBackupEmailInformation(new NotificationComputerPromoteBackupEmailInformationImpl(
                Collections.singletonMap(pl, "notifier/login_change_subject_pl.vm"),
                Collections.singletonMap(pl, "notifier/login_change_body_pl.vm"),
                new LinkGeneratorImpl("http://localhost:8080/sedno")));

        // Arguments are the new login, the old login and the display name; the recipient assertion
        // expects the first one.
        notifier.notifyAboutLoginChange(Locale.ENGLISH, "new@example.org", "old@example.org", "Jan Kowalski");

        assertEquals(1, sent.size());
        SimpleMailMessage mail = sent.get(0);
        assertArrayEquals(new String[] {"new@example.org"}, mail.getTo());
        // trim() lets the subject template carry surrounding whitespace or a trailing newline
        // without failing the comparison.
        assertEquals("Zmiana loginu w PBN", mail.getSubject().trim());
        assertTrue(mail.getText(), mail.getText().contains("z old@example.org na new@example.org"));
        assertTrue(mail.getText(), mail.getText().contains("Witaj Jan Kowalski"));
    }
}
