/*
 * Turns a GUI search request into a backend SearchFilter in two stages. Each subclass's
 * convertSpecific first builds the filter for its request type. convert then adds the paging
 * window and the global term, which every request type shares. stars turns free text into
 * prefix-wildcard patterns unless an exact match is requested.
 */
package pl.edu.sybeto.sedno.web.search.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;

public abstract class DefaultSearchRequestConverter implements SearchRequestConverter {

    @Override
    public SearchFilter convert(GUISearchRequest<? extends GUISearchFilter> guiSearchRequest) {
        SearchFilter searchFilter = convertSpecific(guiSearchRequest);

        // The page number is 1-based, so the offset of the first record is (pageNo - 1) *
        // pageSize; for example, page 3 with size 20 gives an offset of 40.
        searchFilter.setFirst((guiSearchRequest.getPageNo() - 1 ) * guiSearchRequest.getPageSize().getIntValue());
        searchFilter.setLimit(guiSearchRequest.getPageSize().getIntValue());

        //global query text filter
        GUISearchFilter guiSearchFilter = guiSearchRequest.getSearchFilter();
        // This overwrites any global term that convertSpecific set, so the starred form of the
        // global key always wins.
        searchFilter.setGlobalTerm(stars(guiSearchFilter.isExactMatch(), guiSearchFilter.getGlobalKey()));

        // protection against empty search filter
        if(searchFilter.isEmpty()) searchFilter.setGlobalTerm("*");

        return searchFilter;
    }

    protected abstract SearchFilter convertSpecific(GUISearchRequest<? extends GUISearchFilter> guiSearchRequest);

    /**
     * For example, "  jan   kowal " gives "jan* kowal*". A null or empty field is returned as is,
     * and exact match returns the field untouched. A whitespace-only field trims to "" and
     * therefore becomes "*".
     */
    protected String stars(boolean exactMatch, String field) {
        if (exactMatch) {
            return field;
        }else if (field == null || field.equals(""))  {
            return field;
        }  else {
            return field.trim().replaceAll("\\s+", "* ") + "*";
        }
    }
}
