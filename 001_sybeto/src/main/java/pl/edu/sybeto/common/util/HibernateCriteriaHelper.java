/*
 * Builds Hibernate criteria in which a null value either requires a null column or adds no
 * restriction at all, so optional filters can always be attached to a query.
 */
package pl.edu.sybeto.common.util;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public class HibernateCriteriaHelper {
    
    
    public static Criterion eq(String propertyName, Object value, boolean nullMatters) {
        if (value != null)
            return Restrictions.eq(propertyName, value);
        else
            return nullOrEmpty(propertyName, nullMatters);
    }

    public static Criterion ilike(String propertyName, String value, MatchMode matchMode, boolean nullMatters) {
        if (value != null)
            return Restrictions.ilike(propertyName, value, matchMode);
        else
            return nullOrEmpty(propertyName, nullMatters);
    }

    /**
     * If nullMatters is true this gives IS NULL. Otherwise it gives the always-true SQL " 0=0 ".
     * For example, eq("name", null, false) matches every row.
     */
    private static Criterion nullOrEmpty(String propertyName, boolean nullMatters) {
        if (nullMatters)
            return Restrictions.isNull(propertyName);
        else
            return Restrictions.sqlRestriction(" 0=0 ");    
    }

    
}
