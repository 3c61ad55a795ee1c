/*
 * Web search request for candidate contributions. Paging comes from the base class, and the filter
 * holds only a person id. The filter is created with the request, so getFilter never returns null
 * and Spring can bind filter fields onto it. personId is a primitive int and stays 0 until the
 * controller or binding sets it.
 */
package pl.edu.sybeto.sedno.web.work.contribution;

import java.util.List;

import pl.edu.sybeto.sedno.web.search.SearchEngine;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class GuiCandidateContributionSearchRequest extends GuiSearchRequest {
    
    public static class GuiCandidateContributionSearchFilter extends GuiSearchFilter {
        
        private static final long serialVersionUID = 1L;

        private int personId;

        public int getPersonId() {
            return personId;
        }

        public void setPersonId(int personId) {
            this.personId = personId;
        }

    }

    private static final long serialVersionUID = 1L;

    private GuiCandidateContributionSearchFilter filter = new GuiCandidateContributionSearchFilter();

    @Override
    public GuiCandidateContributionSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return null;
    }

    @Override
    public void clearSearchFilter() {
    }
 
    @Override
    public List<SortField> getAvailableSortFields() {
        return null;
    }

}
