/*
 * Search request for people. It starts with an empty person filter, keeps the base default of
 * relevance, and offers relevance or last name as sort choices.
 */
package pl.edu.sybeto.sedno.web.search.dto.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.sedno.web.search.dto.filter.GUIPersonSearchFilter;

public class GUIPersonSearchRequest extends GUISearchRequest<GUIPersonSearchFilter> {

	public GUIPersonSearchRequest() {
		super(new GUIPersonSearchFilter());
	}
	
	@Override
	public List<SortField> getAvailableSortFields(){
		// Built fresh on each call, so a caller's changes to the list do not persist.
		List<SortField> sortFields = new ArrayList<SortField>();

		Collections.addAll(sortFields,
				SortField.RELEVANCE,
				SortField.LAST_NAME);

		return sortFields;
	}

	@Override
	public void clearSearchFilter() {
		setSearchFilter(new GUIPersonSearchFilter());
	}
}
