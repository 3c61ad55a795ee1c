/*
 * Serves the institution statistics page and three chart endpoints under one institution's URL.
 * The page handler only loads the institution for the view, while the chart data comes from
 * separate GET requests. Each of those delegates to UiInstitutionStatisticsService and returns the
 * Chart as the response body. A default year range from the model-attribute factory is shared:
 * requests bind onto it for the per-year works chart, while the score-list article chart builds
 * its own copy and fixes the start year.
 */
package pl.edu.sybeto.sedno.web.institution.statistics;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.web.chart.Chart;
import pl.edu.sybeto.sedno.web.statistics.YearFromToFormModel;

@Controller
@RequestMapping("/institutions/{institutionId}/statistics")
public class InstitutionStatisticsController {
    @Autowired
    private UiInstitutionStatisticsService  uiInstitutionStatisticsService;
    
    @Autowired
    private InstitutionRepository institutionRepository;
    
    /**
     * Spring calls this before every handler in this controller, so each request starts from a
     * range that ends at the current year and starts 23 years earlier, 24 years inclusive, before
     * request parameters overwrite the bound fields.
     */
    @ModelAttribute("instWorkCountPerPublicationYearFormModel")
    public YearFromToFormModel createWorkCountPerPublicationYearFormModel(){
        int yearTo = new LocalDate().getYear();
        int yearFrom = yearTo - 23;
        
        return new YearFromToFormModel(yearFrom, yearTo);
    }

    
    @RequestMapping(value="", method=RequestMethod.GET)
    public String showInstitutionStatistics(@PathVariable("institutionId") int institutionId ,
                                       @ModelAttribute("instWorkCountPerPublicationYearFormModel") YearFromToFormModel instWorkCountPerYearFormModel,
                                       BindingResult bindingResult,
                                       ModelMap model) 
                throws BindException {
        // The institution is loaded initialized so the view can read its data; the year range and
        // binding result are not read in this handler.
        Institution institution = institutionRepository.getInitializedInstitution(institutionId);
        
    	model.addAttribute("institution", institution);
        return "institutionStatistics";
    }

    @RequestMapping(value="instWorkCountPerPublicationYear", method=RequestMethod.GET)
    public @ResponseBody Chart generateInstWorkCountPerPublicationYearChart(@PathVariable("institutionId") int institutionId ,
                                       @ModelAttribute("instWorkCountPerPublicationYearFormModel" ) YearFromToFormModel instWorkCountPerYearFormModel,
                                       BindingResult bindingResult)
                 throws BindException {
        // adjust() is applied to the bound range before it reaches the service, so the chart is
        // built from the adjusted bounds.
        instWorkCountPerYearFormModel.adjust();
        
        return uiInstitutionStatisticsService.generateInstWorkCountPerPublicationYearChart(institutionId, instWorkCountPerYearFormModel);
    }

    @RequestMapping(value="instScoreListArticleCountPerYear", method=RequestMethod.GET)
    public @ResponseBody Chart generateInstListArticleCountPerYearChart(@PathVariable("institutionId") int institutionId) throws BindException {
        // Calls the factory directly, so no request parameters apply: the end year stays at the
        // current year and the start is fixed at 2009.
        YearFromToFormModel yearFromToFormModel = createWorkCountPerPublicationYearFormModel();
        yearFromToFormModel.setYearFrom(2009);
                                
        return uiInstitutionStatisticsService.generateInstListArticleCountPerYearChart(institutionId, yearFromToFormModel);
    }
    
    @RequestMapping(value="instWorkCountPerWorkType", method=RequestMethod.GET)
    public @ResponseBody Chart generateInstWorkCountPerWorkTypeChart(@PathVariable("institutionId") int institutionId) throws BindException  {
        
        // No year range is passed here; the chart covers the institution's works split by work
        // type.
        return uiInstitutionStatisticsService.generateInstWorkCountPerWorkTypeChart(institutionId);
    }

}
