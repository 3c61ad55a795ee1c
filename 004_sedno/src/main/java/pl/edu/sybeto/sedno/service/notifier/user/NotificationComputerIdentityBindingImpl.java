/*
 * Renders external identity binding emails from Velocity templates picked by locale. The subject
 * uses no caller data. The body context gets the mail link, the user's full name and the external
 * identity, and the inherited footer is added before rendering.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class NotificationComputerIdentityBindingImpl extends
		AbstractVelocityNotificationComputer implements
		NotificationComputerIdentityBinding {

	public NotificationComputerIdentityBindingImpl(
			Map<Locale, String> subjectsTemplateNames,
			Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator)
			throws Exception {
		super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
	}


	@Override
	public String computeEmailSubject(Locale locale) {
		return computeString(getSubjectTemplate(locale));
	}

	@Override
	public String computeEmailBody(Locale locale, String mailLink,String userFullName, String identity) {
		VelocityContext context = createEmailBodyContext(mailLink, userFullName, identity);
		addFooter(context);
		return computeString(getBodyTemplate(locale), context);
	}

	/**
	 * Exposes mail_link, user_name and identity. Renaming a key breaks every body template that
	 * reads it.
	 */
	private VelocityContext createEmailBodyContext(String mailLink, String user_name, String identity) {
		VelocityContext context = new VelocityContext();
		context.put("mail_link", mailLink);
		context.put("user_name", user_name);
		context.put("identity", identity);
		return context;
	}

}
