/*
 * Serves the issue management screens. A GET on /issues runs the database search for the bound
 * request and renders the issues view with the results and a paging link. The resolve and reject
 * endpoints first change an issue's state through IssueService. They then reload it from
 * IssueRepository and return its solution fields as an IssueDTO body. The CSV endpoint builds a
 * fresh request filtered to journal questionnaire issues and streams the exporter's output into
 * the HTTP response.
 */
package pl.edu.sybeto.sedno.web.issue;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.services.IssueRepository;
import pl.edu.sybeto.sedno.services.IssueService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiIssueSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiIssueSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

@Controller
public class IssueManageController {
    private static String ISSUE_MANAGE_VIEW = "issues";

    private static final String ISSUE_SEARCH_REQUEST = "issueSearchRequest";
    private static final String ISSUE_SEARCH_RESULT = "issueSearchResult";

    @Autowired
    private GuiSearchService                               guiSearchService;

    @Autowired
    private IssueRepository                                issueRepository;

    @Autowired
    private IssueService                                   issueService;

    @Autowired
    private JournalQuestionnaireIssueCsvExporter           journalQuestIssueSearchResultCsvExporter;

    /**
     * Outputs the main search page
     */
    @RequestMapping(value = "/issues", method = RequestMethod.GET)
    public String issues(@ModelAttribute(ISSUE_SEARCH_REQUEST) GuiIssueSearchRequest searchRequest,
            BindingResult bindingResult, ModelMap model, HttpServletRequest request) {
        // The model attribute is bound from the query parameters, so paging and filters in the URL
        // drive this search.
        GuiSearchResult<GuiIssueSearchResultRecord> searchResult = guiSearchService.searchInDb(searchRequest);
        // Base link for paging, built from the current request with the "pageNo" parameter.
        model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
        model.addAttribute(ISSUE_SEARCH_RESULT, searchResult);

        return ISSUE_MANAGE_VIEW;
    }

    /**
     * Marks the issue as resolved by the current user
     * 
     * @param issueId
     * @param solutionComment
     */
    @RequestMapping(value = "/issues/resolveIssue", method = RequestMethod.GET)
    @ResponseBody
    public IssueDTO resolveIssue(@RequestParam("issueId") int issueId,
            @RequestParam(value = "solutionComment", defaultValue = "") String solutionComment, ModelMap model,
            HttpServletRequest request) {
        // The current Sedno user is recorded as the solver. The default empty comment applies when
        // the parameter is absent.
        issueService.resolveIssue(issueId, WebappHelper.getCurrentSednoUser(), solutionComment);
        // Reloaded after the service call so the DTO shows the state just saved, including solver
        // and solution date.
        Issue issue = issueRepository.getIssue(issueId);

        return new IssueDTO(issue);
    }

    /**
     * Marks the issue as rejected by the current user
     * 
     * @param issueId
     * @param solutionComment
     */
    @RequestMapping(value = "/issues/rejectIssue", method = RequestMethod.GET)
    @ResponseBody
    public IssueDTO rejectIssue(@RequestParam("issueId") int issueId,
            @RequestParam(value = "solutionComment", defaultValue = "") String solutionComment, ModelMap model,
            HttpServletRequest request) {
        // Same flow as resolveIssue, except the service marks the issue as rejected.
        issueService.rejectIssue(issueId, WebappHelper.getCurrentSednoUser(), solutionComment);
        Issue issue = issueRepository.getIssue(issueId);

        return new IssueDTO(issue);
    }

    /**
     * Export issues related to journal questionnaires csv
     * 
     * @throws IOException
     */
    @RequestMapping(value = "issues/journalQuestionnaireIssues/exportToCsv", method = RequestMethod.GET)
    public void exportJournalQuestionnaireIssuesToCsv(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // Headers go first so the browser saves the body as the named .csv attachment.
        response.setContentType("text/plain");
        String fileName = "journal_quest_issues" + ".csv";
        response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
        // The encoding has to be set before getWriter() is called, otherwise the servlet writer
        // does not use UTF-8.
        response.setCharacterEncoding("UTF-8");

        GuiIssueSearchRequest searchRequest = new GuiIssueSearchRequest();
        // Only JOURNAL_QUESTIONNAIRE issues are requested, which matches the exporter's check that
        // every record holds a JournalQuestionnaireIssue.
        searchRequest.getFilter().setIssueRelatedClass(IssueRelatedClass.JOURNAL_QUESTIONNAIRE);

        journalQuestIssueSearchResultCsvExporter.exportSearchResultToCsv(searchRequest, response.getWriter());

        // Flushing commits the buffered CSV and headers, because the method returns void with no
        // view.
        response.flushBuffer();
    }
}
