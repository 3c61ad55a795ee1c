package pl.edu.sybeto.sedno.service.contribution;

import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.beans.Field;

/**
 * Solr result bean for a work. Entries in extIds and parentExtIds have the form "type<TAB>value".
 */
public class WorkSearchItem {

    private String docId;
    private String title;
    private String year;
    private String parentType;
    private List<String> parentTitles;
    private List<String> parentExtIds;
    private List<String> contributorNames;
    private List<String> extIds;

    public String getDocId() {
        return docId;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public List<String> getContributorNames() {
        return contributorNames;
    }

    public List<String> getParentTitles() {
        return parentTitles;
    }
    
    public List<String> getParentExtIds() {
        return parentExtIds;
    }
    
    public List<String> getExtIds() {
        return extIds;
    }
    
    public String getParentType() {
        return parentType;
    }

    /**
     * Returns null for null, empty or non-numeric years: "2011" gives 2011, while "2011a" gives
     * null. The isEmpty check is needed because isNumeric accepts an empty string.
     */
    public Integer getYearAsInteger() {
        if (!StringUtils.isEmpty(year) && StringUtils.isNumeric(year)) {
            return Integer.parseInt(year);
        }
        
        return null;
    }

    /**
     * Returns title of the parent work as a journal title
     * 
     * @return not null if parentType is journal and parentTitles is not empty 
     */
    public String getJournalTitle() {
        return getParentTitle("journal");
    }
    
    /**
     * Returns title of the parent work as a book
     * 
     * @return not null if parentType is book and parentTitles is not empty 
     */
    public String getParentBookTitle() {
        return getParentTitle("book");
    }
    
    /**
     * Returns issn of the parent work
     * 
     * @return not null if parentExtIds contains at least one 'issn'
     */
    public String getIssn() {
        return getParentExtId("issn");
    }

    /**
     * Returns isbn of the parent work
     * 
     * @return not null if parentExtIds contains at least one 'isbn'
     */
    public String getIsbn() {
        return getParentExtId("isbn");
    }
    
    /**
     * Returns pbnWorkId of work
     * 
     * @return not null if extId contains 'pbnWorkId'
     */
    public Integer getPbnWorkId() {
        String pbnId = getExtId("pbnWorkId");
        
        // Throws NumberFormatException if the value after the tab is not an integer.
        return pbnId == null ? null : Integer.parseInt(pbnId);
    }

    //TODO handle many parents
    private String getParentTitle(String parentType) {
        Preconditions.checkNotNull(parentType);
        
        // Only the first parent title is used, and only when parentType matches exactly.
        if (parentType.equals(getParentType()) && !CollectionUtils.isEmpty(getParentTitles())) {
            return getParentTitles().get(0);
        }
        
        return null;
    }
    
    //TODO handle many parents
    private String getParentExtId(String parentExtIdType) {
        return getId(parentExtIdType, getParentExtIds());
    }
    
    private String getExtId(String extIdType) {
        return getId(extIdType, getExtIds());
    }

    private String getId(String extIdType, List<String> ids) {
        Preconditions.checkNotNull(extIdType);
        
        // Returns null for a null or empty list.
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        
        for (String parentExtId : ids) {
            // The first matching entry wins. "issn\t1234-5678" yields "1234-5678", and any text
            // after a second tab is dropped.
            if (parentExtId.startsWith(extIdType + "\t")) {
                return parentExtId.split("\t")[1];
            }
        }
        return null;
    }
    
    @Field("id")
    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * Only the first title is kept; an empty list makes get(0) throw.
     */
    @Field("title")
    public void setTitles(List<String> titles) {
        // There should be only one title
        this.title = titles.get(0);
    }

    @Field("year")
    public void setYear(String year) {
        this.year = year;
    }

    @Field("author")
    public void setContributorNames(List<String> contributorNames) {
        this.contributorNames = contributorNames;
    }
    
    @Field("parentType")
    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    @Field("parentTitle")
    public void setParentTitles(List<String> parentTitles) {
        this.parentTitles = parentTitles;
    }
    
    @Field("parentExtId")
    public void setParentExtIds(List<String> parentExtIds) {
        this.parentExtIds = parentExtIds;
    }

    @Field("extId")
    public void setExtIds(List<String> extIds) {
        this.extIds = extIds;
    }

}
