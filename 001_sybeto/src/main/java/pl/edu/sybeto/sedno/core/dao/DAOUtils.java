/*
 * Runs a JPQL or native SQL query given as a string, appends an order by clause built from a
 * PagingAndSorting and binds positional parameters starting at 1. When paging is set, it asks for
 * one row past the requested window. Whether that extra row arrives sets the moreData flag of the
 * returned PagedResult, and the row is dropped before returning.
 */
package pl.edu.sybeto.sedno.core.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class DAOUtils {

    public static <T> PagedResult<List<T>> selectJpql(EntityManager em,
            String jpqlQuery, Object[] parameters,
            PagingAndSorting pagingAndSorting) {
        return internalSelect(em, jpqlQuery, null, parameters, pagingAndSorting, null);
    }

    public static <T> PagedResult<List<T>> selectSql(EntityManager em,
            String sqlQuery, Object[] parameters,
            PagingAndSorting pagingAndSorting, Class<?> requiredClass) {
        return internalSelect(em, null, sqlQuery, parameters, pagingAndSorting, requiredClass);
    }

    private static <T> PagedResult<List<T>> internalSelect(EntityManager em,
            String jpqlQuery, String sqlQuery, Object[] parameters,
            PagingAndSorting pagingAndSorting, Class<?> requiredClass) {
        String sortingClause = computeSortingClause(pagingAndSorting);
        Query query = null;
        if (jpqlQuery != null) {
            // A non-null JPQL string wins; selectJpql passes a null SQL string and selectSql a
            // null JPQL string, so exactly one of them is set.
            query = em.createQuery(jpqlQuery + sortingClause);
        } else {
            query = em.createNativeQuery(sqlQuery + sortingClause, requiredClass);
        }
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                // Parameters are bound by position, so parameters[0] fills placeholder 1,
                // parameters[1] placeholder 2, and so on.
                query.setParameter(i + 1, parameters[i]);
            }
        }
        int numRecords = -1;
        if (pagingAndSorting != null && pagingAndSorting.paging != null) {
            query.setFirstResult(pagingAndSorting.paging.start);
            // fetch one record more then requested and check for more data
            numRecords = (pagingAndSorting.paging.stop - pagingAndSorting.paging.start) + 1;
            // With start 20 and stop 30 this sets first result 20 and max results 11, which is ten
            // requested rows plus one probe row.
            query.setMaxResults(numRecords);
        }
        List list = query.getResultList();

        // Without paging numRecords stays -1, so moreData is false and the full list is returned.
        boolean moreData = list.size() == numRecords;
        if (moreData) {
            // remove last record from result as it only checks for more data
            list.remove(list.size() - 1);
        }
        return new PagedResult<List<T>>(moreData, list);

    }

    /**
     * FIXME: this is quick and dirty implementation, need to escape criterion
     * name, filtering condition etc.
     */
    private static String computeSortingClause(PagingAndSorting pagingAndSorting) {
        // Nothing to sort yields an empty string, so the query text is used unchanged.
        if (pagingAndSorting == null || pagingAndSorting.sortingCriteria == null
                || pagingAndSorting.sortingCriteria.size() == 0) {
            return "";
        }
        // The leading space is needed because the clause is appended directly to the end of the
        // caller's query text.
        String res = " order by ";
        boolean first = true;
        for (SortingCriterion sc : pagingAndSorting.sortingCriteria) {
            if (!first) {
                res = res + ", ";
            }
            first = false;
            if (sc.nullValue != null) {
                // The field name and nullValue are inserted verbatim, so field name with nullValue
                // 0 becomes "coalesce (name, 0) asc", sorting null rows as if they held 0.
                res = res + "coalesce (" + sc.fieldName + ", " + sc.nullValue + ") ";
            } else {
                res = res + sc.fieldName + " ";
            }
            // Any order other than DESC, including the null order left by sortBy(fieldName), gives
            // asc; two criteria a ascending and b descending produce " order by a asc, b desc".
            res = res + (SortingCriterion.Order.DESC.equals(sc.order) ? "desc" : "asc");
        }
        return res;
    }
}
