/*
 * Holds the form state for the institution person work report: a nested filter with the
 * institution id, a per-person best works limit, the shared base report filter and the chosen
 * person ids. The request fixes its search engine to the database, starts sorted by full name and
 * offers only full name and score sum as sort choices. Two flags, count and full initialization,
 * ride along with the request; the controller sets the institution id and turns on full
 * initialization before each search, print or export. Clearing the filter swaps in a fresh nested
 * filter and leaves the flags and sort untouched.
 */
package pl.edu.sybeto.sedno.web.institution.report.personWork;

import com.google.common.collect.Lists;

import java.util.List;

import pl.edu.sybeto.sedno.web.common.report.GuiWorkReportSearchFilterBase;
import pl.edu.sybeto.sedno.web.search.SearchEngine;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

/**
 * InstPerson work report (GUI) request.
 */
public class GuiInstPersonWorkReportSearchRequest extends GuiSearchRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Replaced wholesale by clearSearchFilter, so a caller that kept a reference to the old filter
     * no longer sees the request's current one.
     */
    private GuiInstPersonWorkReportSearchFilter filter;

    /**
     * True by default; the controller's CSV export sets it to false, while the search and print
     * paths leave it true.
     */
    private boolean countEnabled = true;
    
    /**
     * False by default; each controller handler that runs a search or export sets it to true
     * before doing so.
     */
    private boolean fullInitialization = false;

    /**
     * Constructor.
     */
    public GuiInstPersonWorkReportSearchRequest() {
        super();

        this.filter = new GuiInstPersonWorkReportSearchFilter();
        // Full name is the starting sort and is one of the two fields returned by
        // getAvailableSortFields.
        setSortField(SortField.FULL_NAME);
    }

    @Override
    public GuiInstPersonWorkReportSearchFilter getFilter() {
        return this.filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        // Always the database engine, whatever the filter holds.
        return SearchEngine.DB;
    }

    @Override
    public List<SortField> getAvailableSortFields() {
        // A new list is built on each call, so callers may change it without affecting later
        // calls.
        return Lists.newArrayList(SortField.FULL_NAME, SortField.SCORE_SUM);
    }

    @Override
    public void clearSearchFilter() {
        // The fresh filter brings a new base filter and an empty person id list, and its
        // institution id falls back to 0 until set again.
        this.filter = new GuiInstPersonWorkReportSearchFilter();
    }

    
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

    /**
     * Search filter.
     */
    public static class GuiInstPersonWorkReportSearchFilter extends GuiSearchFilter {
        private static final long serialVersionUID = 1L;

        /**
         * Primitive int, so it is 0 until set; the controller overwrites it with the id from the
         * URL path.
         */
        private int institutionId;

        /**
         * Nullable: null means no limit has been given.
         */
        private Integer personBestWorksLimit;

        private GuiWorkReportSearchFilterBase base;

        private List<Integer> personIds;

        /**
         * Constructor.
         */
        public GuiInstPersonWorkReportSearchFilter() {
            super();

            // Both are created non-null here so the form can bind into them straight away; the
            // setters below may still replace them, including with null.
            this.base = new GuiWorkReportSearchFilterBase();
            this.personIds = Lists.newArrayList();
        }

        /**
         * Gets the institutionId.
         * 
         * @return the institutionId
         */
        public int getInstitutionId() {
            return institutionId;
        }

        /**
         * Gets the personBestWorksLimit.
         * 
         * @return the personBestWorksLimit
         */
        public Integer getPersonBestWorksLimit() {
            return personBestWorksLimit;
        }

        /**
         * Gets the base.
         * 
         * @return the base
         */
        public GuiWorkReportSearchFilterBase getBase() {
            return base;
        }

        /**
         * Gets the personIds.
         * 
         * @return the personIds
         */
        public List<Integer> getPersonIds() {
            return personIds;
        }

        /**
         * Sets the institutionId.
         * 
         * @param institutionId
         *            the institutionId to set
         */
        public void setInstitutionId(int institutionId) {
            this.institutionId = institutionId;
        }

        /**
         * Sets the personBestWorksLimit.
         * 
         * @param personBestWorksLimit
         *            the personBestWorksLimit to set
         */
        public void setPersonBestWorksLimit(Integer personBestWorksLimit) {
            this.personBestWorksLimit = personBestWorksLimit;
        }

        /**
         * Sets the base.
         * 
         * @param base
         *            the base to set
         */
        public void setBase(GuiWorkReportSearchFilterBase base) {
            this.base = base;
        }

        /**
         * Sets the personIds.
         * 
         * @param personIds
         *            the personIds to set
         */
        public void setPersonIds(List<Integer> personIds) {
            // Stores the given list reference rather than a copy.
            this.personIds = personIds;
        }

    }

}
