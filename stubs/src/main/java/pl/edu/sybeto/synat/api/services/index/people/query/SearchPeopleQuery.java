// Stand-in for the SYNAT people index API (pl.edu.sybeto.synat.api.services.index.people.query): a page (first from 0, size) of people
// matching the criteria.
package pl.edu.sybeto.synat.api.services.index.people.query;

import java.io.Serializable;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;

public class SearchPeopleQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int first;
    private final int size;
    private final SearchCriterion[] criteria;

    public SearchPeopleQuery(int first, int size, SearchCriterion[] criteria) {
        this.first = first;
        this.size = size;
        this.criteria = criteria;
    }

    public int getFirst() {
        return first;
    }

    public int getSize() {
        return size;
    }

    public SearchCriterion[] getCriteria() {
        return criteria;
    }
}
