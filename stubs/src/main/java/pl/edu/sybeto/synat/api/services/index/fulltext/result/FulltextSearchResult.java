// Stand-in for the SYNAT index API (pl.edu.sybeto.synat.api.services.index.fulltext.result): one hit: the id of the element (= store
// record id), its score relative to the best hit (1.0) and the requested fields.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.io.Serializable;
import java.util.List;

public class FulltextSearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String docId;
    private final float score;
    private final List<ResultField> fields;

    public FulltextSearchResult(String docId, float score, List<ResultField> fields) {
        this.docId = docId;
        this.score = score;
        this.fields = fields;
    }

    public String getDocId() {
        return docId;
    }

    public float getScore() {
        return score;
    }

    public List<ResultField> getFields() {
        return fields;
    }
}
