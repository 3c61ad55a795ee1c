/*
 * Produces a WORK_MODIFICATION_INFO PackableMessage for one addressee, with no latest send date
 * and the identifier "work:<id>". computeText renders the body from the injected TemplateEngine,
 * given the full work link from LinkGenerator and the work's original title, in the addressee's
 * locale. The link generator and template engine come through setters and must be present before
 * apply.
 */
package pl.edu.sybeto.sedno.service.messenger.workchange;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.service.notifier.TemplateEngine;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class WorkChangeInfoMsgComputer 
        implements Function<WorkChangeInfoData, PackableMessage> {
    
    private LinkGenerator linkGenerator;
    
    private TemplateEngine templateEngine;
    
    
    @Override
    public PackableMessage apply(WorkChangeInfoData data) {
        PackableMessage packableMessage = new PackableMessage();
        packableMessage.setType(PackableMessageType.WORK_MODIFICATION_INFO);
        packableMessage.setSednoUser(data.getAddressee());
        packableMessage.setLatestSendDate(null);
        // Equal type and identifier mark repeated change notices for one work, so the robot's
        // overwrite step keeps only the last of them in a pack.
        packableMessage.setIdentifier("work:" + data.getWork().getIdWork()); 
        packableMessage.setOverwriting(true);
    
        packableMessage.setText(computeText(data));

        return packableMessage;
    }

    private String computeText(WorkChangeInfoData data) {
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
