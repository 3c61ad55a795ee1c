// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.result): the stored values of one field of a hit.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.io.Serializable;

public class ResultField implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String[] values;

    public ResultField(String name, String[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }
}
