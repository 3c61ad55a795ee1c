// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl): a field must match a value
// (query text whose words are joined by the parser operator, AND unless set).
package pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.impl;

import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchCriterion;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

public class FieldCriterion extends SearchCriterion {
    private static final long serialVersionUID = 1L;

    private final String field;
    private final String value;
    private SearchOperator parserOperator = SearchOperator.AND;

    public FieldCriterion(String field, String value) {
        this(field, value, SearchOperator.AND);
    }

    public FieldCriterion(String field, String value, SearchOperator operator) {
        super(operator);
        this.field = field;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public SearchOperator getParserOperator() {
        return parserOperator;
    }

    public void setParserOperator(SearchOperator parserOperator) {
        this.parserOperator = parserOperator;
    }
}
