/*
 * Turns an ImportantChangeRejectionInfoData into a PackableMessage of type
 * IMPORTANT_CHANGE_REJECTION_INFO that a later mail can pack. apply fills the metadata and leaves
 * the body to computeText, which renders the injected TemplateEngine with the work's full link and
 * original title in the addressee's locale. Both collaborators come through setters and must be
 * set before apply runs.
 */
package pl.edu.sybeto.sedno.service.messenger.chgreject;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.service.notifier.TemplateEngine;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class ImportantChangeRejectionInfoMsgComputer 
        implements Function<ImportantChangeRejectionInfoData, PackableMessage> {
    
    private LinkGenerator linkGenerator;
    
    private TemplateEngine templateEngine;
    
    
    @Override
    public PackableMessage apply(ImportantChangeRejectionInfoData data) {
        PackableMessage packableMessage = new PackableMessage();
        packableMessage.setType(PackableMessageType.IMPORTANT_CHANGE_REJECTION_INFO);
        packableMessage.setSednoUser(data.getAddressee());
        packableMessage.setLatestSendDate(null);
        // Type plus the identifier "work:<id>" mark repeats: two rejections for work 7 both get
        // "work:7", and the robot's overwrite step mails only the later one.
        packableMessage.setIdentifier("work:" + data.getWork().getIdWork()); 
        packableMessage.setOverwriting(true);
    
        packableMessage.setText(computeText(data));

        return packableMessage;
    }

    private String computeText(ImportantChangeRejectionInfoData data) {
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
