/*
 * Builds a PersonSearchFilter from a person search request. Names get wildcard handling, the
 * affiliation is read as either an institution id or a name, and ordering is by names or
 * publication counts. The inherited convert adds paging and the global term afterwards.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.search.dto.filter.PersonSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiPersonSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

/**
 * 
 * Person search request converter.
 * 
 */
public class PersonSearchRequestConverter extends AbstractSearchRequestConverter<GuiPersonSearchRequest> {

	@Override
	public PersonSearchFilter convertSpecific(GuiPersonSearchRequest guiSearchRequest) {
		PersonSearchFilter searchFilter = new PersonSearchFilter();

		GuiPersonSearchRequest.GUIPersonSearchFilter guiSearchFilter = guiSearchRequest.getFilter();

		// Under autocompletion, first and last names get a star after every word, while the full
		// name below gets one only at the end: "jan kowal" becomes "jan kowal*".
		searchFilter.setFirstName(stars(guiSearchFilter.isAutocompletion(),guiSearchFilter.getFirstName()));
		searchFilter.setLastName(stars(guiSearchFilter.isAutocompletion(),guiSearchFilter.getLastName()));
		searchFilter.setPbnId(guiSearchFilter.getPbnId());
		searchFilter.setFullName(suffixStar(guiSearchFilter.isAutocompletion(),guiSearchFilter.getFullName()));

		// Non-empty affiliation text made only of digits, such as "123", is treated as an
		// institution id. Anything else, such as "Institute of Physics", is searched as a name.
		if (!StringUtils.isEmpty(guiSearchFilter.getAffiliationInstitution())) {
			if (StringUtils.isNumeric(guiSearchFilter.getAffiliationInstitution()))
				searchFilter.setAffiliationInstitutionId(guiSearchFilter.getAffiliationInstitution());
			else
				searchFilter.setAffiliationInstitutionName(guiSearchFilter.getAffiliationInstitution());
		}

		// The second ordering breaks ties, so people who share a last name are ranked by first
		// name in the same direction.
		if (guiSearchRequest.getSortField().equals(SortField.LAST_NAME)) {
			searchFilter.orderByLastName(guiSearchRequest.isSortAscending());
			searchFilter.orderByFirstName(guiSearchRequest.isSortAscending());
		}
		if (guiSearchRequest.getSortField().equals(SortField.FIRST_NAME)) {
			searchFilter.orderByFirstName(guiSearchRequest.isSortAscending());
			searchFilter.orderByLastName(guiSearchRequest.isSortAscending());
		}
		if (guiSearchRequest.getSortField().equals(SortField.FULL_NAME)) {
			searchFilter.orderByFullName(guiSearchRequest.isSortAscending());
		}
		
		if (guiSearchRequest.getSortField().equals(SortField.NUMBER_OF_ALL_PUBLICATIONS)) {
			searchFilter.orderByNumberOfAllPublications(guiSearchRequest.isSortAscending());
		}
		if (guiSearchRequest.getSortField().equals(SortField.NUMBER_OF_AFFILIATION_PUBLICATIONS)) {
			// Sorting by affiliation publications needs a numeric affiliation id. A null or
			// non-numeric affiliation fails this check with IllegalArgumentException before
			// parseInt runs.
			Preconditions.checkArgument(StringUtils.isNumeric(guiSearchFilter.getAffiliationInstitution()));
			searchFilter.orderByNumberOfAffiliationPublications(Integer.parseInt(guiSearchFilter.getAffiliationInstitution()), guiSearchRequest.isSortAscending());
		}
		return searchFilter;
	}
}
