/*
 * Spring service that runs web searches and builds preset work requests. It finds a converter for
 * the request's concrete class and turns the GUI request into a search filter. It passes that
 * filter to the injected SearchService and wraps the results using the request's page size.
 */
package pl.edu.sybeto.sedno.web.search.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;
import pl.edu.sybeto.sedno.web.search.dto.request.GUIWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.dto.request.SortField;
import pl.edu.sybeto.sedno.web.search.dto.result.GUISearchResults;
import pl.edu.sybeto.sedno.web.search.service.convert.SearchRequestConverter;
import pl.edu.sybeto.sedno.web.search.service.convert.SearchRequestConverterFactory;

@Service("webSearchService")
public class WebSearchService {

	@Autowired
	private SearchService searchService;

	/**
	 * <p>
	 * Receiving instance of specific implementation of
	 * {@code GUISearchRequest<T>} connects the filter data with search
	 * parameters.
	 * </p>
	 * 
	 * @param guiSearchRequest
	 *            GUI filter data
	 * @return GUI-packaged search results connected to filter data
	 */
	@SuppressWarnings("unchecked")
	public GUISearchResults search(GUISearchRequest<? extends GUISearchFilter> guiSearchRequest) {

		// Chosen by the request's runtime class, so each concrete request type needs a registered
		// converter; the raw type lets the wildcard-typed request be passed in.
		@SuppressWarnings("rawtypes")
		SearchRequestConverter converter = SearchRequestConverterFactory.get(guiSearchRequest.getClass());
		SearchFilter searchRequestCriteria = converter.convert(guiSearchRequest);

		// The same page size the request carried is used here to derive page numbers and page
		// counts for the results.
		return new GUISearchResults(searchService.search(searchRequestCriteria), guiSearchRequest.getPageSize()
				.getIntValue());
	}

	/**
	 * Builds a work search restricted to one affiliation institution, sorted by publication date
	 * in descending order. The page number is used as given, without any range check.
	 */
	public GUIWorkSearchRequest prepareSearchWorksRequest(String affiliationInstitution, int pageNo) {
		GUIWorkSearchRequest guiWorkSearchRequest = new GUIWorkSearchRequest();
		guiWorkSearchRequest.setPageNo(pageNo);
		guiWorkSearchRequest.setSortField(SortField.PUBLICATION_DATE);
		guiWorkSearchRequest.setSortAscending(false);
		guiWorkSearchRequest.getSearchFilter().setAffInstitution(affiliationInstitution);
		return guiWorkSearchRequest;
	}
}
