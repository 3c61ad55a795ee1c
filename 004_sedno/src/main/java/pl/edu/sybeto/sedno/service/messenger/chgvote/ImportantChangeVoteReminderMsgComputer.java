/*
 * Builds the reminder that asks an addressee to vote on an important change: a PackableMessage of
 * type IMPORTANT_CHANGE_VOTE_REMINDER whose body the injected TemplateEngine renders from the
 * work's link and title in the addressee's locale. Both collaborators are set through setters
 * before apply runs.
 */
package pl.edu.sybeto.sedno.service.messenger.chgvote;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.service.notifier.TemplateEngine;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class ImportantChangeVoteReminderMsgComputer implements Function<ImportantChangeVoteRequestData, PackableMessage> {
    
    /**
     * Identifiers are this prefix plus the revision id, e.g. "revision:42".
     * PackableMessageRobotImpl strips the prefix and parses the rest as an int to find the voting,
     * so both sides must keep the same format.
     */
    public static final String IDENTIFER_PREFIX = "revision:";
    
    private LinkGenerator linkGenerator;
    
    private TemplateEngine templateEngine;
    
    @Override
    public PackableMessage apply(ImportantChangeVoteRequestData data) {
        PackableMessage packableMessage = new PackableMessage();
        packableMessage.setType(PackableMessageType.IMPORTANT_CHANGE_VOTE_REMINDER);
        packableMessage.setSednoUser(data.getAddressee());
        // The robot leaves a reminder out of a pack while this date is still after the current
        // time, so a reminder needs a non-null date here.
        packableMessage.setLatestSendDate(data.getLatestDate()); 
        packableMessage.setIdentifier(IDENTIFER_PREFIX + data.getRevision().getIdRevision()); 
        packableMessage.setOverwriting(false);
    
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
