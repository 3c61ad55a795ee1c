/*
 * Runs the HQL text built by subclasses in the current Hibernate session of the injected DAO. One
 * method returns a page of entities and the other a single count. Both bind their named parameters
 * by name from the map that the subclass built for the same filter.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;

/**
 * Abstract hibernate query language implementor of a search request.
 * 
 * @param <X>
 *          type of request implemented.
 */
public abstract class AbstractHqlSearchImplementor<X extends SearchFilter, T> extends AbstractStringQuerySearchImplementor<X, T> {

    /**
     * Injected through the autowired setter. It must be set before any query runs, because both
     * methods read the session from it.
     */
    private DataObjectDAO dataObjectDAO;

    @Override
    @SuppressWarnings("unchecked")
    protected List<T> executeQuery(String hql, Map<String, Object> parametersMap, int first, int limit) {

        Query query = dataObjectDAO.getCurrentSession().createQuery(hql);
        query.setProperties(parametersMap);
        // first is a zero-based row offset and limit is the page size, so first 20 with limit 10
        // returns rows 21 to 30 of the ordered result.
        query.setMaxResults(limit);
        query.setFirstResult(first);

        return query.list();
    }

    @Override
    protected long executeCountQuery(String hql, Map<String, Object> parametersMap) {
        // No paging is applied here because the count query yields a single row.
        Query query = dataObjectDAO.getCurrentSession().createQuery(hql);
        query.setProperties(parametersMap);
        // HQL count returns a Long.
        return (Long) query.uniqueResult();
    }

    @Autowired
    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }

}
