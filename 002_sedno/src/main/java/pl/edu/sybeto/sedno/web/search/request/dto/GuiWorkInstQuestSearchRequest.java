/*
 * Holds the criteria and sort settings for a work search limited to institution questionnaire
 * publication lists, answered from SearchEngine.DB. The outer request owns one filter object,
 * which clearSearchFilter or setFilter replaces as a whole. It offers only PUBLICATION_DATE or
 * SCORE as sort fields and starts at publication date descending. The nested filter keeps nullable
 * criteria, where null means unset, and isEmpty combines them with the superclass check. The
 * publication lists can be read or written either as a whole list or as a single first entry.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.web.search.SearchEngine;

/**
 * Work GUI search request for institution questionnaire publication lists
 */
public class GuiWorkInstQuestSearchRequest extends GuiSearchRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Starts non-null so getFilter works before any setter; setFilter does not check for null, so
     * a null passed there is returned as is.
     */
    private GuiWorkInstQuestSearchFilter filter = new GuiWorkInstQuestSearchFilter();

    public GuiWorkInstQuestSearchRequest() {
        // Sets the initial sort to PUBLICATION_DATE descending, so for example a 2015 work is
        // listed before a 2013 one.
        setSortField(SortField.PUBLICATION_DATE);
        setSortAscending(false);
    }

    @Override
    public List<SortField> getAvailableSortFields() {
        // Builds a new list on each call, so a caller that edits the returned list changes nothing
        // seen by later calls; the order is PUBLICATION_DATE then SCORE.
        List<SortField> availableSortFields = new ArrayList<SortField>();
        Collections.addAll(availableSortFields, SortField.PUBLICATION_DATE, SortField.SCORE);
        return availableSortFields;
    }

    @Override
    public void clearSearchFilter() {
        // Swaps in a fresh filter instead of resetting fields, so any reference still held to the
        // old filter keeps its criteria.
        setFilter(new GuiWorkInstQuestSearchFilter());
    }

    @Override
    public GuiWorkInstQuestSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return SearchEngine.DB;
    }

    public void setFilter(GuiWorkInstQuestSearchFilter filter) {
        this.filter = filter;
    }

    public static class GuiWorkInstQuestSearchFilter extends GuiSearchFilter {
        private static final long serialVersionUID = 1L;

        /**
         * NOT_SET is a real value: a filter whose instQuestAcceptStatus is NOT_SET is not empty,
         * while null means no status criterion.
         */
        public static enum InstQuestAcceptStatus {ACCEPTED, REJECTED, NOT_SET}

        private Integer institutionId;
        private WorkType workType;
        private Boolean waitingForRevision;
        private InstQuestAcceptStatus instQuestAcceptStatus;
        /**
         * Begins as a mutable empty list. setPublicationLists keeps the caller's list by
         * reference, so later adds change that list. After setPublicationLists(null), both add
         * methods throw NullPointerException, while getPublicationList returns null.
         */
        private List<InstitutionQuest2013PublicationList> publicationLists = Lists.newArrayList();
        private String workTitle;
        private String authorLastName, authorFirstName;
        private Boolean complete;

        @Override
        public boolean isEmpty() {
            // complete is not checked, so a filter that sets only that still reports empty. Blank
            // strings count as empty, but whitespace does not.
            return super.isEmpty()
                    && institutionId == null
                    && workType == null
                    && waitingForRevision == null
                    && instQuestAcceptStatus == null
                    && CollectionUtils.isEmpty(publicationLists)
                    && StringUtils.isEmpty(workTitle)
                    && StringUtils.isEmpty(authorLastName)
                    && StringUtils.isEmpty(authorFirstName);
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this)

                    .add("institutionId", institutionId)
                    .add("workType", workType)
                    .add("waitingForRevision", waitingForRevision)
                    .add("instQuestAcceptStatus", instQuestAcceptStatus)
                    .add("publicationLists", publicationLists)
                    .add("workTitle", workTitle)
                    .add("authorLastName", authorLastName)
                    .toString();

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

        public List<InstitutionQuest2013PublicationList> getPublicationLists() {
            return publicationLists;
        }

        public String getWorkTitle() {
            return workTitle;
        }

        public String getAuthorLastName() {
            return authorLastName;
        }

        public InstQuestAcceptStatus getInstQuestAcceptStatus() {
            return instQuestAcceptStatus;
        }

        public String getAuthorFirstName() {
            return authorFirstName;
        }

        public Boolean getComplete() {
            return complete;
        }

        /**
         * Appends each argument in order, keeping duplicates and nulls; with no arguments nothing
         * changes.
         */
        public void addPublicationLists(InstitutionQuest2013PublicationList ... publicationLists) {
            for (InstitutionQuest2013PublicationList publicationList : publicationLists) {
                this.publicationLists.add(publicationList);
            }
        }

        /**
         * Leaves exactly one entry, so for example [A, B] becomes [C]. Passing null stores a
         * single null entry, so isEmpty turns false yet getPublicationList returns null.
         */
        public void setPublicationList(InstitutionQuest2013PublicationList publicationList) {
            publicationLists.clear();
            publicationLists.add(publicationList);
        }

        /**
         * Single-value view of the list: null when the list is null or empty, else the first
         * entry, so after addPublicationLists(A, B) it returns A.
         */
        public InstitutionQuest2013PublicationList getPublicationList() {
            if(CollectionUtils.isEmpty(publicationLists)) {
                return null;
            }
            return publicationLists.get(0);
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

        public void setPublicationLists(List<InstitutionQuest2013PublicationList> publicationLists) {
            this.publicationLists = publicationLists;
        }

        public void setWorkTitle(String workTitle) {
            this.workTitle = workTitle;
        }

        public void setAuthorLastName(String authorLastName) {
            this.authorLastName = authorLastName;
        }

        public void setInstQuestAcceptStatus(InstQuestAcceptStatus instQuestAcceptStatus) {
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
