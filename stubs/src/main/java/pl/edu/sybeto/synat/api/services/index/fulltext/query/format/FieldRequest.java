// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.query.format): a stored field to return with each hit.
package pl.edu.sybeto.synat.api.services.index.fulltext.query.format;

import java.io.Serializable;

public class FieldRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String field;
    private final boolean highlight;

    public FieldRequest(String field) {
        this(field, false);
    }

    /** highlight: whether matches in the field are to be marked (this index does no highlighting). */
    public FieldRequest(String field, boolean highlight) {
        this.field = field;
        this.highlight = highlight;
    }

    public String getField() {
        return field;
    }

    public boolean isHighlight() {
        return highlight;
    }
}
