/*
 * Serves the institution person work report under two URL prefixes: the form, a paged search, a
 * print view and a CSV download. The model attribute methods supply the default request (the two
 * years before the current one, ascending), all fine work types and the languages for the current
 * locale. Every handler first calls adjustModel, which loads the institution and writes the path
 * id into the filter. Search and print then run the request through GuiSearchService, add ISO 690
 * citations and wrap the result for per-person grouping, while CSV hands the request to the
 * exporter. The print and CSV links are built from the search URL so they repeat its parameters.
 */
package pl.edu.sybeto.sedno.web.institution.report.personWork;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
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
import pl.edu.sybeto.sedno.search.report.institution.InstPersonWorkReportResultRecord;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.web.common.report.FineWorkType;
import pl.edu.sybeto.sedno.web.institution.report.WorkReportCsvExportUtils;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.builder.GuiPersonSearchRequestBuilder;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiPersonSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiPersonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

/**
 * InstPerson works report.
 */
@Controller
@RequestMapping({ "/institutions/{institutionId}/reports/", "/institutions/{institutionId}/{instNameSuffix}/reports" })
public class InstPersonWorkReportController {

	// Model key shared by the search and print handlers, so both views read the result under one
	// name.
	private static final String INST_PERSON_WORK_REPORT_SEARCH_RESULT = "instPersonWorkReportSearchResult";
	
    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private WebappDictFacade webappDictFacade;

    @Autowired
    private InstPersonWorkReportCsvExporter instPersonWorkReportCsvExporter;

    @Autowired
    private WorkReportCsvExportUtils workReportCsvExportUtils;

    @Autowired
    private GuiSearchService searchService;

    /**
     * @return model attribute
     */
    @ModelAttribute("reportSearchRequest")
    public GuiInstPersonWorkReportSearchRequest createReportSearchRequest() {
        // Spring calls this before each handler in the controller and then binds request
        // parameters onto the object, so these defaults hold only where the request gives no
        // value.
        GuiInstPersonWorkReportSearchRequest reportSearchRequest = new GuiInstPersonWorkReportSearchRequest();

        // as default: fromYear = (currentYear-2) and toYear = (currentYear-1)
        reportSearchRequest.getFilter().getBase().setPublicationYearFrom(DateUtil.getYear(new Date()) - 2);
        // With current year Y the range is Y-2 to Y-1; both ends are read from separate new Date
        // calls.
        reportSearchRequest.getFilter().getBase().setPublicationYearTo(DateUtil.getYear(new Date()) - 1);

        // Combined with the request's default full name sort, rows come out in ascending name
        // order.
        reportSearchRequest.setSortAscending(true);

        return reportSearchRequest;
    }

    /**
     * @return model attribute
     */
    @ModelAttribute("fineWorkTypes")
    public FineWorkType[] getFineWorkTypes() {
        return FineWorkType.values();
    }

    /**
     * @return model attribute
     */
    @ModelAttribute("languages")
    public List<Language> getLanguages() {
        // The locale comes from the current request's thread-bound context.
        return webappDictFacade.getLanguages(LocaleContextHolder.getLocale());
    }

    /**
     * @param institutionId
     *            the institutionId
     * @param searchRequest
     *            the current inst person works report search request
     * @param bindingResult
     *            the bindingResult
     * @param model
     *            the model
     * @return view name
     */
    @RequestMapping("instPersonWorkReport")
    public String initInstPersonWorkReport(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("reportSearchRequest") GuiInstPersonWorkReportSearchRequest searchRequest,
            BindingResult bindingResult, ModelMap model) {

        // CollectionUtils.isEmpty treats null and empty alike; in either case every fine work type
        // is selected, so the form starts with all types checked.
        if (CollectionUtils.isEmpty(searchRequest.getFilter().getBase().getFineWorkTypes())) {
            searchRequest.getFilter().getBase().setFineWorkTypes(Lists.newArrayList(FineWorkType.values()));
        }

        // Persons affiliated with the institution fill the person selection, limited to the page
        // size set in getPersons.
        model.addAttribute("persons", getPersons(institutionId));
        adjustModel(institutionId, searchRequest, model);
        return "instPersonWorkReport";
    }

    /**
     * Search InstPerson works.
     * 
     * @param institutionId
     *            the institutionId
     * @param searchRequest
     *            the current inst person works report search request
     * @param bindingResult
     *            the bindingResult
     * @param model
     *            the model
     * @param request
     *            the servlet request
     * @return view name
     */
    @RequestMapping("instPersonWorkReport/search")
    public String searchInstPersonWorks(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("reportSearchRequest") GuiInstPersonWorkReportSearchRequest searchRequest,
            BindingResult bindingResult, ModelMap model, HttpServletRequest request) {
        // Must run before the search so the filter carries the institution id from the path.
        adjustModel(institutionId, searchRequest, model);
        model.addAttribute("persons", getPersons(institutionId));
        
        searchRequest.setFullInitialization(true);
        GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> guiSearchResult = searchService.search(searchRequest);
        // Citations are generated over the returned records, with the request's first record
        // position passed along.
        workReportCsvExportUtils.generateIso690Citations(guiSearchResult, searchRequest.getFirstRecordPosition());
        model.addAttribute(INST_PERSON_WORK_REPORT_SEARCH_RESULT, new GuiInstPersonWorkReportSearchResult(guiSearchResult));

        model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
        // The print and CSV links swap "/search?" for "/print?" or "/generateCsv?" in the same
        // base link, so they keep the search's parameters; a link without "/search?" is left
        // unchanged.
        model.addAttribute("printLink",
                GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo").replace("/search?", "/print?"));
        model.addAttribute("exportCsvLink",
                GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo").replace("/search?", "/generateCsv?"));

        return "instPersonWorkReport";
    }

    /**
     * Search InstPerson works and show them in the print view.
     * 
     * @param institutionId
     *            the institutionId
     * @param searchRequest
     *            the current inst person works report search request
     * @param bindingResult
     *            the bindingResult
     * @param model
     *            the model
     * @param request
     *            the servlet request
     * @return view name
     */
    @RequestMapping("instPersonWorkReport/print")
    public String searchAndPrintInstPersonWorks(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("reportSearchRequest") GuiInstPersonWorkReportSearchRequest searchRequest,
            BindingResult bindingResult, ModelMap model, HttpServletRequest request) {
        
        adjustModel(institutionId, searchRequest, model);
        // Unlike the search page, the print view lists only the persons whose ids are in the
        // filter.
        model.addAttribute("selectedPersons", getPersons(searchRequest.getFilter().getPersonIds()));
        // One page of up to 2000 records; the same number is handed to the view as maxRecords.
        int maxRecords = 2000;
        searchRequest.intPageSize(maxRecords);
        
        searchRequest.setFullInitialization(true);
        GuiSearchResult<GuiCommonSearchResultRecord<InstPersonWorkReportResultRecord>> guiSearchResult = searchService.search(searchRequest);
        workReportCsvExportUtils.generateIso690Citations(guiSearchResult, searchRequest.getFirstRecordPosition());
        model.addAttribute(INST_PERSON_WORK_REPORT_SEARCH_RESULT, new GuiInstPersonWorkReportSearchResult(guiSearchResult));

        model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
        model.addAttribute("maxRecords", maxRecords);

        return "instPersonWorkReportToPrint";
    }

    /**
     * Search InstPerson works and export them as CSV.
     * 
     * @param institutionId
     *            the institutionId
     * @param searchRequest
     *            the current inst person works report search request
     * @param bindingResult
     *            the bindingResult
     * @param model
     *            the model
     * @param request
     *            the servlet request
     * @param response
     *            the servlet response
     * @throws IOException
     *             if something went wrong in output stream
     */
    @RequestMapping(value = "instPersonWorkReport/generateCsv", method = RequestMethod.GET)
    public void generateCsv(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("reportSearchRequest") GuiInstPersonWorkReportSearchRequest searchRequest,
            BindingResult bindingResult, ModelMap model, HttpServletRequest request, HttpServletResponse response)
            throws IOException {

        adjustModel(institutionId, searchRequest, model);

        // Content type, header and encoding are all set before getWriter is called, since the
        // character encoding must be set before the writer is obtained for it to take effect.
        response.setContentType("text/plain");
        String fileName = "inst_person_publication_report.csv";
        response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
        response.setCharacterEncoding("UTF-8");
        // The export goes through the exporter rather than searchService, with counting turned off
        // and full initialization turned on.
        searchRequest.setCountEnabled(false);
        searchRequest.setFullInitialization(true);
        instPersonWorkReportCsvExporter.exportSearchResultToCsv(searchRequest, response.getWriter());
        // Commits whatever the exporter wrote to the client.
        response.flushBuffer();
    }

    // The id from the path overwrites any institutionId bound from request parameters, so every
    // search is scoped to the institution in the URL.
    private void adjustModel(int institutionId, GuiInstPersonWorkReportSearchRequest searchRequest, ModelMap model) {
        Institution institution = institutionRepository.getInitializedInstitution(institutionId);
        model.addAttribute("institution", institution);

        searchRequest.getFilter().setInstitutionId(institutionId);
    }

    // Finds persons affiliated with the institution, sorted by full name, one page of at most
    // 1000.
    private GuiSearchResult<GuiPersonSearchResultRecord> getPersons(int institutionId) {
        // prepare request which finds persons affiliated with the institution
        GuiPersonSearchRequest personSearchRequest = GuiPersonSearchRequestBuilder.create()
                .byAffiliationId(institutionId).build();

        // sort field
        personSearchRequest.setSortField(SortField.FULL_NAME);

        // perform search
        personSearchRequest.intPageSize(1000);
        return searchService.search(personSearchRequest);
    }

    // Finds persons by the given ids, one page of at most 1000, with no sort field set here.
    private GuiSearchResult<GuiPersonSearchResultRecord> getPersons(List<Integer> personIds) {
        // prepare request which finds persons with the given ids
        GuiPersonSearchRequest personSearchRequest = GuiPersonSearchRequestBuilder.create()
                .byPersonIds(personIds).build();

        // perform search
        personSearchRequest.intPageSize(1000);
        return searchService.search(personSearchRequest);
    }



}
