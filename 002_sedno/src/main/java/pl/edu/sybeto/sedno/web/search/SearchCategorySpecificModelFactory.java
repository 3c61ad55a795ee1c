/*
 * Adds model attributes that a search page needs only for certain categories. Only JOURNAL
 * triggers anything: it adds localized languages, localized scientific disciplines and the years
 * that have journal scores. Every other category leaves the model unchanged.
 */
package pl.edu.sybeto.sedno.web.search;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

import pl.edu.sybeto.sedno.web.search.request.SearchCategory;
import pl.edu.sybeto.sedno.web.service.facade.JournalScoreRepositoryFacade;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

@Service(value="searchCategorySpecificModelFactory")
public class SearchCategorySpecificModelFactory {

    @Autowired
    private WebappDictFacade webappDictFacade;
    
    @Autowired
    private JournalScoreRepositoryFacade journalMinistryScoreFacade;
    
    
    public void fillModel(ModelMap model, SearchCategory searchCategory, Locale locale) {
        
        // equals is called on searchCategory itself, so a null category throws
        // NullPointerException instead of being skipped.
        if ( searchCategory.equals(SearchCategory.JOURNAL) ) {
            model.addAttribute("languages", webappDictFacade.getLanguages(locale));
            model.addAttribute("scientificDisciplines", webappDictFacade.getScientificDisciplines(locale));
            model.addAttribute("journalScoreYears", journalMinistryScoreFacade.getJournalScoreYears());
        }
    }
}
