package pl.edu.sybeto.sedno.web.search.result.dto;

/**
 * Base of every row of a GUI search result. The Solr/index converters fill docId, id (the part of
 * docId after the last '#') and score; the database converters set only what they know (id).
 */
public class GuiSearchResultRecord {

    private String docId;

    private String id;

    private float score;

    public String getDocId() {
        return docId;
    }

    public String getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
