// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): a field's value must lie between
// two bounds (inclusive; a null or empty bound is open), compared as lower-case text.
package pl.edu.sybeto.ceon.search.model.query.criteria;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

public class FieldRangeCriterion extends SearchCriterion {
    private static final long serialVersionUID = 1L;

    private String field;
    private String from;
    private String to;

    public FieldRangeCriterion(String field, String from, String to) {
        this.field = field;
        this.from = from;
        this.to = to;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    @Override
    public String toString() {
        return getOperator() + " " + field + ":[" + from + " TO " + to + "]";
    }
}
