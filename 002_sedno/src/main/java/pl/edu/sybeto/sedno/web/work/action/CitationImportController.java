/*
 * Drives importing citations pasted as text: a GET shows the import form, a POST parses the text
 * through CitationImportService for the current user and redirects, and a follow-up page lists the
 * current user's entries still in status NEW, each of which can be resigned. Results and parse
 * errors cross redirects as flash attributes, so every page after a POST is reached by GET and a
 * browser refresh does not repeat the import.
 */
package pl.edu.sybeto.sedno.web.work.action;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.model.work.citation.CitationImport;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.CitationImportEntrySearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.work.citation.CitationImportService;
import pl.edu.sybeto.sedno.services.work.citation.CitationParseException;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;

@Controller()
public class CitationImportController extends SednoController {

    private static final String IMPORT_CITATIONS_VIEW = "work/importCitations";
    private static final String IMPORTED_CITATIONS_VIEW = "work/importedCitations";

    @Autowired
    private CitationImportService citationImportService;

    @Autowired
    private DatabaseSearchService databaseSearchService;

    // ------------------------ LOGIC --------------------------

    @RequestMapping(value = "/citationImport", method = RequestMethod.GET)
    public String showImportCitations(@ModelAttribute("citationFormat") CitationImport.CitationFormat citationFormat,
                                      @ModelAttribute("citationText") String citationText,
                                      ModelMap model) {
        // The two @ModelAttribute parameters pick up flash attributes or request parameters of the
        // same name, so after a failed import the form can be refilled with the submitted format
        // and text.
        return IMPORT_CITATIONS_VIEW;
    }

    @RequestMapping(value = "/citationImport/import", method = RequestMethod.POST)
    public String importCitations(@RequestParam("citationFormat") CitationImport.CitationFormat citationFormat,
                                  @RequestParam("citationText") String citationText,
                                  ModelMap model,
                                  RedirectAttributes redirectAttributes) {
        try {
            // The import is attributed to the user from WebappHelper.getCurrentSednoUser, the same
            // user later used to filter the pending list.
            CitationImport citationImport = citationImportService.importCitationList(citationText, citationFormat, WebappHelper.getCurrentSednoUser());
            // A flash attribute is kept only across the redirect, giving the list page the import
            // just made without putting it into the URL.
            redirectAttributes.addFlashAttribute("lastCitationImport", citationImport);
            return "redirect:/citationImport/importedCitationsToProcess";
        } catch (CitationParseException citationParseException) {
            saveCitationParseExceptionToRedirect(redirectAttributes, citationParseException);
            
            // The submitted text goes back by flash attribute and the format by query parameter,
            // so the GET handler rebinds both for the user to correct and resubmit.
            redirectAttributes.addFlashAttribute("citationText", citationText);

            return "redirect:/citationImport?citationFormat=" + citationFormat;
        }
    }

    @RequestMapping(value = "/citationImport/importedCitationsToProcess", method = RequestMethod.GET)
    public String showImportedCitationsToProcess(ModelMap model) {
        List<CitationImportEntry> citationImportEntries = findNewCitationImportEntries();

        model.addAttribute("citationImportEntries", citationImportEntries);
        return IMPORTED_CITATIONS_VIEW;
    }

    @RequestMapping(value = "/citationImport/resign", method = RequestMethod.POST)
    public String resign(@RequestParam("citationImportEntryId") int citationImportEntryId, ModelMap model) {
        // Only the entry id from the request is passed on; the redirect then reloads the list of
        // NEW entries.
        citationImportService.resign(citationImportEntryId);
        return "redirect:/citationImport/importedCitationsToProcess";
    }

    /**
     * Searches through DatabaseSearchService for entries with status NEW whose importer is the
     * current user; entries in other statuses or from other users are filtered out.
     */
    private List<CitationImportEntry> findNewCitationImportEntries() {
        CitationImportEntrySearchFilter searchFilter = new CitationImportEntrySearchFilter();
        searchFilter.setStatus(CitationImportEntry.Status.NEW);
        searchFilter.setImporter(WebappHelper.getCurrentSednoUser());

        SearchResult<CitationImportEntry> citationImportEntrySearchResult = databaseSearchService.search(searchFilter);

        return citationImportEntrySearchResult.getResultRecords();
    }

    private void saveCitationParseExceptionToRedirect(RedirectAttributes redirectAttributes, CitationParseException citationParseException) {
        redirectAttributes.addFlashAttribute("citationParseException", citationParseException);
        // The Result is stored even when the exception carries no message, so the view always
        // finds citationImportErrorResult, possibly empty.
        Result result = new Result();
        if (citationParseException.getErrorMessage() != null) {
            result.addMessage(citationParseException.getErrorMessage());
        }
        redirectAttributes.addFlashAttribute("citationImportErrorResult", result);
    }
}
