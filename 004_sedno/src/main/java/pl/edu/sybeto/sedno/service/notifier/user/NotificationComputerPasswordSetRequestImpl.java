/*
 * Renders the password-set e-mail from per-locale subject and body templates, whose names are
 * handed to the Velocity-based parent class. The subject is rendered with no variables. The body
 * receives the mail link, the user's full name and a full link to the main page obtained from the
 * LinkGenerator.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

/**
 * Computes the e-mail notification for a password set request.
 * 
 */
public class NotificationComputerPasswordSetRequestImpl 
    extends AbstractVelocityNotificationComputer
    implements NotificationComputerPasswordSetRequest {

    //~ Instance fields ======================================================
    private final LinkGenerator linkGenerator;
    //~ Constructors =========================================================

    public NotificationComputerPasswordSetRequestImpl(
            Map<Locale, String> subjectsTemplateNames, Map<Locale, String> bodyTemplateNames,
            LinkGenerator linkGenerator) {
        super(subjectsTemplateNames, bodyTemplateNames);        
        this.linkGenerator = linkGenerator;

    }

    //~ Methods ==============================================================

    @Override
    public String computeEmailSubject(Locale locale) {        
        return computeString(getSubjectTemplate(locale));
    }

    @Override
    public String computeEmailBody(Locale locale,String mailLink, String userFullName) {
        VelocityContext context = createEmailBodyContext(mailLink, userFullName);
        // The main-page link is fetched from the generator on every call rather than stored, and
        // is added on top of the two values set in createEmailBodyContext.
        context.put("polon_homepage", linkGenerator.fullLinkToMainPage());
        return computeString(getBodyTemplate(locale), context);
    }

    /**
     * Creates velocity context for body template.
     * @param mailLink the token for links in the new mail
     * 
     * @return velocity context
     */
    private VelocityContext createEmailBodyContext(String mailLink, String userFullName) {
        // mail_link and user_name are the variable names the body template must use to reach these
        // arguments.
        VelocityContext context = new VelocityContext();
        context.put("mail_link", mailLink);
        context.put("user_name", userFullName);

        return context;
    }

}
