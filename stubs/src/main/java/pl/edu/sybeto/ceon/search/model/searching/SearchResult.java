// Stand-in for the maker's search library (pl.edu.sybeto.ceon.search, formerly yadda.service.search): one hit: document id, score
// (relative to the best hit of the search, which scores 1.0) and stored fields.
package pl.edu.sybeto.ceon.search.model.searching;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String docId;
    private final float score;
    private final List<ResultField> fields;

    public SearchResult(String docId, float score, List<ResultField> fields) {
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

    @Override
    public String toString() {
        return docId + " (" + score + ") " + fields;
    }
}
