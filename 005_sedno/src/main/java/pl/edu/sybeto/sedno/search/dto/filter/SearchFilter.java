package pl.edu.sybeto.sedno.search.dto.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Base of all search filters: the requested type, a global term searched in all fields,
 * paging (first, limit) and the ordering (field name, ascending) in the sequence it was added.
 */
public abstract class SearchFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String ORDER_SCORE = "score";

    private String globalTerm;

    private QueryLanguage globalTermSyntax = QueryLanguage.SEARCH_TERMS;

    /** Kind of records left out of the results (e.g. "ui", records not interesting to show). */
    private String omit;

    private int first;

    /** Until a page or limit is set, all records (callers such as the citation import list set none). */
    private int limit = Integer.MAX_VALUE - 1;

    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();

    public abstract Class<? extends DataObject> getReqType();

    public boolean isEmpty() {
        return isGlobalTermEmpty();
    }

    @Override
    public String toString() {
        return String.format("%s{globalTerm=%s,first=%s,limit=%s,orders=%s}", getClass().getSimpleName(),
                globalTerm, first, limit, orders.keySet());
    }

    public SearchFilter byAll(String allTerm) {
        setGlobalTerm(allTerm);
        return this;
    }

    public SearchFilter omit(String omit) {
        setOmit(omit);
        return this;
    }

    /** One page of results: page pageNo (0 = first) of pageSize records. */
    public void setPage(int pageNo, int pageSize) {
        setFirst(pageNo * pageSize);
        setLimit(pageSize);
    }

    public SearchFilter orderByScore() {
        addOrderBy(ORDER_SCORE, false);
        return this;
    }

    public void addOrderBy(String field, boolean ascending) {
        orders.put(field, new Order(field, ascending));
    }

    public void removeOrderBy(String field) {
        orders.remove(field);
    }

    public Order getOrderBy(String field) {
        return orders.get(field);
    }

    public List<Order> getOrders() {
        return new ArrayList<Order>(orders.values());
    }

    public boolean isGlobalTermEmpty() {
        return StringUtils.isEmpty(globalTerm);
    }

    public String getGlobalTerm() {
        return globalTerm;
    }

    public void setGlobalTerm(String globalTerm) {
        this.globalTerm = globalTerm;
    }

    public QueryLanguage getGlobalTermSyntax() {
        return globalTermSyntax;
    }

    public void setGlobalTermSyntax(QueryLanguage globalTermSyntax) {
        this.globalTermSyntax = globalTermSyntax;
    }

    public String getOmit() {
        return omit;
    }

    public void setOmit(String omit) {
        this.omit = omit;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
