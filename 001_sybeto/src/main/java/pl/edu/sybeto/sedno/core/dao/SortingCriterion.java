/*
 * One order-by entry: a field name, a direction that DAOUtils treats as ascending unless it is
 * DESC, and an optional fallback used through coalesce when the field is null.
 */
package pl.edu.sybeto.sedno.core.dao;

public class SortingCriterion {

    public static enum Order {
        ASC,
        DESC
    }

    public final String fieldName;

    public final Order order;

    public final String nullValue;

    public SortingCriterion(String fieldName, Order order, String nullValue) {
        this.fieldName = fieldName;
        this.order = order;
        this.nullValue = nullValue;
    }

    @Override
    public String toString() {
        return "SortingCriterion [fieldName=" + fieldName + ", order=" + order
                + (nullValue != null ? ", nullValue=" + nullValue : "") + "]";
    }
}
