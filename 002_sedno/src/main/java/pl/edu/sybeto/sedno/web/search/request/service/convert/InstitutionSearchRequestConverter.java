/*
 * Maps a GUI institution search request onto a new InstitutionSearchFilter, as the
 * request-specific step of AbstractSearchRequestConverter. The text fields pass through the
 * inherited stars helper along with the autocompletion flag, the PBN identifiers are copied as
 * given, and sorting is set only for the name field.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.InstitutionSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstitutionSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class InstitutionSearchRequestConverter extends AbstractSearchRequestConverter<GuiInstitutionSearchRequest> {

	@Override
	public InstitutionSearchFilter convertSpecific(GuiInstitutionSearchRequest guiSearchRequest) {
		InstitutionSearchFilter searchFilter = new InstitutionSearchFilter();

		GuiInstitutionSearchRequest.GUIInstitutionSearchFilter guiSearchFilter = guiSearchRequest.getFilter();

        searchFilter.setName(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getName()));
        searchFilter.setAddressCity(stars(guiSearchFilter.isAutocompletion(), guiSearchFilter.getAddressCity()));

		searchFilter.setPbnId(guiSearchFilter.getPbnId());
		searchFilter.setParentUnitPbnId(guiSearchFilter.getParentUnitPbnId());

		// Any sort field other than NAME leaves the filter without an explicit ordering.
		if (guiSearchRequest.getSortField().equals(SortField.NAME)) {
			searchFilter.orderByName(guiSearchRequest.isSortAscending());
		}
				
		return searchFilter;
	}

}
