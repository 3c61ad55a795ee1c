/*
 * Search request for the institution works report, always run against the database and sortable
 * only by score. Its nested filter carries the report criteria: institution, quest unit type id,
 * publication year range, best-works limit, institution level, work types, and languages to
 * include or exclude. The two flags countEnabled and fullInitialization let a caller such as the
 * CSV export ask for an uncounted, fully initialized result.
 */
package pl.edu.sybeto.sedno.web.institution.report;

import com.google.common.collect.Lists;

import java.util.List;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.web.search.SearchEngine;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class GuiInstWorksReportSearchRequest extends GuiSearchRequest {
    private static final long serialVersionUID = 1L;

    /**
     * clearSearchFilter replaces this instance rather than emptying it, so anyone still holding
     * the old filter keeps its values.
     */
    private GuiWorkInstQuestSearchFilter filter = new GuiWorkInstQuestSearchFilter();

    /**
     * Defaults are counting on and no full initialization; the CSV export sets the opposite of
     * both.
     */
    private boolean countEnabled = true;

    private boolean fullInitialization = false;

    /**
     * Score is the only sort field offered, so the default sort is set here to match
     * getAvailableSortFields.
     */
    public GuiInstWorksReportSearchRequest() {
        setSortField(SortField.SCORE);
    }

    @Override
    public GuiWorkInstQuestSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return SearchEngine.DB;
    }

    @Override
    public List<SortField> getAvailableSortFields() {
        // A new list on every call, so a caller changing it does not affect later calls.
        return Lists.newArrayList(SortField.SCORE);
    }

    @Override
    public void clearSearchFilter() {
        // Resets all criteria by swapping in a new filter with its defaults: empty lists,
        // institutionId 0 and every Integer criterion null.
        filter = new GuiWorkInstQuestSearchFilter();
    };

    public boolean isCountEnabled() {
        return countEnabled;
    }

    public boolean isFullInitialization() {
        return fullInitialization;
    }

    public void setCountEnabled(boolean countEnabled) {
        this.countEnabled = countEnabled;
    }

    public void setFullInitialization(boolean fullInitialization) {
        this.fullInitialization = fullInitialization;
    }

    /** GuiSearchFilter for searching works from the perspective of instition's quest hierarchy. */
    public static class GuiWorkInstQuestSearchFilter extends GuiSearchFilter {
        private static final long serialVersionUID = 1L;

        /**
         * Primitive, so it is 0 until set; the report controller overwrites it with the path value
         * on each request.
         */
        private int institutionId;

        /**
         * Null until set; the report controller copies it from the loaded institution.
         */
        private Integer institutionOrAncestorWithQuestUnitTypeId;

        /**
         * Both year bounds are nullable; the controller's default request fills them with the two
         * years before the current one.
         */
        private Integer publicationYearFrom;

        private Integer publicationYearTo;

        private Integer institutionBestWorksLimit;

        private InstLevel instLevel;

        /**
         * Lists start empty rather than null, so a fresh filter can be iterated without a null
         * check; the setters store whatever list they are given.
         */
        private List<FineWorkType> fineWorkTypes = Lists.newArrayList();

        private List<Language> includeLanguages = Lists.newArrayList();

        private List<Language> excludeLanguages = Lists.newArrayList();

        public int getInstitutionId() {
            return institutionId;
        }

        public Integer getPublicationYearFrom() {
            return publicationYearFrom;
        }

        public Integer getPublicationYearTo() {
            return publicationYearTo;
        }

        public Integer getInstitutionBestWorksLimit() {
            return institutionBestWorksLimit;
        }

        public InstLevel getInstLevel() {
            return instLevel;
        }

        public List<FineWorkType> getFineWorkTypes() {
            return fineWorkTypes;
        }

        public List<Language> getIncludeLanguages() {
            return includeLanguages;
        }

        public List<Language> getExcludeLanguages() {
            return excludeLanguages;
        }

        public Integer getInstitutionOrAncestorWithQuestUnitTypeId() {
            return institutionOrAncestorWithQuestUnitTypeId;
        }

        public void setInstitutionId(int institutionId) {
            this.institutionId = institutionId;
        }

        public void setPublicationYearFrom(Integer publicationYearFrom) {
            this.publicationYearFrom = publicationYearFrom;
        }

        public void setPublicationYearTo(Integer publicationYearTo) {
            this.publicationYearTo = publicationYearTo;
        }

        public void setInstitutionBestWorksLimit(Integer institutionBestWorksLimit) {
            this.institutionBestWorksLimit = institutionBestWorksLimit;
        }

        public void setInstLevel(InstLevel instLevel) {
            this.instLevel = instLevel;
        }

        public void setFineWorkTypes(List<FineWorkType> fineWorkTypes) {
            this.fineWorkTypes = fineWorkTypes;
        }

        public void setIncludeLanguages(List<Language> includeLanguages) {
            this.includeLanguages = includeLanguages;
        }

        public void setExcludeLanguages(List<Language> excludeLanguages) {
            this.excludeLanguages = excludeLanguages;
        }

        public void setInstitutionOrAncestorWithQuestUnitTypeId(Integer institutionOrAncestorWithQuestUnitTypeId) {
            this.institutionOrAncestorWithQuestUnitTypeId = institutionOrAncestorWithQuestUnitTypeId;
        }
    }

}
