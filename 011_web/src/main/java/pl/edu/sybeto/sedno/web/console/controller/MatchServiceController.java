/*
 * Serves a test page that looks up institutions matching a typed name. Spring binds the request
 * parameters into MatchForm, which is exposed to the view as "MATCH_FORM". showForm asks
 * InstitutionMatcher for up to CANDIDATES_LIMIT candidates only when a name was given. Either way
 * it sets a "candidates" attribute, so the view can always iterate over it.
 */
package pl.edu.sybeto.sedno.web.console.controller;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.work.InstitutionMatcher;

@Controller
public class MatchServiceController {

    Logger logger = LoggerFactory.getLogger(MatchServiceController.class);

    
    /**
     * Upper bound passed to calculateCandidates, so the page lists at most 20 institutions.
     */
    private static final int CANDIDATES_LIMIT = 20;

    @Autowired
    private InstitutionMatcher institutionMatcher;

    
    /**
     * Form backing object filled from request parameters through its setters; showForm reads
     * instName directly.
     */
    public static class MatchForm {
        String instName;
        Boolean isPrefix;
        public String getInstName() {
            return instName;
        }
        public void setInstName(String instName) {
            this.instName = instName;
        }
        public Boolean getIsPrefix() {
            return isPrefix;
        }
        public void setIsPrefix(Boolean isPrefix) {
            this.isPrefix = isPrefix;
        }
    
    
    }
    
    @RequestMapping(value = "/instMatcherTest", method = RequestMethod.GET)
    public String showForm(Model model, @ModelAttribute("MATCH_FORM") MatchForm form) {
       
        List<Institution> candidates ;
        // isNotEmpty is false for both null and "", so opening the page without parameters skips
        // the matcher.
        if (StringUtils.isNotEmpty(form.instName)) {
            candidates = this.institutionMatcher.calculateCandidates(form.instName, CANDIDATES_LIMIT);
            model.addAttribute("candidates", candidates);
        } else {
            // An empty list rather than no attribute, so the view needs no null check.
            model.addAttribute("candidates", Collections.EMPTY_LIST);
        }
        
        return "/matchServiceTest";
    }


}
