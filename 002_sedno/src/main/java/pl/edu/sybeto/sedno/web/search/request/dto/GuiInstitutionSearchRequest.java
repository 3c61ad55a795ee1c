/*
 * Carries the form state of an institution search, sent to Solr: PBN id, name, city, parent unit
 * PBN id and a top-level flag. Results can be sorted by relevance, name or level. The filter is
 * created in an instance initializer and replaced as a whole when cleared.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.web.search.SearchEngine;

public class GuiInstitutionSearchRequest extends GuiSearchRequest {

    private static final long serialVersionUID = 1L;

    public static class GUIInstitutionSearchFilter extends GuiSearchFilter {

        private static final long serialVersionUID = 1L;

        private String pbnId;
        private String name;
        private String addressCity;
        private String parentUnitPbnId;
        /**
         * Tri-state: null counts as unset in isEmpty, while either true or false makes the filter
         * non-empty.
         */
        private Boolean topLevel;

        // -------------------- LOGIC --------------------

        @Override
        public boolean isEmpty() {
            // StringUtils.isEmpty treats both null and "" as unset, but a string of spaces counts
            // as a value, so " " in name makes the filter non-empty.
            return super.isEmpty()
                    && StringUtils.isEmpty(pbnId)
                    && StringUtils.isEmpty(name)
                    && StringUtils.isEmpty(addressCity)
                    && StringUtils.isEmpty(parentUnitPbnId)
                    && topLevel == null;
        }

        @Override
        public String toString() {
            // topLevel is not printed, and the base text and this part are joined directly with no
            // separator.
            return super.toString() + String.format("pbnId=%s, name=%s, addressCity=%s, parentUnit=%s", pbnId, name, addressCity, parentUnitPbnId);
        }

        // -------------------- GETTERS --------------------

        public String getPbnId() {
            return pbnId;
        }

        public String getName() {
            return name;
        }

        public String getAddressCity() {
            return addressCity;
        }

        public String getParentUnitPbnId() {
            return parentUnitPbnId;
        }

        public Boolean getTopLevel() {
            return topLevel;
        }

        // -------------------- SETTERS --------------------

        public void setPbnId(String pbnId) {
            this.pbnId = pbnId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAddressCity(String addressCity) {
            this.addressCity = addressCity;
        }

        public void setParentUnitPbnId(String parentUnitPbnId) {
            this.parentUnitPbnId = parentUnitPbnId;
        }

        public void setTopLevel(Boolean topLevel) {
            this.topLevel = topLevel;
        }
    }

    private GUIInstitutionSearchFilter filter;

    {
        filter = new GUIInstitutionSearchFilter();
    }

    // -------------------- GETTERS --------------------

    @Override
    public GUIInstitutionSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return SearchEngine.SOLR;
    }

    @Override
    public List<SortField> getAvailableSortFields() {
        // A fresh list is built on each call, in the order relevance, name, level, which is the
        // order callers receive.
        List<SortField> availableSortFields = new ArrayList<>();
        Collections.addAll(availableSortFields, SortField.RELEVANCE, SortField.NAME, SortField.LEVEL);
        return availableSortFields;
    }

    // -------------------- SETTERS --------------------

    @Override
    public void clearSearchFilter() {
        // Resets every field, including the inherited global key; clearAdvancedSearchFilter in the
        // base request restores that key afterwards.
        setFilter(new GUIInstitutionSearchFilter());
    }

    public void setFilter(GUIInstitutionSearchFilter filter) {
        this.filter = filter;
    }

}
