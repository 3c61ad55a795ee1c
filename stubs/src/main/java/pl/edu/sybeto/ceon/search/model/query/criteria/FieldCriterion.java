// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): a field must match a value
// (the value is query text: its words are joined by the parser operator, AND unless set; quotes, wildcards and field:word work as in Lucene).
package pl.edu.sybeto.ceon.search.model.query.criteria;

import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.criteria.abstractimpl.AbstractFieldCriterion;

public class FieldCriterion extends AbstractFieldCriterion<FieldCriterion> {
    private static final long serialVersionUID = 1L;

    private String value;
    private SearchOperator parserOperator = SearchOperator.AND;

    public FieldCriterion(String field, String value) {
        super(field);
        this.value = value;
    }

    public FieldCriterion(String field, String value, SearchOperator operator) {
        this(field, value);
        setOperator(operator);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SearchOperator getParserOperator() {
        return parserOperator;
    }

    public void setParserOperator(SearchOperator parserOperator) {
        this.parserOperator = parserOperator;
    }

    @Override
    public String toString() {
        return getOperator() + " " + getField() + ":(" + value + ")" + (parserOperator == SearchOperator.AND ? "" : "/" + parserOperator);
    }
}
