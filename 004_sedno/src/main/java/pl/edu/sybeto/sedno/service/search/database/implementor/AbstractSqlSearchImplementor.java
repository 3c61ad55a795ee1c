package pl.edu.sybeto.sedno.service.search.database.implementor;

import com.google.common.collect.Lists;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;

/**
 * Implementacja DatabaseSearchImplementor, w której zapytania są wykonywane
 * przy pomocy SQL.
 * @param <X> klasa filtra wyszukiwania (implementacja {@link SearchFilter})
 * @param <T> klasa wyników wyszukiwania
 */
public abstract class AbstractSqlSearchImplementor<X extends SearchFilter, T> 
    extends AbstractStringQuerySearchImplementor<X, T> {
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    protected List<T> executeQuery(String query, Map<String, Object> parametersMap, int first, int limit) {
        // This is native SQL, so each row comes back as Object[] and is handed to
        // convertResultRecord. Map keys must match the named placeholders in the SQL text.
        Query queryObject = dataObjectDAO.getCurrentSession().createSQLQuery(query);
        queryObject.setProperties(parametersMap);
        queryObject.setMaxResults(limit);
        queryObject.setFirstResult(first);
        List<Object[]> list = queryObject.list();
        return convertResult(list);
    }

    @Override
    protected long executeCountQuery(String query, Map<String, Object> parametersMap) {
        // No paging is applied here. The cast expects the database to return the count as a
        // BigInteger in the first row, and an empty list would throw.
        Query queryObject = dataObjectDAO.getCurrentSession().createSQLQuery(query);
        queryObject.setProperties(parametersMap);
        BigInteger count = (BigInteger)queryObject.list().get(0);
        return count.longValue();

    }
    
    /**
     * Konwertuje surowy wynik zapytania na obiekt T.
     * @param rawResultRecord surowy wynik zapytania
     * @return wynik zapytania mapowany na obiekt typu T
     */
    protected abstract T convertResultRecord(Object[] rawResultRecord);

    
    /**
     * Konwertuje surowe wyniki zapytania na obiekty T.
     * @param rawResultRecords surowy wynik zapytania
     * @return wynik zapytania mapowany na obiekty typu T
     */
    private List<T> convertResult(List<Object[]> rawResultRecords) {
        // Keeps row order, and an empty input gives an empty list.
        List<T> resultRecords = Lists.newArrayList();
        for (Object[] rawResultRecord : rawResultRecords) {
            resultRecords.add(convertResultRecord(rawResultRecord));
        }
        return resultRecords;
    }

}
