/*
 * Builds the request to vote on an important change as a PackableMessage of type
 * IMPORTANT_CHANGE_VOTE_REQUEST, carrying the data's latest date and a "work:<id>" identifier.
 * computeText supplies the text by rendering the injected TemplateEngine with the work link and
 * original title in the addressee's locale. Both collaborators must be set through setters before
 * apply.
 */
package pl.edu.sybeto.sedno.service.messenger.chgvote;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.service.notifier.TemplateEngine;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class ImportantChangeVoteRequestMsgComputer 
        implements Function<ImportantChangeVoteRequestData, PackableMessage> {
    
    private LinkGenerator linkGenerator;
    
    private TemplateEngine templateEngine;
    
    
    @Override
    public PackableMessage apply(ImportantChangeVoteRequestData data) {
        PackableMessage packableMessage = new PackableMessage();
        packableMessage.setType(PackableMessageType.IMPORTANT_CHANGE_VOTE_REQUEST);
        packableMessage.setSednoUser(data.getAddressee());
        packableMessage.setLatestSendDate(data.getLatestDate());
        // Keyed by work rather than by revision, unlike the reminder, so within one pack a later
        // request of this type for the same work replaces an earlier one.
        packableMessage.setIdentifier("work:" + data.getWork().getIdWork()); 
        packableMessage.setOverwriting(true);
    
        packableMessage.setText(computeText(data));

        return packableMessage;
    }

    private String computeText(ImportantChangeVoteRequestData data) {
        Map<String, Object> context = new HashMap<String,Object>();
        context.put("link_work", linkGenerator.fullLinkToWork(data.getWork().getIdWork()));
        context.put("work_title", data.getWork().getOriginalTitle());
        return templateEngine.computeString(data.getLocale(), context);

    }

    // --- BEANS ---

    public void setLinkGenerator(LinkGenerator linkGenerator) {
        this.linkGenerator = linkGenerator;
    }
    
    public void setTemplateEngine(TemplateEngine templateEngine) {
        this.templateEngine = templateEngine;
    }
    
}
