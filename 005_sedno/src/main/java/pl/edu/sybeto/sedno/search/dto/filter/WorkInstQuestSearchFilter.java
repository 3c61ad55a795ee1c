/*
 * Holds the criteria and sort order for searching work records tied to an institution
 * questionnaire: an institution id, a work type, several nullable Boolean flags, title and
 * author-name text, and a list of publication lists. Ordering starts as the id ascending;
 * addOrderByPublicationDate and addOrderByMinScore put their own key ahead of that id so it stays
 * the last key. The publication lists can be replaced wholesale, reset to one entry, or appended
 * to, and all three paths work on the same mutable list.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import com.google.common.collect.Lists;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;

public class WorkInstQuestSearchFilter extends SearchFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Public sort keys a caller may pick; each is a dotted property path string handed to
     * addOrderBy.
     */
    public static final String ORDER_PUBLICATION_DATE = "work.publicationDate";
    public static final String ORDER_MIN_SCORE = "workInstQuest.institutionQuest2013MinScore";

    /**
     * Default sort key, kept last as a tiebreak; it equals the literal in the constructor, so
     * removeOrderBy can find the constructor's entry.
     */
    private static final String ORDER_WORK_INST_QUEST_ID = "workInstQuest.idWorkInstQuest";

    private Integer institutionId;
    private WorkType workType;
    private Boolean waitingForRevision;
    private Boolean acceptedForInstQuest;
    /**
     * Primitive, so it starts false, unlike the nullable acceptedForInstQuest that holds the value
     * itself.
     */
    private boolean searchByAcceptedForInstQuest;

    /**
     * Starts empty rather than null, so the add and set-one methods work on a new filter at once.
     */
    private List<InstitutionQuest2013PublicationList> publicationLists = Lists.newArrayList();
    private String workTitle;
    private String authorLastName;
    private String authorFirstName;

    private Boolean complete;

    private Boolean workWithAuthor;

    public WorkInstQuestSearchFilter() {
        addOrderBy("workInstQuest.idWorkInstQuest", true);
    }

    public Integer getInstitutionId() {
        return institutionId;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public Boolean getWaitingForRevision() {
        return waitingForRevision;
    }

    public Boolean getAcceptedForInstQuest() {
        return acceptedForInstQuest;
    }

    public boolean isSearchByAcceptedForInstQuest() {
        return searchByAcceptedForInstQuest;
    }

    public List<InstitutionQuest2013PublicationList> getPublicationLists() {
        return publicationLists;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public String getAuthorLastName() {
        return authorLastName;
    }

    public String getAuthorFirstName() {
        return authorFirstName;
    }

    public Boolean getComplete() {
        return complete;
    }

    public Boolean getWorkWithAuthor() {
        return workWithAuthor;
    }

    /**
     * Takes the id key out and adds it back after the date key; for example, calling with false
     * gives date descending, then id ascending.
     */
    public void addOrderByPublicationDate(boolean asc) {
        removeOrderBy(ORDER_WORK_INST_QUEST_ID);
        addOrderBy(ORDER_PUBLICATION_DATE, asc);
        addOrderBy(ORDER_WORK_INST_QUEST_ID, true);
    }

    /**
     * Same pattern as the date ordering, with the minimum score key placed before the id.
     */
    public void addOrderByMinScore(boolean asc) {
        removeOrderBy(ORDER_WORK_INST_QUEST_ID);
        addOrderBy(ORDER_MIN_SCORE, asc);
        addOrderBy(ORDER_WORK_INST_QUEST_ID, true);
    }

    @Override
    public Class<? extends DataObject> getReqType() {
        return null;
    }

    /**
     * Empties the shared list and stores exactly one entry; unlike addPublicationLists, a null
     * argument is stored as that entry.
     */
    public void setPublicationList(InstitutionQuest2013PublicationList publicationList) {
        this.publicationLists.clear();
        this.publicationLists.add(publicationList);
    }

    /**
     * Appends in order, keeping duplicates. A null (the CSV's "all lists") adds nothing. Calling with no arguments
     * changes nothing.
     */
    public void addPublicationLists(InstitutionQuest2013PublicationList... publicationLists) {
        for (InstitutionQuest2013PublicationList publicationList : publicationLists) {
            if (publicationList != null) {
                this.publicationLists.add(publicationList);
            }
        }
    }

    public void setInstitutionId(Integer institutionId) {
        this.institutionId = institutionId;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public void setWaitingForRevision(Boolean waitingForRevision) {
        this.waitingForRevision = waitingForRevision;
    }

    public void setAcceptedForInstQuest(Boolean acceptedForInstQuest) {
        this.acceptedForInstQuest = acceptedForInstQuest;
    }

    public void setSearchByAcceptedForInstQuest(boolean searchByAcceptedForInstQuest) {
        this.searchByAcceptedForInstQuest = searchByAcceptedForInstQuest;
    }

    /**
     * Keeps the caller's list by reference, so later add and set-one calls change that same list.
     */
    public void setPublicationLists(List<InstitutionQuest2013PublicationList> publicationLists) {
        this.publicationLists = publicationLists;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public void setAuthorLastName(String authorLastName) {
        this.authorLastName = authorLastName;
    }

    public void setAuthorFirstName(String authorFirstName) {
        this.authorFirstName = authorFirstName;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public void setWorkWithAuthor(Boolean workWithAuthor) {
        this.workWithAuthor = workWithAuthor;
    }

}
