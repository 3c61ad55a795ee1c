/*
 * Holds the form state for a contribution search: a filter with a person id, three tri-state flags
 * and a candidate switch, plus request settings that send the search to Solr and offer publication
 * date as the only sort. The request creates its filter in an instance initializer, so getFilter
 * returns an object from construction on. Clearing swaps in a fresh filter rather than resetting
 * its fields one by one.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.sedno.web.search.SearchEngine;

public class GuiContributionSearchRequest extends GuiSearchRequest {

    private static final long serialVersionUID = 1L;

    public static class GuiContributionSearchFilter extends GuiSearchFilter {

        private static final long serialVersionUID = 1L;

        /**
         * Beyond the inherited global key and extra fields, only this id decides whether the
         * filter counts as empty.
         */
        private Integer idPerson;

        private Boolean confirmed;

        private Boolean workChangeInProgress;

        private Boolean workComplete;

        /**
         * Primitive, so it defaults to false and cannot be unset, unlike the Boolean fields above,
         * which may be null.
         */
        private boolean candidate;

        // -------------------- LOGIC --------------------

        @Override
        public boolean isEmpty() {
            // confirmed, workChangeInProgress, workComplete and candidate take no part here, so a
            // filter with only those set still reports empty.
            return super.isEmpty()
                    && idPerson == null;
        }

        @Override
        public String toString() {
            // Appends only idPerson and confirmed to the base text; a null confirmed prints as
            // false, because %b formats null that way.
            return super.toString()
                    + String.format("{idPerson=%s,confirmed=%b}",
                                            idPerson, confirmed);
        }

        // -------------------- GETTERS --------------------

        public Integer getIdPerson() {
            return idPerson;
        }

        public Boolean isConfirmed() {
            return confirmed;
        }

        public boolean isCandidate() {
            return candidate;
        }

        public void setCandidate(boolean candidate) {
            this.candidate = candidate;
        }

        public Boolean isWorkChangeInProgress() {
            return workChangeInProgress;
        }

        public Boolean isWorkComplete() {
            return workComplete;
        }

        // -------------------- SETTERS --------------------

        public void setIdPerson(Integer idPerson) {
            this.idPerson = idPerson;
        }

        public void setConfirmed(Boolean confirmed) {
            this.confirmed = confirmed;
        }

        public void setWorkChangeInProgress(Boolean workChangeInProgress) {
            this.workChangeInProgress = workChangeInProgress;
        }

        public void setWorkComplete(Boolean workComplete) {
            this.workComplete = workComplete;
        }
    }

    private GuiContributionSearchFilter filter;

    {
        filter = new GuiContributionSearchFilter();
    }

    // -------------------- LOGIC --------------------

    @Override
    public List<SortField> getAvailableSortFields() {
        // A new list is built on each call, so callers may change it without affecting the
        // request.
        List<SortField> availableSortFields = new ArrayList<>();
        Collections.addAll(availableSortFields, SortField.PUBLICATION_DATE);
        return availableSortFields;
    }

    @Override
    public void clearSearchFilter() {
        // Replaces the whole filter, so inherited fields such as the global key and the extra
        // fields are reset too.
        setFilter(new GuiContributionSearchFilter());
    }

    // -------------------- GETTERS --------------------

    @Override
    public GuiContributionSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return SearchEngine.SOLR;
    }

    // -------------------- SETTERS --------------------

    public void setFilter(GuiContributionSearchFilter filter) {
        this.filter = filter;
    }

}
