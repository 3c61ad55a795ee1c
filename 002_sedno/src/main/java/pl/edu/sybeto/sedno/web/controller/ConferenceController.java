/*
 * Answers GET /conferences/search by binding request parameters into a ConferenceSearchFilter and
 * returning the matching conferences from the repository as the response body.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.search.dto.filter.ConferenceSearchFilter;
import pl.edu.sybeto.sedno.services.ConferenceRepository;

@Controller
@RequestMapping("/conferences")
public class ConferenceController {

    private Logger log = LoggerFactory.getLogger(ConferenceController.class);
    
    private ConferenceRepository conferenceRepository;
    
    @RequestMapping(value="/search",  method=RequestMethod.GET)
    public @ResponseBody List<Conference> searchConferences(@ModelAttribute("conferenceSearchFilter") ConferenceSearchFilter filter, BindingResult bindingResult) {

        // Binding errors go into bindingResult instead of raising an exception, and the filter is
        // passed on as far as it was bound.
        return conferenceRepository.search(filter);
    }
    
    /**
     * The repository is supplied through this setter, not by field injection.
     */
    @Autowired
    public void setConferenceRepository(ConferenceRepository conferenceRepository) {
        this.conferenceRepository = conferenceRepository;
    }

}
