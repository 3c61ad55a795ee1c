/*
 * Holds the criteria for the institution works report: the institution id, how many levels of the
 * institution tree to go down, optional caps on best works per institution and overall, the shared
 * publication criteria in base, and flags for counting and full initialization. Sorting by score
 * is read through the inherited getOrderBy under ORDER_SCORE.
 */
package pl.edu.sybeto.sedno.search.report.institution;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.report.WorkReportSearchFilterBase;

public class InstWorksReportSearchFilter extends SearchFilter {

    private static final long serialVersionUID = 1L;

    /**
     * getOrderByScore passes this key to the inherited getOrderBy, so an order must be stored
     * under the same name to be found.
     */
    public static final String ORDER_SCORE = "score";
    
    private int institutionId;
    /**
     * Both limits are Integer, so null means no cap; nothing here checks how the per-institution
     * and global limits relate.
     */
    private Integer institutionBestWorksLimit;
    private Integer globalBestWorksLimit;
    
    /**
     * Plain int with no range check, so setInstLevel accepts 0 or negative values as given.
     */
    private int instLevel = 1; //domyslnie do wezłów instytucji dalej niż o jeden poziom nie schodzimy
        
    /**
     * Starts as a fresh empty criteria object, but setBase may replace it with null.
     */
    private WorkReportSearchFilterBase base = new WorkReportSearchFilterBase();
    
    /**
     * Counting is on unless switched off.
     */
    private boolean countEnabled = true;

    private boolean fullInitialization = false; //domyslnie tylko leniwie liczone dane 
    
    
    public boolean isFullInitialization() {
        return fullInitialization;
    }

    public int getInstLevel() {
        return instLevel;
    }

    public int getInstitutionId() {
        return institutionId;
    }

    public Integer getInstitutionBestWorksLimit() {
        return institutionBestWorksLimit;
    }

    public Integer getGlobalBestWorksLimit() {
        return globalBestWorksLimit;
    }


    public boolean isCountEnabled() {
        return countEnabled;
    }


    public WorkReportSearchFilterBase getBase() {
        return base;
    }


    /**
     * Returns null: no request data type is tied to this filter.
     */
    @Override
    public Class<? extends DataObject> getReqType() {
        return null;
    }

    
    public Order getOrderByScore() {
        return getOrderBy(ORDER_SCORE);
    }

    //===== SETTERS =====

    public void setInstitutionId(int institutionId) {
        this.institutionId = institutionId;
    }

    public void setInstitutionBestWorksLimit(Integer institutionBestWorksLimit) {
        this.institutionBestWorksLimit = institutionBestWorksLimit;
    }

    public void setGlobalBestWorksLimit(Integer globalBestWorksLimit) {
        this.globalBestWorksLimit = globalBestWorksLimit;
    }


    public void setInstLevel(int instLevel) {
        this.instLevel = instLevel;
    }


    public void setCountEnabled(boolean countEnabled) {
        this.countEnabled = countEnabled;
    }

    public void setFullInitialization(boolean fullInitialization) {
        this.fullInitialization = fullInitialization;
    }


    public void setBase(WorkReportSearchFilterBase base) {
        this.base = base;
    }
    
    
}
