/*
 * Renders the institution dashboard with the institutions returned by getBMInstitutions, sorted by
 * name.
 */
package pl.edu.sybeto.sedno.web.institution;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class InstitutionDashboardController {

   
    private static final String BM_INSTITUTIONS = "bmInstitutions";


    @Autowired
    private GuiInstitutionService guiInstitutionService;
 
    
    @ModelAttribute(BM_INSTITUTIONS)
    public List<BMInstitutionDTO> createInstitutionNumberOfNonConfirmedWorksMap() {
        return BMInstitutionDTOHelper.sortByName(guiInstitutionService.getBMInstitutions(), LocaleContextHolder.getLocale());
    }
    
	@RequestMapping(value = "institutionDashboard")
	public String showDashboard(Model model, HttpServletRequest request) {
	    return "institutionDashboard";
	}
}
