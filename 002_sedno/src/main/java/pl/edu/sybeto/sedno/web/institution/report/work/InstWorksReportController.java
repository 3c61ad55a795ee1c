/*
 * Serves the institution works report pages under two URL prefixes: an initial form, a paged
 * search, a printable search of up to 2000 records and a CSV download. Before each handler, Spring
 * builds the request model through createReportSearchRequest and the other model attribute
 * methods, then binds request parameters onto it. Every handler calls adjustModel first, which
 * loads the institution for the view and sets the filter's institution id from the URL path. The
 * search and print handlers run the database search, generate ISO 690 citations and wrap the
 * results in GuiInstWorksReportSearchResult for per-institution counts; the CSV handler delegates
 * to InstWorksReportCsvExporter.
 */
package pl.edu.sybeto.sedno.web.institution.report.work;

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
import pl.edu.sybeto.sedno.search.report.institution.InstWorksReportResultRecord;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.web.common.report.FineWorkType;
import pl.edu.sybeto.sedno.web.institution.report.WorkReportCsvExportUtils;
import pl.edu.sybeto.sedno.web.search.GuiDatabaseSearchService;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

/**
 * Controller for institution work report.
 * 
 */
@Controller
@RequestMapping({"/institutions/{institutionId}/reports/", "/institutions/{institutionId}/{instNameSuffix}/reports"})
public class InstWorksReportController {

	private static final String INST_WORKS_REPORT_SEARCH_RESULT = "instWorksReportSearchResult";
	
	@Autowired
	private InstitutionRepository institutionRepository;
	
	@Autowired
	private WebappDictFacade webappDictFacade;
	
	@Autowired
	private GuiDatabaseSearchService guiDatabaseSearchService;
	
	@Autowired 
	private InstWorksReportCsvExporter instWorksReportCsvExporter;
	
	@Autowired
	private WorkReportCsvExportUtils workReportCsvExportUtils;

	/**
	 * Create and initialize report search request model
	 */
	@ModelAttribute("reportSearchRequest")
	public GuiInstWorksReportSearchRequest createReportSearchRequest() {
		GuiInstWorksReportSearchRequest reportSearchRequest = new GuiInstWorksReportSearchRequest();
		// The default range is the two years before the current one: with current year N, the
		// filter covers N-2 to N-1. Bound request parameters can replace these values.
		reportSearchRequest.getFilter().getBase().setPublicationYearFrom(DateUtil.getYear(new Date()) - 2);
		reportSearchRequest.getFilter().getBase().setPublicationYearTo(DateUtil.getYear(new Date()) - 1);
		// Results default to descending order, meaning highest score first, since the request
		// sorts by SCORE.
		reportSearchRequest.setSortAscending(false);
		return reportSearchRequest;
	}
	
	@ModelAttribute("fineWorkTypes")
	public FineWorkType[] getFineWorkTypes() {
		return FineWorkType.values();
	}

	@ModelAttribute("languages")
	public List<Language> getLanguages() {
		return webappDictFacade.getLanguages(LocaleContextHolder.getLocale());
	}

	@RequestMapping("instWorksReport")
	public String initInstWorksReport(@PathVariable("institutionId") int institutionId,
			@ModelAttribute("reportSearchRequest") GuiInstWorksReportSearchRequest searchRequest, BindingResult bindingResult, ModelMap model) {
		// An empty or missing work type selection is replaced by all FineWorkType values, so the
		// first view has every type selected.
		if(CollectionUtils.isEmpty(searchRequest.getFilter().getBase().getFineWorkTypes()))
			searchRequest.getFilter().getBase().setFineWorkTypes(Lists.newArrayList(FineWorkType.values()));
		
		adjustModel(institutionId, searchRequest, model);
		return "instWorksReport";
	}
	
	@RequestMapping("instWorksReport/search")
	public String searchInstWorks(@PathVariable("institutionId") int institutionId,
			@ModelAttribute("reportSearchRequest") GuiInstWorksReportSearchRequest searchRequest, BindingResult bindingResult, ModelMap model,
			HttpServletRequest request) {
		// adjustModel runs first, so the institution id from the path overrides any bound filter
		// value before searching.
		adjustModel(institutionId, searchRequest, model);
		searchRequest.setFullInitialization(true);
		GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult = guiDatabaseSearchService.search(searchRequest);
		// Citations are generated on the fetched page, passing its first record position, before
		// the results are wrapped for the view.
		workReportCsvExportUtils.generateIso690Citations(guiSearchResult, searchRequest.getFirstRecordPosition());
		model.addAttribute(INST_WORKS_REPORT_SEARCH_RESULT, new GuiInstWorksReportSearchResult(guiSearchResult));
		model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
		// The print and CSV links reuse the search link with the path segment swapped, so they
		// repeat the same query parameters.
		model.addAttribute("printLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo").replace("/search?", "/print?"));
		model.addAttribute("exportCsvLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo").replace("/search?", "/generateCsv?"));
		return "instWorksReport";
	}

	@RequestMapping("instWorksReport/print")
	public String searchAndPrintInstWorks(@PathVariable("institutionId") int institutionId,
			@ModelAttribute("reportSearchRequest") GuiInstWorksReportSearchRequest searchRequest, BindingResult bindingResult, ModelMap model,
			HttpServletRequest request) {
		adjustModel(institutionId, searchRequest, model);
		// The print view uses one page of up to 2000 records, and the same limit is exposed to the
		// view as maxRecords.
		int maxRecords = 2000;
		searchRequest.intPageSize(maxRecords);
		searchRequest.setFullInitialization(true);
		GuiSearchResult<GuiCommonSearchResultRecord<InstWorksReportResultRecord>> guiSearchResult = guiDatabaseSearchService.search(searchRequest);
		workReportCsvExportUtils.generateIso690Citations(guiSearchResult, searchRequest.getFirstRecordPosition());
		model.addAttribute(INST_WORKS_REPORT_SEARCH_RESULT, new GuiInstWorksReportSearchResult(guiSearchResult));
		model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
		model.addAttribute("maxRecords", maxRecords);
		return "instWorksReportToPrint";
	}
	
	/** 
	 * Export result to csv
	 */
	@RequestMapping(value="instWorksReport/generateCsv", method=RequestMethod.GET)
	public void generateCsv(@PathVariable("institutionId") int institutionId, 
	        @ModelAttribute("reportSearchRequest") GuiInstWorksReportSearchRequest searchRequest,
			BindingResult bindingResult,
			ModelMap model, 
			HttpServletRequest request, 
			HttpServletResponse response) throws IOException {
		adjustModel(institutionId, searchRequest, model);
		response.setContentType("text/plain");
	    String fileName = "inst_publication_report.csv";
	    response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
	    response.setCharacterEncoding("UTF-8");
	    // Counting is turned off and the level is fixed to ONE for the export, overriding whatever
	    // level the request carried.
	    searchRequest.setCountEnabled(false);
	    searchRequest.setFullInitialization(true);
	    searchRequest.getFilter().setInstLevel(InstLevel.ONE);
	    // Rows are written straight into the response writer; flushBuffer then commits the
	    // response.
	    instWorksReportCsvExporter.exportSearchResultToCsv(searchRequest, response.getWriter());  
		response.flushBuffer();
	}
	
	
	// Keeps the filter's institution id in line with the path variable and puts the loaded
	// institution into the model for the view.
	private void adjustModel(int institutionId,
			GuiInstWorksReportSearchRequest searchRequest, ModelMap model) {
		Institution institution = institutionRepository.getInitializedInstitution(institutionId);
		model.addAttribute("institution", institution);
		searchRequest.getFilter().setInstitutionId(institutionId);
	}
}
