// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): a criterion on one named field.
package pl.edu.sybeto.ceon.search.model.query.criteria.abstractimpl;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/** T: the concrete criterion class. */
public abstract class AbstractFieldCriterion<T extends AbstractFieldCriterion<T>> extends SearchCriterion {
    private static final long serialVersionUID = 1L;

    private String field;

    protected AbstractFieldCriterion(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
