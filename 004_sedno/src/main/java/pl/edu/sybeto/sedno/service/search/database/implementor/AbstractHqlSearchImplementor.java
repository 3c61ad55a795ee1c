package pl.edu.sybeto.sedno.service.search.database.implementor;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.yadda.service.search.query.Order;

/**
 * Abstract hibernate query language implementor of a search request.
 * 
 * @param <X>
 *          type of request implemented.
 */
public abstract class AbstractHqlSearchImplementor<X extends SearchFilter, T> implements SearchImplementor<X, T> {

    private static Logger logger = LoggerFactory.getLogger(AbstractHqlSearchImplementor.class);

    private DataObjectDAO dataObjectDAO;

    /**
     * Runs the item query and then the optional count query in the DAO's current session, so the
     * DAO must be injected first. Both queries get the same parameter map, so its names must suit
     * both.
     */
    @Override
    public final SearchResult<T> search(X searchFilter) {
        if (searchFilter == null) {
            throw new NullPointerException("filter must not be null");
        }

        long startTime = System.currentTimeMillis();

        // first query for items ...
        String hql = createHql(searchFilter);
        // Filter orders are appended only when the HQL has no " order " word already. The check
        // matches each letter in either case, and (?s) lets the match span line breaks.
        if (!hql.matches("(?s).* [o|O][r|R][d|D][e|E][r|R] .*")) {
            hql = addOrders(hql, searchFilter);
        }
        Map<String, Object> parametersMap = createParametersMap(searchFilter);
        List<T> list = executeQuery(hql, parametersMap, searchFilter.getFirst(), searchFilter.getLimit());

        // ... then for items count
        String countHql = createCountHql(searchFilter);
        Long allRecordsCount = null;
        if (!StringUtils.isEmpty(countHql)) {
            // executeQuery asks for up to two rows here. A count query yields one row, and HQL
            // count returns it as a Long.
            allRecordsCount = (Long) executeQuery(countHql, parametersMap, 0, 1).get(0);
        }

        // A null count leaves the total unset on the result.
        SearchResult<T> searchResult = createSearchResult(list, allRecordsCount, searchFilter.getFirst(), searchFilter.getLimit());
        processResult(searchResult);
        // Pads the elapsed millis to three characters, e.g. "7" becomes "7  ".
        String delta = StringUtils.rightPad((System.currentTimeMillis() - startTime) + "", 3);
        logger.info("search request [" + this.getClass().getSimpleName() + "] processed in " + delta + " millis");
        return searchResult;
    }

    // ==============================================================

    /**
     * Method should create the HQL, based on criterias from the <code>searchFilter</code>. {@link #createCountHql(SearchFilter) COUNT query} as well as standard
     * query must have exactly <code>this</code> interface.
     */
    protected abstract String createHql(X searchFilter);

    protected abstract Map<String, Object> createParametersMap(X searchFilter);

    /**
     * Creates a COUNT query but only if needed <br>
     * Default implementation returns null - no need execution.
     */
    protected String createCountHql(X searchFilter) {
        return null;
    }

    /** returns a field name */
    protected String getOrderHqlField(String orderNameInSearchFilter) {
        // The default has no mapping, so any order field in the filter fails the search unless a
        // subclass maps it.
        throw new IllegalArgumentException("no map for the order field name " + orderNameInSearchFilter);
    }

    /**
     * Can be used for external (set for example authors) safe initialization of entities in transaction
     */
    protected void processResult(SearchResult<T> searchResult) {
    }

    // =============================================================

    private String addOrders(String hql, X searchFilter) {

        // With no orders the HQL is returned unchanged.
        if (CollectionUtils.isEmpty(searchFilter.getOrders())) {
            return hql;
        }

        StringBuilder sb = new StringBuilder(hql);
        sb.append(" order by ");

        boolean first = true;
        for (Order order : searchFilter.getOrders()) {
            if (!first) {
                sb.append(",");
            }
            sb.append(getOrderHqlField(order.getField()));
            if (!order.isAscending()) {
                sb.append(" desc ");
            }
            first = false;
        }

        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> executeQuery(String hql, Map<String, Object> parametersMap, int first, int limit) {

        Query query = dataObjectDAO.getCurrentSession().createQuery(hql);
        query.setProperties(parametersMap);
        // One row beyond limit is requested so the result can tell whether more records exist
        // without a count. E.g. limit 20 fetches up to 21 rows.
        query.setMaxResults(limit + 1);
        query.setFirstResult(first);

        return query.list();
    }

    private SearchResult<T> createSearchResult(List<T> list, Long allRecordsCount, int first, int limit) {

        SearchResult<T> searchResult = new SearchResult<T>(list);

        if (allRecordsCount != null) {
            searchResult.setAllRecordsCount(allRecordsCount.intValue());
        }
        searchResult.setFirstRecordPosition(first);
        searchResult.setLimitOfRecords(limit);
        // E.g. with limit 20 and 21 rows fetched this is true, and the 21st row is then removed
        // from the list.
        searchResult.setMoreRecordsExist(limit < list.size());

        if (list.size() > limit) {
            list.remove(list.size() - 1);
        }

        return searchResult;
    }

    @Autowired
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }

}
