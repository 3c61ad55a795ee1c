/*
 * Serves the statistics page and three JSON chart endpoints, each of which hands its work to the
 * statistics service. Before every handler, a form model preset to the last ten calendar years is
 * added to the model. For the publication-year chart, request parameters bind over those defaults.
 * The range is then normalised by adjust and only after that passed to the service's cached chart
 * method.
 */
package pl.edu.sybeto.sedno.web.statistics;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.web.chart.Chart;
import pl.edu.sybeto.sedno.web.common.SimpleMessageResolver;

@Controller
public class StatisticsController {
    @Autowired
    private UiStatisticsService uiStatisticsService;

    @Autowired
    private SimpleMessageResolver simpleMessageResolver;

    @ModelAttribute("workCountPerPublicationYearFormModel")
    public YearFromToFormModel createWorkCountPerPublicationYearFormModel() {
        // yearFrom is yearTo minus 9, so the default covers ten years inclusive; a current year of
        // 2024 gives 2015 to 2024.
        int yearTo = new LocalDate().getYear();
        int yearFrom = yearTo - 9;

        return new YearFromToFormModel(yearFrom, yearTo);
    }

    @RequestMapping("statistics")
    public String showGeneralStatistics() {
        return "statistics";
    }

    @RequestMapping(value = "statistics/userCountOverTime", method = RequestMethod.GET)
    public @ResponseBody
    Chart generateUserCountChart() {
        return uiStatisticsService.generateUserCountChart();
    }

    @RequestMapping(value = "statistics/workCountOverTime", method = RequestMethod.GET)
    public @ResponseBody
    Chart generateWorkCountChart() {
        return uiStatisticsService.generateWorkCountChart();
    }

    @RequestMapping(value = "statistics/workCountPerPublicationYear", method = RequestMethod.GET)
    public @ResponseBody
    Chart generateWorkCountPerPublicationYearChart(
            @ModelAttribute("workCountPerPublicationYearFormModel") YearFromToFormModel workCountPerPublicationYearFormModel
            ,BindingResult bindingResult
            ) throws BindException {
        // A BindingResult follows the model attribute, so Spring records binding errors there
        // instead of failing the request. They are not inspected, so adjust works on whatever
        // values did bind; it must run before the service call so that a swapped or out-of-range
        // range never reaches it.
        workCountPerPublicationYearFormModel.adjust();

        return uiStatisticsService.generateWorkCountPerPublicationYearChartCached(workCountPerPublicationYearFormModel);
    }
}
