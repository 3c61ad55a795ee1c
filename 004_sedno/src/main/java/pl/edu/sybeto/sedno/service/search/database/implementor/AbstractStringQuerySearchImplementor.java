package pl.edu.sybeto.sedno.service.search.database.implementor;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.GenericTypeResolver;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;

/**
 * Search implementor whose queries are strings (HQL or SQL): a subclass builds the item query,
 * the optional count query and the parameters; the executing subclass runs them.
 *
 * @param <X> type of the search filter
 * @param <T> type of the result records
 */
public abstract class AbstractStringQuerySearchImplementor<X extends SearchFilter, T> implements SearchImplementor<X, T> {

    private static Logger logger = LoggerFactory.getLogger(AbstractStringQuerySearchImplementor.class);

    /**
     * Runs the item query and then, if enabled, the count query. Both get the same parameter map.
     */
    @Override
    public final SearchResult<T> search(X searchFilter) {
        if (searchFilter == null) {
            throw new NullPointerException("filter must not be null");
        }

        long startTime = System.currentTimeMillis();

        // first query for items ...
        String query = createQuery(searchFilter);
        // Filter orders are appended only when the query has no " order " word already. The check
        // matches each letter in either case, and (?s) lets the match span line breaks.
        if (!query.matches("(?s).* [o|O][r|R][d|D][e|E][r|R] .*")) {
            query = addOrders(query, searchFilter);
        }
        Map<String, Object> parametersMap = createParametersMap(searchFilter);
        // One row beyond limit is requested so the result can tell whether more records exist
        // without a count. E.g. limit 20 fetches up to 21 rows.
        List<T> list = executeQuery(query, parametersMap, searchFilter.getFirst(), searchFilter.getLimit() + 1);

        // ... then for items count
        Long allRecordsCount = null;
        if (isCountEnabled(searchFilter)) {
            String countQuery = createCountQuery(searchFilter);
            if (!StringUtils.isEmpty(countQuery)) {
                allRecordsCount = executeCountQuery(countQuery, parametersMap);
            }
        }

        // A null count leaves the total unset on the result.
        SearchResult<T> searchResult = createSearchResult(list, allRecordsCount, searchFilter.getFirst(), searchFilter.getLimit());
        processResult(searchResult, searchFilter);
        // Pads the elapsed millis to three characters, e.g. "7" becomes "7  ".
        String delta = StringUtils.rightPad((System.currentTimeMillis() - startTime) + "", 3);
        logger.info("search request [" + this.getClass().getSimpleName() + "] processed in " + delta + " millis");
        return searchResult;
    }

    /** Size of the {@link #search(SearchFilter)} result for the same filter, by the count query. */
    @Override
    public int count(X searchFilter) {
        return (int) executeCountQuery(createCountQuery(searchFilter), createParametersMap(searchFilter));
    }

    /** The filter class is the type argument X of the concrete implementor. */
    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends SearchFilter> getSearchFilterClass() {
        return (Class<? extends SearchFilter>) GenericTypeResolver.resolveTypeArguments(getClass(), SearchImplementor.class)[0];
    }

    // ==============================================================

    /** Creates the item query from the criteria of the <code>searchFilter</code>. */
    protected abstract String createQuery(X searchFilter);

    /** Creates the COUNT query, but only if needed; the default returns null (no count). */
    protected String createCountQuery(X searchFilter) {
        return null;
    }

    protected abstract Map<String, Object> createParametersMap(X searchFilter);

    protected abstract List<T> executeQuery(String query, Map<String, Object> parametersMap, int first, int limit);

    protected abstract long executeCountQuery(String query, Map<String, Object> parametersMap);

    /** Whether the count query runs in {@link #search(SearchFilter)}. */
    protected boolean isCountEnabled(X searchFilter) {
        return true;
    }

    /** Can be used for safe initialization of entities in the transaction. */
    protected void processResult(SearchResult<T> searchResult, X searchFilter) {
    }

    /** returns a field name */
    protected String getOrderHqlField(String orderNameInSearchFilter) {
        // The default has no mapping, so any order field in the filter fails the search unless a
        // subclass maps it.
        throw new IllegalArgumentException("no map for the order field name " + orderNameInSearchFilter);
    }

    /** Puts the parameter into the map unless its value is null. */
    protected void putParameter(Map<String, Object> parametersMap, String name, Object value) {
        if (value != null) {
            parametersMap.put(name, value);
        }
    }

    // =============================================================

    private String addOrders(String query, X searchFilter) {
        // With no orders the query is returned unchanged.
        if (CollectionUtils.isEmpty(searchFilter.getOrders())) {
            return query;
        }

        StringBuilder sb = new StringBuilder(query);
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
}
