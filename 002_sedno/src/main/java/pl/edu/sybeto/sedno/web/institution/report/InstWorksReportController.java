/*
 * Serves the institution works report as an initial form, a paged search, a printable page of up
 * to 2000 records and a CSV download, all under an institution's reports path. Before each
 * handler, Spring builds reportSearchRequest with default years and descending sort, plus the work
 * type and language lists for the form, then binds request parameters onto it. Every handler first
 * calls adjustModel, which loads the institution and writes its id and quest unit type id into the
 * filter. Each search therefore runs for the institution named in the path.
 */
package pl.edu.sybeto.sedno.web.institution.report;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.sedno.common.util.DateUtil;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.report.InstWorksReportResultRecord;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.web.search.GuiDatabaseSearchService;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

/**
 * Report operations for institutions. (QUEST report).
 */
@Controller
@RequestMapping({"/institutions/{institutionId}/reports/", "/institutions/{institutionId}/{instNameSuffix}/reports"})
public class InstWorksReportController {
    // Model key under which the search and print handlers expose the wrapped result.
    private static final String INST_WORKS_REPORT_SEARCH_RESULT = "instWorksReportSearchResult";
    // ------------------------------ FIELDS ------------------------------

    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private WebappDictFacade webappDictFacade;

    @Autowired
    private GuiDatabaseSearchService guiDatabaseSearchService;

    @Autowired
    private InstWorksReportCsvExporter instWorksReportCsvExporter;

    // ------------------------ ModelAttributes --------------------------

    @ModelAttribute("reportSearchRequest")
    public GuiInstWorksReportSearchRequest createReportSearchRequest() {
        // Runs before every handler, and request parameters are bound onto this instance
        // afterwards, so these values are only defaults. For a current year Y the default range is
        // Y-2 to Y-1.
        GuiInstWorksReportSearchRequest reportSearchRequest = new GuiInstWorksReportSearchRequest();
        reportSearchRequest.getFilter().setPublicationYearFrom(DateUtil.getYear(new Date()) - 2);
        reportSearchRequest.getFilter().setPublicationYearTo(DateUtil.getYear(new Date()) - 1);
        // Descending, and score is the only sort field, so the highest scores come first.
        reportSearchRequest.setSortAscending(false);
        return reportSearchRequest;
    }

    @ModelAttribute("fineWorkTypes")
    public FineWorkType[] getFineWorkTypes() {
        // Every work type, offered to the form as choices.
        return FineWorkType.values();
    }

    @ModelAttribute("languages")
    public List<Language> getLanguages() {
        // Language names follow the locale of the current request.
        return webappDictFacade.getLanguages(LocaleContextHolder.getLocale());
    }

    // ------------------------ CONTROLLER METHODS --------------------------

    @RequestMapping("instWorksReport")
    public String initInstWorksReport(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("reportSearchRequest") GuiInstWorksReportSearchRequest searchRequest, BindingResult bindingResult,
            ModelMap model) {

        // The initial page selects every work type; searchInstWorks instead keeps whatever was
        // bound, an empty list when none is sent.
        searchRequest.getFilter().setFineWorkTypes(Lists.newArrayList(FineWorkType.values()));
        adjustModel(institutionId, searchRequest, model);

        return "instWorksReport";
    }

    @RequestMapping("instWorksReport/search")
    public String searchInstWorks(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("reportSearchRequest") GuiInstWorksReportSearchRequest searchRequest, BindingResult bindingResult,
            ModelMap model, HttpServletRequest request) {

        // Must run before the search, since it puts the institution id and quest unit type id into
        // the filter.
        adjustModel(institutionId, searchRequest, model);

        GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult =
            guiDatabaseSearchService.search(searchRequest);

        model.addAttribute(INST_WORKS_REPORT_SEARCH_RESULT, new GuiInstWorksReportSearchResult(guiSearchResult));
        model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
        // The print and CSV links are the search link with its path end swapped, so they repeat
        // the same query; if the base link lacks "/search?", replace leaves it unchanged.
        model.addAttribute("printLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo").replace("/search?", "/print?"));
        model.addAttribute("exportCsvLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo").replace("/search?", "/generateCsv?"));

        return "instWorksReport";
    }

    @RequestMapping("instWorksReport/print")
    public String searchAndPrintInstWorks(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("reportSearchRequest") GuiInstWorksReportSearchRequest searchRequest, BindingResult bindingResult,
            ModelMap model, HttpServletRequest request) {

        adjustModel(institutionId, searchRequest, model);

        // the printed report shows at most this many records on one page
        int maxRecords = 2000;

        // Raises the page size so one printed page can hold up to maxRecords records.
        searchRequest.intPageSize(maxRecords);

        GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult =
            guiDatabaseSearchService.search(searchRequest);

        model.addAttribute(INST_WORKS_REPORT_SEARCH_RESULT, new GuiInstWorksReportSearchResult(guiSearchResult));
        model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
        model.addAttribute("maxRecords", maxRecords);

        return "instWorksReportToPrint";
    }

    @RequestMapping(value = "instWorksReport/generateCsv", method = RequestMethod.GET)
    public void generateCsv(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("reportSearchRequest") GuiInstWorksReportSearchRequest searchRequest, BindingResult bindingResult,
            ModelMap model, HttpServletRequest request, HttpServletResponse response) throws IOException {

        adjustModel(institutionId, searchRequest, model);

        // Content type and encoding are set before getWriter is called, because the servlet API
        // ignores a character encoding set after the writer is obtained.
        response.setContentType("text/plain");
        String fileName = "inst_publication_report.csv";
        response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
        response.setCharacterEncoding("UTF-8");

        // the export needs the full list only, without counting records
        searchRequest.setCountEnabled(false);
        searchRequest.setFullInitialization(true);
        // The export is limited to InstLevel.ONE, whose level value is 1.
        searchRequest.getFilter().setInstLevel(InstLevel.ONE);

        // The exporter writes straight to the response writer; flushBuffer then commits what was
        // written.
        instWorksReportCsvExporter.exportSearchResultToCsv(searchRequest, response.getWriter());

        response.flushBuffer();
    }

    // ------------------------ PRIVATE --------------------------

    private void adjustModel(int institutionId, GuiInstWorksReportSearchRequest searchRequest, ModelMap model) {
        // Loads the institution named by the path id; it goes into the model for every view and
        // supplies the quest unit type id below.
        Institution institution = institutionRepository.getInitializedInstitution(institutionId);
        model.addAttribute("institution", institution);

        // Overwrites any institutionId bound from request parameters with the path value, so the
        // filter always matches the institution in the URL.
        searchRequest.getFilter().setInstitutionId(institutionId);
        searchRequest.getFilter().setInstitutionOrAncestorWithQuestUnitTypeId(institution.getInstitutionOrAncestorWithQuest2013UnitTypeId());
    }
}
