/*
 * Search request for works. It starts with an empty work filter, keeps the base default of
 * relevance, and allows sorting by relevance, title or publication date.
 */
package pl.edu.sybeto.sedno.web.search.dto.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.sedno.web.search.dto.filter.GUIWorkSearchFilter;

public class GUIWorkSearchRequest extends GUISearchRequest<GUIWorkSearchFilter> {

	public GUIWorkSearchRequest() {
		super(new GUIWorkSearchFilter());
	}
	
	@Override
	public List<SortField> getAvailableSortFields(){
		// Three choices, one more than the other request types; a new list is returned on each
		// call.
		List<SortField> sortFields = new ArrayList<SortField>();

		Collections.addAll(sortFields,
				SortField.RELEVANCE,
				SortField.TITLE,
				SortField.PUBLICATION_DATE);
			
		return sortFields;
	}

	@Override
	public void clearSearchFilter() {
		setSearchFilter(new GUIWorkSearchFilter());
	}
}
