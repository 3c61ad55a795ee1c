package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;

/**
 *
 * Abstract base class for all gui search request converters.
 *
 * It assumes that the search requests will always have at least:
 * - pageNo to set first result of the result list
 * - pageSize
 *
 */
public abstract class AbstractSearchRequestConverter<T extends GuiSearchRequest> implements SearchRequestConverter<T> {
	
	@Override
	public final SearchFilter convert(T guiSearchRequest) {

		SearchFilter searchFilter = convertSpecific(guiSearchRequest);
		// pageNo is 1-based. pageNo 3 with a page size of 20 gives first result 40, and pageNo 1
		// gives 0.
		searchFilter.setFirst((guiSearchRequest.getPageNo()-1) * guiSearchRequest.getIntPageSize());
		searchFilter.setLimit(guiSearchRequest.getIntPageSize());

		GuiSearchFilter guiSearchFilter = guiSearchRequest.getFilter();

		searchFilter.setGlobalTerm(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getGlobalKey()));

		// an empty filter falls back to matching everything
		if (searchFilter.isEmpty()) {
			searchFilter.setGlobalTerm("*");
		}

		if(guiSearchFilter.isInterestingOnly()){
			searchFilter.setOmit("ui");
		}
		
		return searchFilter;
	}

	protected abstract SearchFilter convertSpecific(T guiSearchRequest);

	/**
	 * Trims, then appends "*" to every whitespace-separated word, so " ab  cd " becomes "ab* cd*".
	 * Null and "" are returned unchanged, but a blank string such as "  " becomes "*".
	 */
	protected String stars(boolean addStars, String field){
		if(!addStars){
			return field;
		}
		if(field==null||field.equals("")){
			return field;
		}
		return field.trim().replaceAll("\\s+","* ")+"*";
	}

	/**
	 * Stars only the end of the trimmed text, so "ab cd" becomes "ab cd*".
	 */
	protected String suffixStar(boolean addStar, String field){
		if(!addStar){
			return field;
		}
		if(field==null||field.equals("")){
			return field;
		}
		return field.trim()+"*";
	}
}
