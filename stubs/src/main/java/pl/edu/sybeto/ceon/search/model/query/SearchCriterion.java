// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): one criterion of a query, with the operator that joins it to the others.
package pl.edu.sybeto.ceon.search.model.query;

import java.io.Serializable;

public abstract class SearchCriterion implements Serializable {
    private static final long serialVersionUID = 1L;

    private SearchOperator operator = SearchOperator.AND;

    public SearchOperator getOperator() {
        return operator;
    }

    public void setOperator(SearchOperator operator) {
        this.operator = operator;
    }
}
