package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.collect.Maps;

import java.util.Map;

import pl.edu.sybeto.sedno.common.util.UnproxyHVisitor;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.search.dto.filter.WorkDatabaseSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;

/**
 * HQL implementor of {@link WorkDatabaseSearchFilter}: the works modified between since and until (both bounds
 * inclusive, each optional), with an id of at least idFrom, initialized when the filter asks.
 */
public class HqlWorkDatabaseSearchImplementor extends AbstractHqlSearchImplementor<WorkDatabaseSearchFilter, Work> {

    /** {@inheritDoc} */
    @Override
    protected String createQuery(WorkDatabaseSearchFilter searchFilter) {
        return " select work from " + Work.class.getName() + " work " + conditions(searchFilter);
    }

    /** {@inheritDoc} */
    @Override
    protected String createCountQuery(WorkDatabaseSearchFilter searchFilter) {
        return " select count(*) from " + Work.class.getName() + " work " + conditions(searchFilter);
    }

    /** {@inheritDoc} */
    @Override
    protected Map<String, Object> createParametersMap(WorkDatabaseSearchFilter searchFilter) {
        Map<String, Object> parametersMap = Maps.newHashMap();
        putParameter(parametersMap, "since", searchFilter.getSince());
        putParameter(parametersMap, "until", searchFilter.getUntil());
        putParameter(parametersMap, "idFrom", searchFilter.getIdFrom());
        return parametersMap;
    }

    private static String conditions(WorkDatabaseSearchFilter searchFilter) {
        StringBuilder hql = new StringBuilder(" where 1=1 ");
        if (searchFilter.getSince() != null) {
            hql.append(" and work." + WorkDatabaseSearchFilter.PROP_TIMESTAMP + " >= :since");
        }
        if (searchFilter.getUntil() != null) {
            hql.append(" and work." + WorkDatabaseSearchFilter.PROP_TIMESTAMP + " <= :until");
        }
        if (searchFilter.getIdFrom() != null) {
            hql.append(" and work.id >= :idFrom");
        }
        return hql.toString();
    }

    /** The order fields are properties of the work ("id" is its identifier). */
    @Override
    protected String getOrderHqlField(String orderNameInSearchFilter) {
        return "work." + orderNameInSearchFilter;
    }

    /** Initializes and unproxies the found works in the transaction when the filter asks for it (the records marshal them). */
    @Override
    protected void processResult(SearchResult<Work> searchResult, WorkDatabaseSearchFilter searchFilter) {
        if (searchFilter.getInitialize()) {
            for (Work work : searchResult.getResultRecords()) {
                work.accept(new InitializeVisitor());
                work.accept(new UnproxyHVisitor());
            }
        }
    }
}
