/*
 * Serves the institution pages. One handler loads an institution and runs a work search filtered
 * to it for the details view. A JSON endpoint returns institutions that match a name, for lookups.
 * The lookup asks the matcher for one record more than it shows. toGuiModel then trims that extra
 * record, and toGuiList turns each institution and its ancestor chain into nested result records.
 */
package pl.edu.sybeto.sedno.web.controller;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.work.InstitutionMatcher;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiInstitutionSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

@Controller
@RequestMapping("/institutions")
public class InstitutionController{

	private Logger logger = LoggerFactory.getLogger(InstitutionController.class);

	/**
	 * Must equal the placeholder name used in the mappings of showInstitutionDetails, or the path
	 * variable cannot be bound to pbnId.
	 */
	private static final String INSTITUTION_ID_PATH_VAR = "personId";
	private static final String SELECT_REDIRECT_URL = "onSelectRedirectUrl";
	private static final String INSTITUTION = "institution";
	/**
	 * Number of institutions the lookup shows; the matcher is asked for this many plus one.
	 */
	private static final int INSTITUTION_SEARCH_LIMIT = 10;

	@Autowired
	private InstitutionRepository institutionRepository;

	@Autowired
	private GuiSearchService guiSearchService;

	@Autowired
	private InstitutionMatcher institutionMatcher;

	/**
	 * Displays institution details together with the works affiliated with the institution.
	 */
	@RequestMapping({"/{personId}/{institutionNameSuffix}", "{personId}"})
	public String showInstitutionDetails(@PathVariable(INSTITUTION_ID_PATH_VAR) int pbnId,
										 Model model,
										 @ModelAttribute("searchRequest") GuiWorkSearchRequest searchRequest,
										 @RequestParam(value = SELECT_REDIRECT_URL, required = false) String onSelectRedirectUrl,
										 HttpServletRequest request){

		// Both mappings bind the institution id from the path; the name suffix in the first
		// mapping is not read.
		Institution opiInstitution = institutionRepository.getInitializedInstitution(pbnId);

		logger.debug("Load institution: {}", opiInstitution);

		// Model attributes
		model.addAttribute(INSTITUTION, opiInstitution);

		// The bound search request is reused: its filter gets this institution id as the
		// affiliation, so the work search lists only works affiliated with it, and the same object
		// goes back into the model for the search form.
		GuiWorkSearchRequest guiWorkSearchRequest = prepareSearchWorksRequest(Integer.toString(pbnId), searchRequest);
		GuiSearchResult<?> searchResult = guiSearchService.search(guiWorkSearchRequest);

		model.addAttribute("searchRequest", guiWorkSearchRequest);
		model.addAttribute("searchResult", searchResult);

		// Builds a paging base link without the page number, so the view can append its own. For
		// example, .../institutions/5?q=x&pageNo=3 becomes .../institutions/5?q=x, and a request
		// with no query string ends in a bare "?".
		String pageLink = request.getRequestURL()+"?"+(request.getQueryString() != null ? request.getQueryString() : "");
		pageLink = pageLink.replaceAll("\\&pageNo\\=[0-9]*", "");
		model.addAttribute("pageLink", pageLink);

		model.addAttribute(SELECT_REDIRECT_URL, onSelectRedirectUrl);

		return "institutions/pbnId";
	}
	
	@RequestMapping(value = "/searchInstitutions", method = RequestMethod.GET)
	@ResponseBody
	public GuiSearchResult<GuiInstitutionSearchResultRecord> searchInstitutions(@RequestParam("nameQuery") String nameQuery){
		// one extra record tells whether more results exist
		int limit = INSTITUTION_SEARCH_LIMIT+1;
		List<Institution> candidates = institutionMatcher.calculateCandidates(nameQuery, limit);
		return toGuiModel(candidates, limit);
	}
	
	/**
	 * Example: with limit 11, eleven candidates set moreRecords and drop the eleventh, leaving
	 * ten; seven candidates are all returned with moreRecords false. The passed list is shortened
	 * in place.
	 */
	private GuiSearchResult<GuiInstitutionSearchResultRecord> toGuiModel(List<Institution> institutions, int limit) {
		boolean moreRecords = (institutions.size() == limit);
		if (moreRecords){
			institutions.remove(institutions.size()-1);
		}
		return new GuiSearchResult<GuiInstitutionSearchResultRecord>(toGuiList(institutions), moreRecords);
	}

	/**
	 * Recurses through getAncestors, so each record carries its ancestors as nested records. The
	 * ancestor list at every level must be non-null, or checkArgument throws
	 * IllegalArgumentException. The lazy transformed view is copied into an immutable list at
	 * once.
	 */
	private List<GuiInstitutionSearchResultRecord> toGuiList(List<Institution> institutions) {
		Preconditions.checkArgument(institutions != null);
		
		return ImmutableList.copyOf(Iterables.transform(institutions, new Function<Institution, GuiInstitutionSearchResultRecord>(){
			@Override
			public GuiInstitutionSearchResultRecord apply(Institution input) {
				return new GuiInstitutionSearchResultRecord(input.getName(), input.getId()+"", toGuiList(input.getAncestors()));
			}}));
	}

	/**
	 * Changes the given request in place and returns that same object.
	 */
	private GuiWorkSearchRequest prepareSearchWorksRequest(String affiliationInstitution, GuiWorkSearchRequest searchRequest){
		GuiWorkSearchRequest guiWorkSearchRequest = searchRequest;
		guiWorkSearchRequest.getFilter().setAffInstitution(affiliationInstitution);

		return guiWorkSearchRequest;
	}

}
