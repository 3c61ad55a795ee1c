/*
 * Maps the journal search form onto a JournalSearchFilter. Title and publisher go through stars
 * for wildcard matching, while the ISSN and the option fields are copied as entered. Of the sort
 * fields, only title sorting is applied here.
 */
package pl.edu.sybeto.sedno.web.search.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUIJournalSearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;
import pl.edu.sybeto.sedno.web.search.dto.request.SortField;

public class JournalSearchRequestConverter extends DefaultSearchRequestConverter {

    @Override
    public JournalSearchFilter convertSpecific(GUISearchRequest<? extends GUISearchFilter> guiSearchRequest) {
        JournalSearchFilter searchFilter = new JournalSearchFilter();
        // The cast requires the request to carry a GUIJournalSearchFilter.
        GUIJournalSearchFilter guiSearchFilter = (GUIJournalSearchFilter) guiSearchRequest.getSearchFilter();

        searchFilter.setTitle(stars(guiSearchFilter.isExactMatch(),guiSearchFilter.getTitle()));
        // The ISSN skips stars, so it is matched as typed whatever the exact-match flag says.
        searchFilter.setIssn(guiSearchFilter.getIssn());
        searchFilter.setPublisherName(stars(guiSearchFilter.isExactMatch(),guiSearchFilter.getPublisher()));
        searchFilter.setPrcAssigned(guiSearchFilter.getHasJournalRepresentative());
        searchFilter.setSurveySearchOption(guiSearchFilter.getSurveySearchOption());

        // Only TITLE is handled here, so any other sort field leaves the filter's default order.
        // getSortField must not be null, or equals throws.
        if (guiSearchRequest.getSortField().equals(SortField.TITLE))
                searchFilter.orderByTitle(guiSearchRequest.isSortAscending());

        return searchFilter;
    }
}
