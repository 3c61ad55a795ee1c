// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): sort order on a field.
package pl.edu.sybeto.ceon.search.model.query;

import java.io.Serializable;

public class Order implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String field;
    private final boolean ascending;

    public Order(String field) {
        this(field, true);
    }

    public Order(String field, boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }

    public String getField() {
        return field;
    }

    public boolean isAscending() {
        return ascending;
    }

    @Override
    public String toString() {
        return field + (ascending ? " asc" : " desc");
    }
}
