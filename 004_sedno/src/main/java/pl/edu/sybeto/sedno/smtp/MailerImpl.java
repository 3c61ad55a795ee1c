/*
 * Builds a plain-text SimpleMailMessage from the configured sender address and hands it to
 * Spring's MailSender. A user is reduced to its login, which is used as the address. An address
 * that fails EmailValidator is logged and skipped, neither sent nor thrown, while a null user
 * raises SednoSystemException.
 */
package pl.edu.sybeto.sedno.smtp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.MailSender;
import org.springframework.mail.SimpleMailMessage;

import pl.edu.sybeto.common.validation.constraint.EmailValidator;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Mailer - handle e-mail messaging needs.
 * 
 */
public class MailerImpl implements TestableMailer {

    private static final Logger logger = LoggerFactory.getLogger(MailerImpl.class);

    private MailSender mailSender;
    private String smtpFromAddress;

    public MailerImpl(MailSender mailSender, String smtpFromAddress) {
        this.mailSender = mailSender;
        this.smtpFromAddress = smtpFromAddress;
    }
    
    /**
     * Sends email to {@code SednoUser}.
     */
    @Override
    public void sendMail(SednoUser to, String subject, String messageBody) {
	logger.debug("send mail");
        // Without this check, to.getLogin() would throw a NullPointerException instead of the
        // system exception.
        if (to == null) {
            throw new SednoSystemException("cannot send email-destination user is null");
        }
        logger.debug("send mail (2)");
        sendMail(to.getLogin(), subject, messageBody);
    }


    /**
     * Sends email.
     */
    @Override
    public void sendMail(String to, String subject, String messageBody) {
        SimpleMailMessage msg = new SimpleMailMessage();

        msg.setFrom(smtpFromAddress);
        
       // Returns normally, so a caller cannot tell a skipped address from one that was sent.
       if(!EmailValidator.isValid(to)){
		logger.error("bad email pattern [" + to + "], i am skipping this ..." );
		return;
	}

	msg.setTo(to);
        msg.setText(messageBody);
        msg.setSubject(subject);

        logger.debug("before mail sending to {}", msg.getTo());
        mailSender.send(msg);
        logger.debug("after mail sending to {}", msg.getTo());
        logger.info("sent mail to {}, subject: {}", to, subject);
        logger.debug("messageBody:\n" + messageBody);
    }

    // --- setters ---
    @Override
    public void setMailSender(MailSender mailSender) {
	// Replaces the sender passed to the constructor, and later sends use the new one.
	this.mailSender = mailSender;
    }
}
