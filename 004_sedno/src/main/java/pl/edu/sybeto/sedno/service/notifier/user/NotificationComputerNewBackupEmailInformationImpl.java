/*
 * Renders the localized subject and body of the notice that a backup e-mail address was added to a
 * user's account, using Velocity templates picked by locale from the name maps passed to the
 * parent class. Each body call builds a new context, so values from one message never carry into
 * the next.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

/**
 * @see NotificationComputerNewBackupEmailInformation
 * 
 */
public class NotificationComputerNewBackupEmailInformationImpl extends AbstractVelocityNotificationComputer implements
    NotificationComputerNewBackupEmailInformation {
    private final LinkGenerator linkGenerator;

    public NotificationComputerNewBackupEmailInformationImpl(Map<Locale, String> subjectsTemplateNames,
            Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator) {
        super(subjectsTemplateNames, bodyTemplateNames);
        this.linkGenerator = linkGenerator;
    }

    @Override
    public String computeEmailSubject(Locale locale) {
        return computeString(getSubjectTemplate(locale));
    }

    @Override
    public String computeEmailBody(Locale locale, String backupEmail, String userFullName) {
        VelocityContext context = createEmailBodyContext(backupEmail, userFullName);
        // Added after the helper fills in the address and the name, so all three keys are set
        // before the template is rendered.
        context.put("polon_homepage", linkGenerator.fullLinkToMainPage());
        return computeString(getBodyTemplate(locale), context);
    }

    private VelocityContext createEmailBodyContext(String backupEmail, String userFullName) {
        VelocityContext context = new VelocityContext();
        context.put("backup_email", backupEmail);
        context.put("user_name", userFullName);
        return context;
    }
}
