/*
 * Carries the criteria for searching work-to-institution records: an institution id, a publication
 * year range and three nullable Boolean flags, each with a plain getter and setter. Results are
 * ordered by the record id, highest first by default.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import pl.edu.sybeto.sedno.common.model.DataObject;

public class WorkInstitutionSearchFilter extends SearchFilter {

    private static final String ORDER_WORK_INST_ID = "workInstitution.idWorkInstitution";

    private static final long serialVersionUID = 1L;

    private Integer institutionId;
    /**
     * The two year bounds are separate nullable Integers, so either one can be null on its own.
     */
    private Integer publicationYearFrom;
    private Integer publicationYearTo;
    private Boolean confirmed;
    private Boolean complete;
    private Boolean frozen;

    /**
     * The descending id sort is set as soon as the filter is built, before any caller sets
     * criteria.
     */
    public WorkInstitutionSearchFilter() {
        addOrderBy(ORDER_WORK_INST_ID, false);
    }

    public Integer getInstitutionId() {
        return institutionId;
    }

    public Integer getPublicationYearFrom() {
        return publicationYearFrom;
    }

    public Integer getPublicationYearTo() {
        return publicationYearTo;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public Boolean getComplete() {
        return complete;
    }

    public Boolean getFrozen() {
        return frozen;
    }

    @Override
    public Class<? extends DataObject> getReqType() {
        // No DataObject type is tied to this filter, so the override returns null.
        return null;
    }

    public void setInstitutionId(Integer institutionId) {
        this.institutionId = institutionId;
    }

    public void setPublicationYearFrom(Integer publicationYearFrom) {
        this.publicationYearFrom = publicationYearFrom;
    }

    public void setPublicationYearTo(Integer publicationYearTo) {
        this.publicationYearTo = publicationYearTo;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public void setFrozen(Boolean frozen) {
        this.frozen = frozen;
    }

}
