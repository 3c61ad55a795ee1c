/*
 * Answers a web-layer candidate contribution search by turning the GUI request into a service
 * filter, running the service search, and converting the result into GUI result records.
 */
package pl.edu.sybeto.sedno.web.work.contribution;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.services.contribution.CandidateContribution;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchFilter;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchService;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.service.convert.database.SearchResultConverter;

/**
 * The bean is registered under this explicit name, so injection by name must use it.
 */
@Service("uiCandidateContributionSearchService")
public class UiCandidateContributionSearchService {

	@Autowired
	private CandidateContributionSearchService candidateContributionSearchService;
	
	@Autowired
	private SearchResultConverter searchResultConverter;
	
	@Autowired
	private CandidateContributionSearchRequestConverter searchRequestConverter;
		
	public GuiSearchResult<GuiCommonSearchResultRecord<CandidateContribution>> search(GuiCandidateContributionSearchRequest guiSearchRequest) {
		// The converter's declared return type is wider than the filter, so the cast throws
		// ClassCastException if it yields another filter type.
		CandidateContributionSearchFilter searchFilter = (CandidateContributionSearchFilter) searchRequestConverter.convert(guiSearchRequest);
		
		SearchResult<CandidateContribution> searchResult = candidateContributionSearchService.searchCandidateContributions(searchFilter);
		
		// Each search result is turned into a common GUI record wrapping its
		// CandidateContribution.
		return searchResultConverter.convert(searchResult);
	}	
}
