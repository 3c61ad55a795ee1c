/*
 * Maps the work search form onto a WorkSearchFilter. Year bounds become full dates and the work
 * type becomes its model class. Contributor and affiliation inputs are read either as numeric OPI
 * ids or as names, and DOI, abstract and keywords come from named extra fields. Free-text fields
 * go through stars, and the sort is applied by title or by publication date.
 */
package pl.edu.sybeto.sedno.web.search.service.convert;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.search.dto.filter.ContributorFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUIWorkSearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;
import pl.edu.sybeto.sedno.web.search.dto.request.SortField;

public class WorkSearchRequestConverter extends DefaultSearchRequestConverter {

	@Override
	public WorkSearchFilter convertSpecific(GUISearchRequest<? extends GUISearchFilter> guiSearchRequest) {
		WorkSearchFilter searchFilter = new WorkSearchFilter();
		// The cast requires the request to carry a GUIWorkSearchFilter.
		GUIWorkSearchFilter guiSearchFilter = (GUIWorkSearchFilter) guiSearchRequest.getSearchFilter();

		// Year bounds become inclusive whole-year dates: a from-year of 2010 gives 2010-01-01, and
		// a to-year of 2012 gives 2012-12-31.
		if (guiSearchFilter.getPublicationYearFrom() != null) {
			searchFilter.setPublicationDateFrom(new SednoDate(guiSearchFilter.getPublicationYearFrom(), 1, 1));
		}

		if (guiSearchFilter.getPublicationYearTo() != null) {
			searchFilter.setPublicationDateTo(new SednoDate(guiSearchFilter.getPublicationYearTo(), 12, 31));
		}

		if (guiSearchFilter.getWorkType() != null) {
			searchFilter.setWorkType(guiSearchFilter.getWorkType().getWorkClass());
		}

		searchFilter.setTitle(stars(guiSearchFilter.isExactMatch(), guiSearchFilter.getTitle()));

		// Input made only of digits, such as "12345", is taken as an OPI id and matched exactly.
		// Any other input is treated as a name and gets wildcards.
		if (guiSearchFilter.getContributor() != null) {
			ContributorFilter contributorFilter = new ContributorFilter();

			contributorFilter.setRole(guiSearchFilter.getContributorRole());

			if (guiSearchFilter.getContributor().matches("[0-9]+")) {
				contributorFilter.setOpiId(guiSearchFilter.getContributor());
			}
			else {
				contributorFilter.setFullName(stars(guiSearchFilter.isExactMatch(), guiSearchFilter.getContributor()));
			}
			searchFilter.addContributor(contributorFilter);
		}

		// A null or empty affiliation adds no criterion. Otherwise the same rule applies as for
		// contributors: digits only means an OPI id, and anything else means a name.
		if (!StringUtils.isEmpty(guiSearchFilter.getAffInstitution())) {
			if (guiSearchFilter.getAffInstitution().matches("[0-9]+")) {
				searchFilter.setAffiliationOpiId(guiSearchFilter.getAffInstitution());
			} else {
				searchFilter.setAffiliationName(stars(guiSearchFilter.isExactMatch(), guiSearchFilter.getAffInstitution()));
			}
		}
		
		// The DOI is added only when present, and it is passed without wildcards.
		String doiIdValue = guiSearchFilter.getExtraField("EXTRA_FIELD.IDENTIFIER_DOI");
		if(doiIdValue != null){
			searchFilter.addWorkIdentifier(WorkIdentifierType.DOI, doiIdValue);
		}
		// A missing extra field passes null through stars and stays null.
		searchFilter.setOriginalAbstract(stars(guiSearchFilter.isExactMatch(), guiSearchFilter.getExtraField("EXTRA_FIELD.ORIGINAL_ABSTRACT")));
		searchFilter.setWorkKeywords(stars(guiSearchFilter.isExactMatch(), guiSearchFilter.getExtraField("EXTRA_FIELD.WORK_KEYWORDS")));

		// The sort field holds one value, so at most one of these two orderings is applied.
		if (guiSearchRequest.getSortField().equals(SortField.TITLE))
			searchFilter.orderByTitle(guiSearchRequest.isSortAscending());

		if (guiSearchRequest.getSortField().equals(SortField.PUBLICATION_DATE))
			searchFilter.orderByPublicationDate(guiSearchRequest.isSortAscending());

		return searchFilter;
	}

}
