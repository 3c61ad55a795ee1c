/*
 * Holds the criteria for searching chapter book work institution questionnaires: an institution id
 * and a default ascending order on the book's work id, which the constructor sets. getReqType
 * returns null rather than a model class.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * SearchFilter implementation for chapter book work institution questionnaire searching.
 */
public class ChapterBookWorkInstQuestSearchFilter extends SearchFilter {
    
    private static final long serialVersionUID = 1L;
    
    private static final String ORDER_WORK_ID = "book.idWork";

    /**
     * id of institution
     */
    private Integer institutionId;
    
    
    /**
     * Each new instance starts with an ascending order on book.idWork, so callers need not set
     * one.
     */
    public ChapterBookWorkInstQuestSearchFilter() {
        addOrderBy(ORDER_WORK_ID, true);
    }

        
    @Override
    public Class<? extends DataObject> getReqType() {
        return null;
    }    
    
    public Integer getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(Integer institutionId) {
        this.institutionId = institutionId;
    }
}
