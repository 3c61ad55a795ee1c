/*
 * Carries one query-form submission: HQL text, an optional row limit kept as a string, and a flag
 * for showing collection-typed properties. The defaults, empty strings and false, mean no limit
 * and collections hidden.
 */
package pl.edu.sybeto.sedno.service.hqlTester;

/**
 * bean declaration for user query from website
 * @see HqlTesterController
 */
public class DtoHqlQuery {

    private String text = "";
    private String limit = "";
    private Boolean showCollections = false;

    public String getText() {
        return text;
    }

    public String getLimit() {
        return limit;
    }

    public Boolean getShowCollections() {
        return showCollections;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setShowCollections(Boolean showCollections) {
        this.showCollections = showCollections;
    }
}
