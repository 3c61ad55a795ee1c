/*
 * Shows the current user's list of reported issues. A model-attribute method builds a search
 * request sorted by report date, newest first, and Spring binds the request parameters onto it.
 * The handler then limits the request to the logged-in user as reporter and queries the database
 * through the search service. The result and a base link for page navigation go into the model for
 * the myIssues view.
 */
package pl.edu.sybeto.sedno.web.issue;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiIssueSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiIssueSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

/**
 * Kontroler je odpowiedzialny za wyswietlenie listy zgłoszeń użytkownika
 *
 */
@Controller
public class MyIssuesController {
    private static final String ISSUE_SEARCH_REQUEST = "issueSearchRequest";
    private static final String ISSUE_SEARCH_RESULT = "issueSearchResult";

    @Autowired
    private GuiSearchService guiSearchService;
    
    @ModelAttribute(ISSUE_SEARCH_REQUEST)
    public GuiIssueSearchRequest createSearchRequest() {
        // Runs before each request to this controller, so every search starts from these defaults;
        // matching request parameters may then override the sort field and direction during
        // binding.
        GuiIssueSearchRequest searchRequest = new GuiIssueSearchRequest();

        //Sortuj domyslnie po dacie wystawienia
        searchRequest.setSortField(SortField.ISSUE_REPORT_DATE);
        // false means descending order, so the most recently reported issues come first.
        searchRequest.setSortAscending(false);
        return searchRequest;
    }    
    
    @RequestMapping({"/myIssues"})
    public String showMyIssues(@ModelAttribute(ISSUE_SEARCH_REQUEST) GuiIssueSearchRequest searchRequest,
            Model model,
            HttpServletRequest request) {
        //Filtrowanie po aktualnym użytkowniku/ zgłaszającym
        searchRequest.getFilter().setReportedBy(WebappHelper.getCurrentSednoUser());
        
        // Searches with the bound paging and sort settings and the reporter filter set just above.
        // The filter is set after binding, so it replaces any reporter value that came with the
        // request.
        GuiSearchResult<GuiIssueSearchResultRecord> searchResult = guiSearchService.searchInDb(searchRequest);
        //Ustawienie adresów dla paginacji
        model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
        model.addAttribute(ISSUE_SEARCH_RESULT, searchResult);

        return "myIssues";
    }

}
