/*
 * Search request for institutions. It starts with an empty institution filter, keeps the base
 * default sort of relevance, and lets the user switch between relevance and name.
 */
package pl.edu.sybeto.sedno.web.search.dto.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.sedno.web.search.dto.filter.GUIInstitutionSearchFilter;

public class GUIInstitutionSearchRequest extends GUISearchRequest<GUIInstitutionSearchFilter> {

	public GUIInstitutionSearchRequest() {
		super(new GUIInstitutionSearchFilter());
	}
	
	@Override
	public List<SortField> getAvailableSortFields(){
		// A new list is built on each call, so a caller may change it without affecting later
		// calls.
		List<SortField> sortFields = new ArrayList<SortField>();

		Collections.addAll(sortFields,
				SortField.RELEVANCE,
				SortField.NAME);
			
		return sortFields;
	}

	@Override
	public void clearSearchFilter() {
		setSearchFilter(new GUIInstitutionSearchFilter());
	}
}
