/*
 * Search request for journals. It starts with an empty journal filter and, unlike the other
 * request types shown, defaults to sorting by title rather than relevance.
 */
package pl.edu.sybeto.sedno.web.search.dto.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.sedno.web.search.dto.filter.GUIJournalSearchFilter;

public class GUIJournalSearchRequest extends GUISearchRequest<GUIJournalSearchFilter> {

	public GUIJournalSearchRequest() {
		super(new GUIJournalSearchFilter());
		// Overrides the base class default of RELEVANCE, which the superclass constructor has
		// already set.
		setSortField(SortField.TITLE);
	}
	
	@Override
	public List<SortField> getAvailableSortFields(){
		List<SortField> sortFields = new ArrayList<SortField>();

		Collections.addAll(sortFields,
				SortField.TITLE,
				SortField.RELEVANCE);
			
		return sortFields;
	}

	@Override
	public void clearSearchFilter() {
		setSearchFilter(new GUIJournalSearchFilter());
	}
}
