/*
 * Holds the tabular outcome of one HQL tester query for display: column names, a parallel list of
 * simple type names, one DtoDataRow per result row, and error texts. HqlTesterService fills names
 * and types in step, so index i of each describes the i-th value of every row. The error field
 * also carries status messages that are not failures, such as "0 rows" and the update
 * confirmation.
 */
package pl.edu.sybeto.sedno.service.hqlTester;

import java.util.ArrayList;
import java.util.List;

/**
 * bean declaration for result of processing user query
 * @see HqlTesterController
 */
public class DtoQueryResult {

    private List<String> names = new ArrayList<String>();
    private List<String> types = new ArrayList<String>();
    /**
     * Despite the singular name, this holds all result rows in query order.
     */
    private List<DtoDataRow> row = new ArrayList<DtoDataRow>();
    private String error = "";
    /**
     * Left empty by HqlTesterService; the exception text goes to error instead.
     */
    private String errorDetails = "";

    public java.util.List<java.lang.String> getNames() {
        return names;
    }

    public java.util.List<pl.edu.sybeto.sedno.service.hqlTester.DtoDataRow> getRow() {
        return row;
    }

    public java.util.List<java.lang.String> getTypes() {
        return types;
    }

    public java.lang.String getError() {
        return error;
    }

    public java.lang.String getErrorDetails() {
        return errorDetails;
    }

    public void setNames(java.util.List<java.lang.String> names) {
        this.names = names;
    }

    public void setRow(java.util.List<pl.edu.sybeto.sedno.service.hqlTester.DtoDataRow> row) {
        this.row = row;
    }

    public void setTypes(java.util.List<java.lang.String> types) {
        this.types = types;
    }

    public void setError(java.lang.String error) {
        this.error = error;
    }

    public void setErrorDetails(java.lang.String errorDetails) {
        this.errorDetails = errorDetails;
    }

    @Override
    public String toString() {
        return "DtoQueryResult{" +
                "names=" + names +
                ", types=" + types +
                ", row=" + row +
                ", error=" + error +
                ", errorDetails=" + errorDetails +
                '}';
    }
}
