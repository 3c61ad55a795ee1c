/*
 * Handles /addWorks by putting the current user's statistics, taken from
 * CurrentUserStatisticsFacade, into the model and rendering the work/addWorks view.
 */
package pl.edu.sybeto.sedno.web.work.action;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.service.facade.CurrentUserStatisticsFacade;

@Controller
public class AddWorksController extends SednoController {

    @Autowired
    private CurrentUserStatisticsFacade currentUserStatisticsFacade;
    
    /**
     * Model key under which the work/addWorks view finds the statistics object.
     */
    private static final String USER_STATISTICS = "userStatistics";
    
    @RequestMapping(value="/addWorks")
    public String showAddingMethods(ModelMap model) {
        model.put(USER_STATISTICS, currentUserStatisticsFacade.getUserStatistics());
        return "work/addWorks";
    }
    
}
