/*
 * Spring MVC controller that shows the list of institutions for the 2013 institution
 * questionnaire. Before the handler runs, Spring calls managedInstitutions and adds its result to
 * the model as "managedInstitutions", so the handler only has to return the view name.
 */
package pl.edu.sybeto.sedno.web.instquest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.institution.GuiInstitutionService;

@Controller
public class InstQuest2013InstListController extends SednoController {
	
	private static final String INST_LIST_VIEW = "instQuest2013InstList";

	@Autowired
	GuiInstitutionService guiInstitutionService;
	
	@ModelAttribute("managedInstitutions")
	public List<Institution> managedInstitutions(HttpServletRequest request) {
		// The locale is resolved from the request through the resolver inherited from
		// SednoController and passed on to the service's sorted lookup.
		return guiInstitutionService.getSortedBibliographyManagerInstitutions(webappLocaleResolver.resolveLocale(request));
	}
	
	@RequestMapping("/instQuest2013InstList")
	public String institutionList(ModelMap model)
	{
		return INST_LIST_VIEW;
	}
}
