/*
 * Search filter for one person's candidate contributions, adding a person id to the paging values
 * inherited from SearchFilter.
 */
package pl.edu.sybeto.sedno.services.contribution;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;

public class CandidateContributionSearchFilter extends SearchFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an unset person id reads as 0.
     */
    private int personId;

    public CandidateContributionSearchFilter() {
        
    }
    
    /**
     * Copies only first, limit and personId; any other state of the source filter keeps its
     * default here.
     */
    public CandidateContributionSearchFilter(CandidateContributionSearchFilter searchFilter) {
        setFirst(searchFilter.getFirst());
        setLimit(searchFilter.getLimit());
        setPersonId(searchFilter.getPersonId());
    }
    
    @Override
    public Class<? extends DataObject> getReqType() {
        // Reports no request type, returning null.
        return null;
    }

    public int getPersonId() {
        return personId;
    }
    
    public void setPersonId(int personId) {
        this.personId = personId;
    }

}
