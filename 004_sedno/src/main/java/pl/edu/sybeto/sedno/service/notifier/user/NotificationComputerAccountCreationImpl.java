/*
 * Renders account creation emails from Velocity templates picked by locale. The subject template
 * is rendered with no caller data. The body context holds the mail link and the user's full name,
 * and the inherited footer is added before the locale's body template is rendered.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class NotificationComputerAccountCreationImpl extends AbstractVelocityNotificationComputer implements NotificationComputerAccountCreation{

	public NotificationComputerAccountCreationImpl(Map<Locale, String> subjectsTemplateNames,	Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator) throws Exception {
		super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
	}
	
	@Override
	public String computeEmailSubject(Locale locale) {
		return computeString(getSubjectTemplate(locale));
	}

	@Override
	public String computeEmailBody(Locale locale,String mailLink, String userFullName) {
		VelocityContext context = createEmailBodyContext(mailLink, userFullName);
		addFooter(context);
		return computeString(getBodyTemplate(locale), context);
	}
	
	/**
	 * The keys mail_link and user_name must match the variable names used in the body templates.
	 */
	private VelocityContext createEmailBodyContext(String mailLink, String user_name) {
		VelocityContext context = new VelocityContext();
		context.put("mail_link", mailLink);
		context.put("user_name", user_name);
		return context;
	}

	
}
