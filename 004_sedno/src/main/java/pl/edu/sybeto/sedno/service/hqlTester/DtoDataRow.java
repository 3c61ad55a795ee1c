package pl.edu.sybeto.sedno.service.hqlTester;

import java.util.List;

/**
 * One row of the result of a user query: the column values as text.
 * @see DtoQueryResult
 */
public class DtoDataRow {

    private List<String> data;

    public DtoDataRow(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DtoDataRow" + data;
    }
}
