/*
 * Serves the institution pages under /institutions: a details view and two JSON search endpoints.
 * The details handler loads an initialized institution, adds flags telling the view which rights
 * the current user has, and attaches statistics for the current year and the two before it. Name
 * search asks the matcher for one record more than it shows, and toGuiModel uses that extra record
 * to tell the page that more results exist. Lookup by institution id is handed straight to
 * GuiInstitutionService, which also turns the name-search candidates into result records.
 */
package pl.edu.sybeto.sedno.web.institution;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.common.util.DateUtil;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.work.InstitutionMatcher;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.instquest.InstQuest2013AuthorityChecker;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstitutionSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiInstitutionSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

@Controller
@RequestMapping("/institutions")
public class InstitutionController {

    private Logger logger = LoggerFactory.getLogger(InstitutionController.class);

    private static final String INSTITUTION_DETAILS_VIEW = "institutionDetails";

    /**
     * Both URL patterns of showInstitutionDetails bind their id segment under this name, so the
     * value reaching pbnId comes from the segment named here.
     */
    private static final String INSTITUTION_ID_PATH_VAR = "personId";

    private static final String SELECT_REDIRECT_URL = "onSelectRedirectUrl";

    private static final String INSTITUTION = "institution";

    /**
     * Number of records shown per name search; the matcher is asked for one more so that overflow
     * can be detected.
     */
    private static final int INSTITUTION_SEARCH_LIMIT = 10;
    private static final String INST_QUEST_RIGHT = "instQuestRight";

    private static final String BIBLIOGRAPHY_MANAGER_RIGHT = "bibliographyManagerRight";
    private static final String INSTITUTION_STATISTICS = "institutionStatistics";

    
    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private InstitutionMatcher institutionMatcher;

    @Autowired
    private GuiInstitutionService guiInstitutionService;
    
    @Autowired
    private InstQuest2013AuthorityChecker instQuest2013AuthorityChecker; 
    
    @Autowired
    private GuiInstitutionStatisticsService guiInstitutionStatisticsService;

    
    /**
     * Two patterns map to the same view: one with a trailing name segment, which is matched but
     * never read, and one without it. The optional onSelectRedirectUrl is handed back to the view
     * unchanged and is null when absent.
     */
    @RequestMapping(value = {"/{" + INSTITUTION_ID_PATH_VAR
            + "}/{institutionNameSuffix}", "{" + INSTITUTION_ID_PATH_VAR + "}"})
    public String showInstitutionDetails(@PathVariable(INSTITUTION_ID_PATH_VAR) int pbnId,
            Model model,
            @RequestParam(value = SELECT_REDIRECT_URL, required = false) String onSelectRedirectUrl,
            HttpServletRequest request) {

        Institution institution = institutionRepository.getInitializedInstitution(pbnId);
        logger.debug("Load institution: {}", institution);        
        model.addAttribute(INSTITUTION, institution);
        addInstitutionRights(model, institution);
        model.addAttribute(SELECT_REDIRECT_URL, onSelectRedirectUrl);
        // For current year N the statistics range is N-2 to N inclusive, three years in all.
        int currentYear = DateUtil.getYear(new Date());
        model.addAttribute(INSTITUTION_STATISTICS, guiInstitutionStatisticsService.getAll(institution.getIdInstitution(), currentYear-2, currentYear));
        // An empty search request gives the view's search form an object to bind to.
        model.addAttribute("searchRequest", new GuiInstitutionSearchRequest());

        return INSTITUTION_DETAILS_VIEW;
    }


    @RequestMapping(value = "/searchInstitution", method = RequestMethod.GET)
    @ResponseBody
    public GuiSearchResult<GuiInstitutionSearchResultRecord> institutionHierarchy(@RequestParam("institutionId") int institutionId) {
        return guiInstitutionService.searchInstitution(institutionId);
    }
    

    @RequestMapping(value = "/searchInstitutions", method = RequestMethod.GET)
    @ResponseBody
    public GuiSearchResult<GuiInstitutionSearchResultRecord> searchInstitutions(@RequestParam("nameQuery") String nameQuery) {
        List<Institution> candidates = institutionMatcher.calculateCandidates(nameQuery, INSTITUTION_SEARCH_LIMIT + 1);
        return toGuiModel(candidates, INSTITUTION_SEARCH_LIMIT + 1);
    }


    /**
     * Takes a list fetched with limit = shown size + 1. If exactly limit records came back, the
     * last one is dropped from the passed list itself and moreRecordsExist is true. With limit 11,
     * 11 candidates become 10 shown plus the flag, while 7 candidates stay 7 with the flag false.
     * The list must therefore be modifiable.
     */
    private GuiSearchResult<GuiInstitutionSearchResultRecord> toGuiModel(
            List<Institution> institutions, int limit) {
        boolean moreRecordsExist = institutions.size() == limit;

        if (moreRecordsExist) {
            institutions.remove(institutions.size() - 1);
        }

        return guiInstitutionService.convertInstitutionListToGuiSearchResult(institutions, moreRecordsExist);

    }
    
    /**
     * Each right is added only as true, and a failed check leaves the attribute out, so the view
     * must read a missing attribute as no right. Both rights need a Sedno authentication. The
     * bibliography manager right also needs that role on this institution or an ancestor, or the
     * admin role. The questionnaire right depends on the checker's answer for this institution.
     */
    private void addInstitutionRights(Model model, Institution institution){
        if(WebappHelper.isSednoAuthentication()){
            if(WebappHelper.getCurrentSednoAuthentication().hasInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, institution) ||
                    WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN)){
                model.addAttribute(BIBLIOGRAPHY_MANAGER_RIGHT, true);
            }
        }
        
        if(WebappHelper.isSednoAuthentication() && instQuest2013AuthorityChecker.isInstQuest2013ForInstitutionEnabled(institution)){
            model.addAttribute(INST_QUEST_RIGHT, true);
        }
    }
    
    
   
}
