/*
 * Handles /loadTest by timing the same Language lookup, repeated times times, first through the
 * DAO and then through the webapp dictionary facade. Both timings go as INFO messages into a
 * Result for the "test" view. The facade cache is cleared first.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.web.common.WebappDictFacade;
import pl.edu.sybeto.sedno.web.search.SearchController;

@Controller
public class TestController extends SednoController {
	private Logger log = LoggerFactory.getLogger(SearchController.class);

	private static final String VIEW_NAME = "test";
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	@Autowired
	private WebappDictFacade webappDictFacade;
	
	@RequestMapping(value = "/loadTest")
	public String loadTest(
							@RequestParam("times") int times,
							Model model) {
		// Collects one INFO message per step; the view reads it as the "result" attribute.
		Result result = new Result();
		
		// Clearing first keeps entries from earlier requests out of the cache run's timing.
		webappDictFacade.clearCache();

		// Takes the id of the first Language returned; an empty list makes get(0) throw before any
		// timing.
		int id = dataObjectDAO.getAll(Language.class).get(0).getId();
		long startTime, endTime;
		
		//test backend
		startTime = (new Date()).getTime();		
		result.addMessage(new Message(Severity.INFO, "Getting Language(id=" + id + ") " + times + " times using backend"));
		// With times of 0 or less the loop is skipped and the elapsed time is close to 0.
		for (int i = 0; i < times; i++) {
			dataObjectDAO.get(Language.class, id);
		}
		// Wall-clock milliseconds, so short runs may show 0.
		endTime = (new Date()).getTime();
		result.addMessage(new Message(Severity.INFO, "Processing time [ms]: " + (endTime - startTime)));
		result.addMessage(new Message(Severity.INFO, "-------------------------"));
		
		//test webapp cache
		startTime = (new Date()).getTime();		
		result.addMessage(new Message(Severity.INFO, "Getting Language(id=" + id + ") " + times + " ttimes using webapp cache"));
		for (int i = 0; i < times; i++) {
			// Uses the same id and count as the backend loop, so the two timings compare like for
			// like.
			webappDictFacade.get(Language.class, id);
		}
		endTime = (new Date()).getTime();
		result.addMessage(new Message(Severity.INFO, "Processing time [ms]: " + (endTime - startTime)));
		
		model.addAttribute("result", result);
		return VIEW_NAME;
	}
	
}
