// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): criteria, paging and sort orders of one search.
package pl.edu.sybeto.ceon.search.model.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Page size when none is set. */
    public static final int DEFAULT_SIZE = 10;

    private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();
    private final List<Order> orders = new ArrayList<Order>();
    private int first = 0;
    private int size = DEFAULT_SIZE;

    public List<SearchCriterion> getCriteria() {
        return criteria;
    }

    /** Adds a criterion joined by its own operator (AND unless set otherwise). */
    public SearchQuery addCriterion(SearchCriterion criterion) {
        criteria.add(criterion);
        return this;
    }

    public SearchQuery addCriterion(SearchCriterion criterion, SearchOperator operator) {
        criterion.setOperator(operator);
        return addCriterion(criterion);
    }

    public List<Order> getOrders() {
        return orders;
    }

    public SearchQuery addOrder(Order order) {
        orders.add(order);
        return this;
    }

    /** Index of the first result to return, from 0. */
    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    /** Number of results to return. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "SearchQuery" + criteria + " first=" + first + " size=" + size + (orders.isEmpty() ? "" : " orders=" + orders);
    }
}
