/*
 * Shows the timing statistics gathered by PerformanceAspect as preformatted text. showStats reads
 * the aspect's overall facet and prints it per bean or per method, depending on showMethods.
 * clearStats resets the aspect and then reuses showStats to fill the model. Both handlers render
 * the "/performanceAspect" view.
 */
package pl.edu.sybeto.sedno.web.console.controller;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.sedno.aop.FacetedStats;
import pl.edu.sybeto.sedno.aop.PerformanceAspect;

@Controller
public class PerformanceAspectController {

    Logger logger = LoggerFactory.getLogger(PerformanceAspectController.class);

    @Autowired
    PerformanceAspect performanceAspect;

    @RequestMapping(value = "/performanceAspect_clearStats", method = RequestMethod.GET)
    public String clearStats(Model model, @RequestParam("showMethods") String showMethods) {
        performanceAspect.clearStats();
        // Passes "" instead of the received showMethods, so showStats turns it into "false" and
        // the page after clearing shows the bean-level summary.
        showStats(model, "");
        return "/performanceAspect";
    }

    @RequestMapping(value = "/performanceAspect", method = RequestMethod.GET)
    public String showStats(Model model, @RequestParam("showMethods") String showMethods) {
        // A blank or whitespace-only value becomes "false". The check below compares
        // case-sensitively, so only the exact string "true" selects the method view and "TRUE"
        // gives beans.
        if (StringUtils.isEmpty(StringUtils.trim(showMethods))) {
            showMethods = "false";
        }

        String allBackendBeansFacetAsString;

        FacetedStats allBackenfBeansFacet = performanceAspect.getAllStatsFacet();
        if (showMethods.equals("true")) {
            allBackendBeansFacetAsString = allBackenfBeansFacet.printBeans(FacetedStats.Details.Method);
        } else {
            allBackendBeansFacetAsString = allBackenfBeansFacet.printBeans(FacetedStats.Details.Bean);
        }

        model.addAttribute("allBackendBeansFacetAsString", allBackendBeansFacetAsString);
        // Echoes the normalised value so the view can render the current mode.
        model.addAttribute("showMethods", showMethods);

        return "/performanceAspect";
    }
}
