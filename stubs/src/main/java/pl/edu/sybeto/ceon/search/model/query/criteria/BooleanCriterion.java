// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): a group of criteria, each joined by its operator.
package pl.edu.sybeto.ceon.search.model.query.criteria;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;

public class BooleanCriterion extends SearchCriterion {
    private static final long serialVersionUID = 1L;

    private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

    public List<SearchCriterion> getCriteria() {
        return criteria;
    }

    public BooleanCriterion addCriterion(SearchCriterion criterion) {
        criteria.add(criterion);
        return this;
    }

    public BooleanCriterion addCriterion(SearchCriterion criterion, SearchOperator operator) {
        criterion.setOperator(operator);
        return addCriterion(criterion);
    }

    @Override
    public String toString() {
        return getOperator() + " " + criteria;
    }
}
