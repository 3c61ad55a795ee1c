/*
 * Accepts an issue report about a work over GET and returns the outcome as the response body. The
 * request parameters become a WorkIssue tied to the work and the current user. WebIssueService
 * then validates and saves it, with messages in the request's locale. The endpoint is marked with
 * Guard.
 */
package pl.edu.sybeto.sedno.web.issue;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.issue.WorkIssue;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.issue.service.WebIssueService;
import pl.edu.sybeto.sedno.web.security.Guard;

@Controller
public class WorkIssueController extends SednoController {

    @Autowired
    private WebIssueService webIssueService;
    @Autowired
    private WorkRepository workRepository;
    
    @RequestMapping(value={"/issues/sendWorkIssue"}, method=RequestMethod.GET)
    @ResponseBody
    @Guard
    public Result sendWorkIssue(Issue.IssueType issueType, 
            String issueDescription, 
            int workId, 
            HttpServletRequest request) {
        
        // getLocale is not declared here, so it comes from SednoController, and message texts
        // follow the client's request.
        Locale locale = getLocale(request);
        WorkIssue issue = createWorkIssue(workId, issueType, issueDescription);
        return webIssueService.sendIssue(issue, locale);
    }
    
    /**
     * Builds the issue without validating it; validation happens in WebIssueService.sendIssue. The
     * reporter is always the logged-in user and the source is always USER, whatever the request
     * contains. The work is fetched through getUninitializedWork only to attach it to the issue.
     */
    WorkIssue createWorkIssue(int workId, Issue.IssueType issueType, String description) {
        Work work = workRepository.getUninitializedWork(workId);
        WorkIssue workIssue = new WorkIssue(work, issueType, WebappHelper.getCurrentSednoUser(), Issue.Source.USER);
        workIssue.setDescription(description);
        return workIssue;
    }
}
