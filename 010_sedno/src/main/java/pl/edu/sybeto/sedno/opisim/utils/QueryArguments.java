package pl.edu.sybeto.sedno.opisim.utils;

import java.util.List;

/**
 * Represents the arguments of a query (actually: the WHERE clause of the query), handling a list
 * of criteria - taken from query argument names.
 */
public interface QueryArguments {
    public List<String> getCriteriaAsList();
    public String[] getCriteriaAsArray();
    public List<Object> getArgumentValuesAsList();
    public Object[] getArgumentValuesAsArray();
    /**
     * Joins the criteria with " and ". Argument values must follow the order of their
     * placeholders.
     */
    public String computeWhereClause();
}
