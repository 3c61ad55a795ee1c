/*
 * Holds the criteria and their values as two caller-supplied lists, which the list getters return
 * unchanged and the array getters copy into arrays. It also joins the criteria into a SQL where
 * clause.
 */
package pl.edu.sybeto.sedno.opisim.utils;

import java.util.List;

/**
 * Basic implementation of the QueryArguments interface.
 */
public class QueryArgumentsImpl implements QueryArguments {
    private final List<String> argNames;
    private final List<Object> argValues;

    public QueryArgumentsImpl(List<String> argNames, List<Object> argValues) {
        this.argNames = argNames;
        this.argValues = argValues;
    }

    @Override
    public String computeWhereClause() {
        StringBuilder sb = new StringBuilder();
        // Criteria are inserted verbatim with no placeholders added, for example [a = ?, b = ?]
        // gives " where a = ? and b = ?". An empty list gives an empty string, so the result can
        // always be appended to a query.
        if (argNames.size() > 0) {
            sb.append(" where ");
            boolean first=true;
            for (String criterion : argNames) {
                if (!first) {
                    sb.append(" and ");
                }
                sb.append(criterion);
                first = false;
            }
        }
        return sb.toString();
    }

    @Override
    public List<String> getCriteriaAsList() {
        return argNames;
    }

    @Override
    public String[] getCriteriaAsArray() {
        return argNames.toArray(new String[argNames.size()]);
    }

    @Override
    public List<Object> getArgumentValuesAsList() {
        return argValues;
    }

    @Override
    public Object[] getArgumentValuesAsArray() {
        return argValues.toArray();
    }
}
