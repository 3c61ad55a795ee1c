/*
 * Renders the localized subject and body of the notice that a user's backup e-mail has become the
 * primary one, using Velocity templates chosen by locale from the name maps given to the parent
 * class. The body context carries both the new and the old login, so a single template can show
 * the address now in use and the one it replaced, along with the user's name and the main page
 * link.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

/**
 * @see NotificationComputerPromoteBackupEmailInformation
 * 
 */
public class NotificationComputerPromoteBackupEmailInformationImpl extends AbstractVelocityNotificationComputer implements
    NotificationComputerPromoteBackupEmailInformation {
    private final LinkGenerator linkGenerator;

    public NotificationComputerPromoteBackupEmailInformationImpl(Map<Locale, String> subjectsTemplateNames,
            Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator) {
        super(subjectsTemplateNames, bodyTemplateNames);
        this.linkGenerator = linkGenerator;
    }

    @Override
    public String computeEmailSubject(Locale locale) {
        return computeString(getSubjectTemplate(locale));
    }

    @Override
    public String computeEmailBody(Locale locale, String newLogin, String oldLogin, String userFullName) {
        VelocityContext context = createEmailBodyContext(newLogin, oldLogin, userFullName);
        context.put("polon_homepage", linkGenerator.fullLinkToMainPage());
        return computeString(getBodyTemplate(locale), context);
    }

    private VelocityContext createEmailBodyContext(String newLogin, String oldLogin, String userFullName) {
        VelocityContext context = new VelocityContext();
        // The two logins go under separate keys, so swapping the newLogin and oldLogin arguments
        // would swap the addresses shown in the message.
        context.put("new_login", newLogin);
        context.put("old_login", oldLogin);
        context.put("user_name", userFullName);
        return context;
    }
}
