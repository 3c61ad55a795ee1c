/*
 * Maps a GUI global search request onto a new GlobalSearchFilter for the search layer, as the
 * request-specific step of AbstractSearchRequestConverter.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.GlobalSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiGlobalSearchRequest;

public class GlobalSearchRequestConverter extends AbstractSearchRequestConverter<GuiGlobalSearchRequest> {

	@Override
	public GlobalSearchFilter convertSpecific(GuiGlobalSearchRequest guiSearchRequest) {
		GlobalSearchFilter searchFilter = new GlobalSearchFilter();
		
		GuiGlobalSearchRequest.GUIGlobalSearchFilter guiSearchFilter = guiSearchRequest.getFilter();
		
		// Only the global key is carried over, and no sort order or other criteria are set on the
		// filter.
		searchFilter.setGlobalTerm(guiSearchFilter.getGlobalKey());
		
		return searchFilter;
	}

}
