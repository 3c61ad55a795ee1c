/*
 * Web-layer entry point for issues. sendIssue validates an issue and hands it to IssueService,
 * returning either the validation errors or a localized success message. The two counting methods
 * each build an issue search request with a single filter and run a count through the database
 * search service. Both counting methods are marked Ehcached.
 */
package pl.edu.sybeto.sedno.web.issue.service;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.IssueService;
import pl.edu.sybeto.sedno.web.issue.IssueRelatedClass;
import pl.edu.sybeto.sedno.web.search.GuiDatabaseSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiIssueSearchRequest;

@Service("webIssueService")
public class WebIssueService {

    @Autowired
    private MessageSource messageSource;
    @Autowired
    private IssueService issueService;
    @Autowired
    private GuiDatabaseSearchService guiSearchService;
    @Autowired
    private GeneralValidator generalValidator;
    
    
    /**
     * Waliduje zgłoszenie i przesyła je do IssueService
     * @param issue zgłoszenie do wysłania
     * @param locale język komunikatów
     * @return wynik walidacji z błędami lub komunikat o zapisaniu zgłoszenia
     */
    public Result sendIssue(Issue issue, Locale locale) {
        // Created up front, but used only on the success path; the failure path returns the
        // validator's own Result.
        Result result = new Result();
        
        
        Result valResult = generalValidator.validate(issue, new ValidationContext(locale));
        // On a validation error the issue is never reported, and the validator's Result is
        // returned unchanged with all its messages.
        if (valResult.isError()) {
            return valResult;
        }
        
        // Runs only after validation passes. The success message is added only if reportIssue
        // returns without throwing.
        issueService.reportIssue(issue);
        
        // The issue.successfullySaved key is resolved with no arguments in the caller's locale.
        String messageText = messageSource.getMessage("issue.successfullySaved", null, locale);
        result.addMessage(Message.create(Severity.INFO).addText(messageText));
        return result;
    }
    
    /**
     * Zapytanie sprawdzające czy dany użytkownik tworzył zgłoszenie
     * @param sednoUser
     * @return true jeżeli użytkownik tworzył zgłoszenie
     */
    @Ehcached
    public boolean isAnyIssueReportedByUser(SednoUser sednoUser) {
        // Any count above zero gives true, so one issue by this reporter is enough; zero gives
        // false.
        GuiIssueSearchRequest searchRequest = new GuiIssueSearchRequest();
        searchRequest.getFilter().setReportedBy(sednoUser);
        return guiSearchService.count(searchRequest)>0;
    }

    
    
    @Ehcached
    public int countJournalQuestionnaireIssues() {
        // Counts every issue related to journal questionnaires, with no reporter filter, so the
        // number is the same for every user.
        GuiIssueSearchRequest searchRequest = new GuiIssueSearchRequest();
        searchRequest.getFilter().setIssueRelatedClass(IssueRelatedClass.JOURNAL_QUESTIONNAIRE);
        return guiSearchService.count(searchRequest);
    }
    

}
