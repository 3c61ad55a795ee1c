/*
 * Renders new password emails from Velocity templates picked by locale. The subject uses no caller
 * data. The body context carries the new password and the user's full name, and the inherited
 * footer is added before rendering.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class NotificationComputerNewPasswordImpl extends AbstractVelocityNotificationComputer implements NotificationComputerNewPassword{

	public NotificationComputerNewPasswordImpl(Map<Locale, String> subjectsTemplateNames,	Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator) throws Exception {
		super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
	}

	@Override
	public String computeEmailSubject(Locale locale) {
		return computeString(getSubjectTemplate(locale));
	}

	@Override
	public String computeEmailBody(Locale locale,String newPass, String userFullName) {
		VelocityContext context = createEmailBodyContext(newPass, userFullName);
		addFooter(context);
		return computeString(getBodyTemplate(locale), context);
	}
	
	/**
	 * The password string goes into the context under new_pass, so it appears in the rendered body
	 * wherever the template references it.
	 */
	private VelocityContext createEmailBodyContext(String newPass, String user_name) {
		VelocityContext context = new VelocityContext();
		context.put("new_pass", newPass);
		context.put("user_name", user_name);
		return context;
	}

}
