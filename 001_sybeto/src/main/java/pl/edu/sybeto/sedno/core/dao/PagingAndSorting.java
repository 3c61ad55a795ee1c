/*
 * Describes the ordering and optional row window for a DAOUtils query. Sorting criteria accumulate
 * in a mutable list through the sortBy methods, each replacing an earlier criterion for the same
 * field. page then returns a new instance that shares that same list and carries the window.
 * Paging can only be added once at least one criterion exists.
 */
package pl.edu.sybeto.sedno.core.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagingAndSorting implements Serializable {

    private static final long serialVersionUID = 1L;

    public final List<SortingCriterion> sortingCriteria;

    public final Paging paging;

    public PagingAndSorting(List<SortingCriterion> sortingCriteria, Paging paging) {
        // A null list becomes an empty one so sortBy and DAOUtils can iterate without null checks;
        // a non-null list is stored as given, so later sortBy calls change the caller's list too.
        this.sortingCriteria = sortingCriteria != null ? sortingCriteria
                : new ArrayList<SortingCriterion>();
        this.paging = paging;
    }

    public PagingAndSorting(List<SortingCriterion> sortingCriteria) {
        this.sortingCriteria = sortingCriteria != null ? sortingCriteria
                : new ArrayList<SortingCriterion>();
        this.paging = null;
    }

    public PagingAndSorting() {
        this.sortingCriteria = new ArrayList<SortingCriterion>();
        this.paging = null;
    }

    /**
     * @param fieldName
     *            fieldName to sort by
     * @param order
     *            sorting order
     * @param nullValue
     *            value to assume when no value specified for a record
     * @return this instance, with any previous criterion for fieldName
     *         replaced by the given one
     */
    @Deprecated
    public PagingAndSorting sortBy(String fieldName, SortingCriterion.Order order, String nullValue) {
        // Only the last matching criterion is removed, and the new one is appended, so re-sorting
        // a field makes it the last key in the order by clause.
        SortingCriterion toRemove = null;
        for (SortingCriterion sc : sortingCriteria) {
            if (sc.fieldName.equals(fieldName)) {
                toRemove = sc;
            }
        }
        if (toRemove != null) {
            sortingCriteria.remove(toRemove);
        }
        sortingCriteria.add(new SortingCriterion(fieldName, order, nullValue));
        return this;
    }

    public PagingAndSorting sortBy(String fieldName, SortingCriterion.Order order) {
        sortBy(fieldName, order, null);
        return this;
    }

    public PagingAndSorting sortBy(String fieldName) {
        sortBy(fieldName, null, null);
        return this;
    }

    public PagingAndSorting page(int start, int stop) {
        // Paging without an order would give unstable windows, so this rejects it before building
        // the new instance.
        if (sortingCriteria.size() == 0) {
            throw new RuntimeException("Sorting is required if paging is used");
        }
        Paging newPaging = new Paging(start, stop);
        // The new instance shares this sortingCriteria list, so a later sortBy on either instance
        // changes both; this instance keeps its own paging.
        return new PagingAndSorting(sortingCriteria, newPaging);
    }

    @Override
    public String toString() {
        return "PagingAndSorting [sortingCriteria=" + sortingCriteria + ", paging="
                + paging + "]";
    }
}
