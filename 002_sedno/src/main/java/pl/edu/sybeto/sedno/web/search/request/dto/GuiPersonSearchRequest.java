/*
 * Holds the form state of a person search, sent to Solr: a PBN id or a list of them, first, last
 * or full name, and the affiliated institution. The offered sort fields depend on the current
 * filter: a per-affiliation publication count is offered only when the affiliation value is
 * numeric. The sort list should therefore be read after the filter is filled in.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.web.search.SearchEngine;

public class GuiPersonSearchRequest extends GuiSearchRequest {

    private static final long serialVersionUID = 1L;

    public static class GUIPersonSearchFilter extends GuiSearchFilter {

        private static final long serialVersionUID = 1L;

        private String pbnId;
        private String firstName;
        private String lastName;
        private String fullName;
        private String affiliationInstitution;
        /**
         * Counts as unset in isEmpty when it is null or an empty list, through
         * CollectionUtils.isEmpty.
         */
        private List<String> pbnIds;

        // -------------------- LOGIC --------------------

        @Override
        public boolean isEmpty() {
            // Every field of this filter takes part, so any non-empty name, id or affiliation
            // string, or a non-empty id list, makes the filter non-empty.
            return super.isEmpty()
                    && StringUtils.isEmpty(pbnId)
                    && StringUtils.isEmpty(firstName)
                    && StringUtils.isEmpty(lastName)
                    && StringUtils.isEmpty(fullName)
                    && StringUtils.isEmpty(affiliationInstitution)
                    && CollectionUtils.isEmpty(pbnIds);
        }

        @Override
        public String toString() {
            // Only pbnId, firstName and lastName are printed; fullName, the affiliation and the id
            // list are left out.
            return super.toString() + String.format("{pbnId=%s,firstName=%s,lastName=%s}", pbnId, firstName, lastName);
        }

        // -------------------- GETTERS --------------------

        public String getPbnId() {
            return pbnId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getFullName() {
            return fullName;
        }

        public String getAffiliationInstitution() {
            return affiliationInstitution;
        }

        public List<String> getPbnIds() {
            return pbnIds;
        }

        // -------------------- SETTERS --------------------

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setPbnId(String pbnId) {
            this.pbnId = pbnId;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setAffiliationInstitution(String affiliationInstitution) {
            this.affiliationInstitution = affiliationInstitution;
        }

        public void setPbnIds(List<String> pbnIds) {
            this.pbnIds = pbnIds;
        }

    }

    private GUIPersonSearchFilter filter;

    {
        filter = new GUIPersonSearchFilter();
    }

    // -------------------- LOGIC --------------------

    @Override
    public List<SortField> getAvailableSortFields() {
        List<SortField> availableSortFields = new ArrayList<>();
        availableSortFields.add(SortField.RELEVANCE);
        availableSortFields.add(SortField.LAST_NAME);

        // isNumeric checks that each character is a digit and returns false for null: "123" adds
        // the affiliation-publication sort, while "abc" or "12a" does not.
        if(StringUtils.isNumeric(filter.getAffiliationInstitution())){
            availableSortFields.add(SortField.NUMBER_OF_AFFILIATION_PUBLICATIONS);
        }

        // Appended last, so the list reads relevance, last name, the optional affiliation count,
        // then all publications.
        availableSortFields.add(SortField.NUMBER_OF_ALL_PUBLICATIONS);

        return availableSortFields;
    }

    @Override
    public void clearSearchFilter() {
        // The new filter has a null affiliation, so the affiliation sort option disappears after
        // clearing.
        setFilter(new GUIPersonSearchFilter());
    }

    // -------------------- GETTERS --------------------

    @Override
    public GUIPersonSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return SearchEngine.SOLR;
    }

    // -------------------- SETTERS --------------------

    public void setFilter(GUIPersonSearchFilter filter) {
        this.filter = filter;
    }

}
