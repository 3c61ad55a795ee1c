// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.query.format): the fields a search returns.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.format;

import java.io.Serializable;

public class ResultsFormat implements Serializable {
    private static final long serialVersionUID = 1L;

    private final FieldRequest[] fields;

    public ResultsFormat(FieldRequest... fields) {
        this.fields = fields;
    }

    public FieldRequest[] getFields() {
        return fields;
    }
}
