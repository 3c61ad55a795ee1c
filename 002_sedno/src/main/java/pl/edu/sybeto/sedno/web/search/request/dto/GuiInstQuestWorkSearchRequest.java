/*
 * Holds the search form state for listing institution questionnaire works, which are always
 * searched in the database. The outer request fixes the default and allowed sort orders and owns
 * one nested filter, which can be swapped for a new one to reset the form. The nested filter
 * carries optional criteria, where null means the criterion is not applied, and reports whether
 * any of them was set. The converter reads both the filter and the sort settings of this request
 * to build the query filter.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.web.search.SearchEngine;

public class GuiInstQuestWorkSearchRequest extends GuiSearchRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Starts with every criterion unset except complete, so getFilter returns a usable object
     * until setFilter is given something else.
     */
    private GuiInstQuestWorkSearchFilter filter = new GuiInstQuestWorkSearchFilter();

    public GuiInstQuestWorkSearchRequest() {
        super();

        // Newest works come first by default; the converter turns this pair into a descending
        // publication-date order.
        this.setSortField(SortField.PUBLICATION_DATE);
        this.setSortAscending(false);
    }

    @Override
    public List<SortField> getAvailableSortFields() {
        // A new list is built on every call, so a caller may change the returned list without
        // affecting later calls.
        List<SortField> availableSortFields = new ArrayList<SortField>();
        Collections.addAll(availableSortFields, SortField.PUBLICATION_DATE, SortField.SCORE);
        return availableSortFields;
    }

    @Override
    public void clearSearchFilter() {
        // Replacing the object rather than nulling its fields resets every criterion at once,
        // including complete back to true.
        this.setFilter(new GuiInstQuestWorkSearchFilter());
    }

    @Override
    public GuiInstQuestWorkSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        // This request type is never routed to another engine, whatever the filter holds.
        return SearchEngine.DB;
    }

    public void setFilter(GuiInstQuestWorkSearchFilter filter) {
        this.filter = filter;
    }

    //
    // INNER CLASS: GuiInstQuestWorkSearchFilter
    //

    public static class GuiInstQuestWorkSearchFilter extends GuiSearchFilter {

        private static final long serialVersionUID = 1L;

        /**
         * Each criterion below is optional, and null leaves it out of the search.
         */
        private Integer institutionId;

        /**
         * Chooses how the accept flag is matched: ACCEPTED matches true, REJECTED matches false,
         * and NOT_SET matches works whose flag is unset. A null status in the field applies no
         * such criterion at all.
         */
        public enum INST_QUEST_ACCEPT_STATUS {
            ACCEPTED,
            REJECTED,
            NOT_SET;
        }

        private Integer publicationYearFrom;
        private Integer publicationYearTo;
        private WorkType workType;

        /**
         * Tri-state: null ignores the criterion, while true or false match only that value.
         */
        private Boolean workInstitutionConfirmed;
        private Boolean waitingForRevision;
        private INST_QUEST_ACCEPT_STATUS instQuestAcceptStatus;

        private InstitutionQuest2013PublicationList publicationList;
        private String workTitle;
        private String authorLastName;
        private String authorFirstName;
        /**
         * Defaults to true and is passed on by the converter, but isEmpty does not look at it, so
         * a filter whose only setting is this still counts as empty.
         */
        private Boolean complete = true;

        @Override
        public boolean isEmpty() {
            // Strings count as unset when null or "", but a title of " " makes the filter
            // non-empty. Every other criterion must be null, and the inherited criteria must be
            // empty as well.
            return super.isEmpty()
                    && this.institutionId == null
                    && this.publicationYearFrom == null
                    && this.publicationYearTo == null
                    && this.workType == null
                    && this.workInstitutionConfirmed == null
                    && this.waitingForRevision == null
                    && this.instQuestAcceptStatus == null
                    && this.publicationList == null
                    && StringUtils.isEmpty(this.workTitle)
                    && StringUtils.isEmpty(this.authorLastName)
                    && StringUtils.isEmpty(this.authorFirstName);
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this)
                    .add("institutionId", institutionId)
                    .add("publicationYearFrom", publicationYearFrom)
                    .add("publicationYearTo", publicationYearTo)
                    .add("workType", workType)
                    .add("workInstitutionConfirmed", workInstitutionConfirmed)
                    .add("waitingForRevision", waitingForRevision)
                    .add("instQuestAcceptStatus", instQuestAcceptStatus)
                    .add("publicationList", publicationList)
                    .add("workTitle", workTitle)
                    .add("authorLastName", authorLastName)
                    .toString();
        }

        //
        // GETTERS & SETTERS
        //

        public Integer getInstitutionId() {
            return institutionId;
        }

        public Integer getPublicationYearFrom() {
            return publicationYearFrom;
        }

        public Integer getPublicationYearTo() {
            return publicationYearTo;
        }

        public WorkType getWorkType() {
            return workType;
        }

        public Boolean getWorkInstitutionConfirmed() {
            return workInstitutionConfirmed;
        }

        public Boolean getWaitingForRevision() {
            return waitingForRevision;
        }

        public InstitutionQuest2013PublicationList getPublicationList() {
            return publicationList;
        }

        public String getWorkTitle() {
            return workTitle;
        }

        public String getAuthorLastName() {
            return authorLastName;
        }

        public INST_QUEST_ACCEPT_STATUS getInstQuestAcceptStatus() {
            return instQuestAcceptStatus;
        }


        public String getAuthorFirstName() {
            return authorFirstName;
        }

        public Boolean getComplete() {
            return complete;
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

        public void setWorkType(WorkType workType) {
            this.workType = workType;
        }

        public void setWorkInstitutionConfirmed(Boolean workInstitutionConfirmed) {
            this.workInstitutionConfirmed = workInstitutionConfirmed;
        }

        public void setWaitingForRevision(Boolean waitingForRevision) {
            this.waitingForRevision = waitingForRevision;
        }

        public void setPublicationList(InstitutionQuest2013PublicationList publicationList) {
            this.publicationList = publicationList;
        }

        public void setWorkTitle(String workTitle) {
            this.workTitle = workTitle;
        }

        public void setAuthorLastName(String authorLastName) {
            this.authorLastName = authorLastName;
        }

        public void setInstQuestAcceptStatus(INST_QUEST_ACCEPT_STATUS instQuestAcceptStatus) {
            this.instQuestAcceptStatus = instQuestAcceptStatus;
        }

        public void setAuthorFirstName(String authorFirstName) {
            this.authorFirstName = authorFirstName;
        }

        public void setComplete(Boolean complete) {
            this.complete = complete;
        }
    }
}
