/*
 * Maps a contribution search request onto a ContributionDatabaseSearchFilter. The person id and
 * four work-state flags are copied as given, and a publication-date sort becomes an ordering on
 * workPublicationDate. Paging, the global term and the "*" fallback are added afterwards by the
 * inherited convert, which calls this method first.
 */
package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.ContributionDatabaseSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiContributionSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

/**
 *
 * Contribution search request converter.
 *
 */
public class ContributionSearchRequestConverter extends AbstractSearchRequestConverter<GuiContributionSearchRequest>{

	@Override
	public ContributionDatabaseSearchFilter convertSpecific(GuiContributionSearchRequest guiSearchRequest) {
		ContributionDatabaseSearchFilter searchFilter = new ContributionDatabaseSearchFilter();

		GuiContributionSearchRequest.GuiContributionSearchFilter guiSearchFilter = guiSearchRequest.getFilter();
        searchFilter.setIdPerson(guiSearchFilter.getIdPerson());
        searchFilter.setConfirmed(guiSearchFilter.isConfirmed());
        searchFilter.setCandidate(guiSearchFilter.isCandidate());
        searchFilter.setWorkChangeInProgress(guiSearchFilter.isWorkChangeInProgress());
        searchFilter.setWorkComplete(guiSearchFilter.isWorkComplete());


        // Calls equals on the sort field, so the request must carry one. The ordering always
        // passes false rather than the request's sort direction.
        if (guiSearchRequest.getSortField().equals(SortField.PUBLICATION_DATE)) {
            searchFilter.addOrderBy("workPublicationDate", false);
        }
		return searchFilter;
	}
}
