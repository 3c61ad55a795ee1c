/*
 * Renders the "statistics" view with usage counts and the list of journals that have English
 * surveys. Both come from StatisticsService and are stored under the two constant model keys.
 */
package pl.edu.sybeto.sedno.web.console.controller;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.sedno.web.console.service.StatisticsService;

@Controller
public class StatisticsController {

    Logger logger = LoggerFactory.getLogger(StatisticsController.class);
    
    /**
     * Model key under which the view finds the label-to-count map.
     */
    private final static String STATS_MAP = "statsMap";
    
    private final static String JOURNALS_WITH_ENGLISH_SURVEY = "journalsWithEnglishSurvey";

    @Autowired
    private StatisticsService statisticsService;

    @RequestMapping(value = "/statistics", method = RequestMethod.GET)
    public String showUsageStatistics(Model model) {
        // Each call runs all count queries afresh; nothing is cached between requests.
        Map<String,Object> statsMap = statisticsService.generateStatistics();
        model.addAttribute(STATS_MAP, statsMap);
        model.addAttribute(JOURNALS_WITH_ENGLISH_SURVEY, statisticsService.getJournalsWithEnglishSurveys());
        return "statistics";
    }

}
