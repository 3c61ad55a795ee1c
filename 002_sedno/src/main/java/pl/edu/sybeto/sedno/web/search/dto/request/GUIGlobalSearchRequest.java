/*
 * Search request for the global search category: it starts with an empty global filter and offers
 * no sort fields.
 */
package pl.edu.sybeto.sedno.web.search.dto.request;

import java.util.List;

import pl.edu.sybeto.sedno.web.search.dto.filter.GUIGlobalSearchFilter;

public class GUIGlobalSearchRequest extends GUISearchRequest<GUIGlobalSearchFilter> {

	public GUIGlobalSearchRequest() {
		super(new GUIGlobalSearchFilter());
	}
	
	@Override
	public List<SortField> getAvailableSortFields() {
		// no sorting
		return null;
	}

	@Override
	public void clearSearchFilter() {
		// Replacing the filter with a fresh instance drops every value the old one held.
		setSearchFilter(new GUIGlobalSearchFilter());
	}
}
