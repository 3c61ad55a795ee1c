/*
 * Holds a name and docId that SolrJ binds from the matching index fields through the @Field
 * setters, and exposes them read-only.
 */
package pl.edu.sybeto.sedno.service.contribution;

import org.apache.solr.client.solrj.beans.Field;

public class ContributionSearchItem {
    private String name;
    private String docId;

    public String getName() {
        return name;
    }

    public String getDocId() {
        return docId;
    }

    @Field("name")
    public void setName(String name) {
        this.name = name;
    }

    @Field("docId")
    public void setDocId(String docId) {
        this.docId = docId;
    }
}
