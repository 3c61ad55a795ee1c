/*
 * Renders the dashboard page with statistics for the current user, taken from the statistics
 * facade. The statistics are the only model attribute, and the view name is fixed.
 */
package pl.edu.sybeto.sedno.web.dashboard;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.institution.GuiInstitutionService;
import pl.edu.sybeto.sedno.web.service.facade.CurrentUserStatisticsFacade;

@Controller
public class DashboardController extends SednoController {
    private static final String                       USER_STATISTICS = "userStatistics";

    @Autowired
    private CurrentUserStatisticsFacade currentUserStatisticsFacade;

    @SuppressWarnings("unused")
	@Autowired
    private GuiInstitutionService guiInstitutionService;

    /**
     * Each page number defaults to 1 when its parameter is absent. Spring rejects a non-numeric
     * value before the method runs.
     */
    @RequestMapping("dashboard")
    public String showDashboard(@RequestParam(defaultValue = "1", value = "confirmedContributionsPageNo") int confirmedPageNo,
    		@RequestParam(defaultValue = "1", value = "nonConfirmedContributionsPageNo") int nonConfirmedPageNo,
    		@RequestParam(defaultValue = "1", value = "candidateContributionsPageNo") int candidatePageNo,
    		Model model, HttpServletRequest request) {
        model.addAttribute(USER_STATISTICS, currentUserStatisticsFacade.getUserStatistics());
        return "dashboard";
    }

}
