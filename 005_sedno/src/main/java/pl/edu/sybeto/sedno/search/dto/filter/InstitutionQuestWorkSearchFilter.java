/*
 * Search criteria for the works attached to an institution in the 2013 institution questionnaire:
 * an institution, a publication year range, author and title text, work type, publication list and
 * several yes/no state flags. Ordering reuses the base filter's ordered map through two named
 * field keys. getReqType names no entity class, and isEmpty is inherited, so it reports empty
 * whenever the global term is empty, whatever criteria here are set.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;

/**
 * Criteria for the works affiliated to an institution in the institution questionnaire 2013
 * (records: WorkInstitution). Null criteria are not used; acceptedForInstQuest is used only when
 * searchByAcceptedForInstQuest is set (then null means "not decided yet").
 */
public class InstitutionQuestWorkSearchFilter extends SearchFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Field keys passed to addOrderBy; the base map is keyed by field, so adding the same key
     * again changes its direction but keeps its first position among the orders.
     */
    public static final String ORDER_PUBLICATION_DATE = "workPublicationDate";
    public static final String ORDER_MIN_SCORE = "workMinScore";

    /**
     * A null id is not used as a criterion, so a search without it is not limited to one
     * institution.
     */
    private Integer institutionId;
    /**
     * Year bounds are independent; setting only publicationYearFrom, e.g. 2010, leaves the upper
     * end open.
     */
    private Integer publicationYearFrom;
    private Integer publicationYearTo;
    private String authorLastName;
    private String authorFirstName;
    private InstitutionQuest2013PublicationList publicationList;
    /**
     * The three Boolean flags below each give three choices: true, false, or null for no criterion
     * on that flag.
     */
    private Boolean waitingForRevision;
    private Boolean workInstitutionConfirmed;
    private String workTitle;
    private WorkType workType;
    private Boolean complete;
    /**
     * A primitive, so it starts false and acceptedForInstQuest is ignored until this is set to
     * true.
     */
    private boolean searchByAcceptedForInstQuest;
    private Boolean acceptedForInstQuest;

    /**
     * Returns null, so this filter names no entity class for callers that read getReqType.
     */
    @Override
    public Class<? extends DataObject> getReqType() {
        return null;
    }

    /**
     * Passing false lists the newest works first; where it sorts among other orders depends on
     * when it was first added.
     */
    public void addOrderByPublicationDate(boolean asc) {
        addOrderBy(ORDER_PUBLICATION_DATE, asc);
    }

    /**
     * Passing false puts the highest minimum scores first; adding it after the publication date
     * makes it only a tie-breaker between works of equal date.
     */
    public void addOrderByMinScore(boolean asc) {
        addOrderBy(ORDER_MIN_SCORE, asc);
    }

    public Integer getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(Integer institutionId) {
        this.institutionId = institutionId;
    }

    public Integer getPublicationYearFrom() {
        return publicationYearFrom;
    }

    public void setPublicationYearFrom(Integer publicationYearFrom) {
        this.publicationYearFrom = publicationYearFrom;
    }

    public Integer getPublicationYearTo() {
        return publicationYearTo;
    }

    public void setPublicationYearTo(Integer publicationYearTo) {
        this.publicationYearTo = publicationYearTo;
    }

    public String getAuthorLastName() {
        return authorLastName;
    }

    public void setAuthorLastName(String authorLastName) {
        this.authorLastName = authorLastName;
    }

    public String getAuthorFirstName() {
        return authorFirstName;
    }

    public void setAuthorFirstName(String authorFirstName) {
        this.authorFirstName = authorFirstName;
    }

    public InstitutionQuest2013PublicationList getPublicationList() {
        return publicationList;
    }

    public void setPublicationList(InstitutionQuest2013PublicationList publicationList) {
        this.publicationList = publicationList;
    }

    public Boolean getWaitingForRevision() {
        return waitingForRevision;
    }

    public void setWaitingForRevision(Boolean waitingForRevision) {
        this.waitingForRevision = waitingForRevision;
    }

    public Boolean getWorkInstitutionConfirmed() {
        return workInstitutionConfirmed;
    }

    public void setWorkInstitutionConfirmed(Boolean workInstitutionConfirmed) {
        this.workInstitutionConfirmed = workInstitutionConfirmed;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public boolean isSearchByAcceptedForInstQuest() {
        return searchByAcceptedForInstQuest;
    }

    public void setSearchByAcceptedForInstQuest(boolean searchByAcceptedForInstQuest) {
        this.searchByAcceptedForInstQuest = searchByAcceptedForInstQuest;
    }

    public Boolean getAcceptedForInstQuest() {
        return acceptedForInstQuest;
    }

    public void setAcceptedForInstQuest(Boolean acceptedForInstQuest) {
        this.acceptedForInstQuest = acceptedForInstQuest;
    }
}
