/*
 * Renders the localized subject and body of the e-mail asking a user to confirm a requested backup
 * address, using Velocity templates looked up by locale from the name maps given to the parent
 * class. The subject is rendered with no context from this class. The body gets a fresh context
 * holding the link, the user's name and the main page link.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

/**
 * @see NotificationComputerNewBackupEmailConfirmation
 * 
 */
public class NotificationComputerNewBackupEmailConfirmationImpl extends AbstractVelocityNotificationComputer implements
    NotificationComputerNewBackupEmailConfirmation {
    private final LinkGenerator linkGenerator;

    public NotificationComputerNewBackupEmailConfirmationImpl(Map<Locale, String> subjectsTemplateNames,
            Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator) {
        super(subjectsTemplateNames, bodyTemplateNames);
        this.linkGenerator = linkGenerator;
    }

    @Override
    public String computeEmailSubject(Locale locale) {
        return computeString(getSubjectTemplate(locale));
    }

    @Override
    public String computeEmailBody(Locale locale, String mailLink, String userFullName) {
        VelocityContext context = createEmailBodyContext(mailLink, userFullName);
        // The main page link is added after the helper returns, so the body template sees
        // polon_homepage alongside mail_link and user_name.
        context.put("polon_homepage", linkGenerator.fullLinkToMainPage());
        return computeString(getBodyTemplate(locale), context);
    }

    private VelocityContext createEmailBodyContext(String mailLink, String userFullName) {
        VelocityContext context = new VelocityContext();
        context.put("mail_link", mailLink);
        context.put("user_name", userFullName);
        return context;
    }
}
