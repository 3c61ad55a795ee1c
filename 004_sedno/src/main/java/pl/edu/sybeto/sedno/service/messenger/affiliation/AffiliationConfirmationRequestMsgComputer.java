/*
 * Builds the affiliation confirmation request as a PackableMessage. apply fills in the type,
 * addressee, identifier and overwrite flag. computeText renders the body by giving the template
 * engine a context map of the work link, institution name and work title, together with the
 * addressee's locale. The link generator and template engine must both be set through their
 * setters before apply is called.
 */
package pl.edu.sybeto.sedno.service.messenger.affiliation;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.service.notifier.TemplateEngine;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class AffiliationConfirmationRequestMsgComputer 
	implements Function<AffiliationConfirmationRequestData, PackableMessage> {
	
	//****************** PROPERTIES ******************
	
	private LinkGenerator linkGenerator;
	
	private TemplateEngine templateEngine;
	
	//****************** METHODS ******************
	
	/**
	 * Przygotowuje wiadomość w sprawie oferowanej afiliacji.
	 */
	@Override
	public PackableMessage apply(AffiliationConfirmationRequestData data) {
		PackableMessage packableMessage = new PackableMessage();
		packableMessage.setType(PackableMessageType.AFFILIATION_CONFIRMATION_REQUEST);
		
		packableMessage.setSednoUser(data.getAddressee());
		packableMessage.setLatestSendDate(null);
		// The identifier is keyed only by the work, e.g. work id 42 gives "work:42". Authorship
		// requests use the same format, and the type field tells the two apart.
		packableMessage.setIdentifier("work:" + data.getWorkId());
		packableMessage.setOverwriting(true);
		packableMessage.setText(computeText(data));
		
		return packableMessage;
	}
	
	private String computeText(AffiliationConfirmationRequestData data) {
		Map<String, Object> context = new HashMap<>();
		context.put("link_work", linkGenerator.fullLinkToWork(data.getWorkId()));
		context.put("inst_name", data.getInstitutionName());
		context.put("work_title", data.getWorkTitle());
		
		return templateEngine.computeString(data.getLocale(), context);
	}

	//****************** GETTERS / SETTERS ******************

	public void setLinkGenerator(LinkGenerator linkGenerator) {
		this.linkGenerator = linkGenerator;
	}

	public void setTemplateEngine(TemplateEngine templateEngine) {
		this.templateEngine = templateEngine;
	}
	
	
}
