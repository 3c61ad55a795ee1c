/*
 * Maps five fixed URLs to view names, one handler per page, and each handler just returns its name
 * for the view resolver to render. Only help takes parameters: Spring binds a CResult under the
 * RESULT key and exposes it to the view.
 */
package pl.edu.sybeto.sedno.web.controller;

import static pl.edu.sybeto.sedno.web.common.WebappConst.RESULT;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.common.message.model.CResult;

@Controller
public class AboutController extends SednoController {

    /**
     * Returned strings are view names, so renaming one requires renaming the matching template.
     */
    private final static String HELP = "help";
    private final static String ABOUT = "about";
    private final static String CONTACTS = "contacts";
    private final static String CHANGE_LOGS = "changeLogs";

    @RequestMapping("/help")
    public String help(@ModelAttribute(RESULT) CResult result, Model model) {
        return HELP;
    }

    @RequestMapping("/about")
    public String about() {
        return ABOUT;
    }

    @RequestMapping("/contacts")
    public String contacts() {
        return CONTACTS;
    }

    /**
     * Uses a literal instead of a constant, so it must still match its template name.
     */
    @RequestMapping("/statute")
    public String statute() {
        return "statute";
    }

    @RequestMapping("/changeLogs")
    public String changeLogs() {
        return CHANGE_LOGS;
    }
}
