// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria): one criterion of an index query.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria;

import java.io.Serializable;

public abstract class SearchCriterion implements Serializable {
    private static final long serialVersionUID = 1L;

    private final SearchOperator operator;

    protected SearchCriterion(SearchOperator operator) {
        this.operator = operator;
    }

    public SearchOperator getOperator() {
        return operator;
    }
}
