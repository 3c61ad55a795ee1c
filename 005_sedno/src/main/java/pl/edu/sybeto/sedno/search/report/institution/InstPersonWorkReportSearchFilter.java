/*
 * Holds the criteria for the per-person institution works report: the institution id, an optional
 * cap on best works per person, an optional set of person ids, the shared publication criteria in
 * base, and flags for counting and full initialization. Sorting is read through the inherited
 * getOrderBy, using the two keys defined here.
 */
package pl.edu.sybeto.sedno.search.report.institution;

import java.util.Set;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.report.WorkReportSearchFilterBase;

public class InstPersonWorkReportSearchFilter extends SearchFilter {

    private static final long serialVersionUID = 1L;

    /**
     * These keys are passed to the inherited getOrderBy by getOrderByFullName and
     * getOrderByScoreSum, so the names must match the keys under which an order was stored.
     */
    public static final String ORDER_FULL_NAME = "fullName";
    public static final String ORDER_SCORE_SUM = "scoreSum";
    
    private int institutionId;
    /**
     * Integer, so null means no per-person limit is set.
     */
    private Integer personBestWorksLimit;
        
    /**
     * Starts as a fresh empty criteria object, but setBase accepts any value, including null.
     */
    private WorkReportSearchFilterBase base = new WorkReportSearchFilterBase();
    
    /**
     * Null by default, unlike base, so code reading it must handle null as well as an empty set.
     */
    private Set<Integer> personIds;
    
    /**
     * Counting is on unless switched off.
     */
    private boolean countEnabled = true;

    private boolean fullInitialization = false; //domyslnie tylko leniwie liczone dane 
    
    
    public boolean isFullInitialization() {
        return fullInitialization;
    }

    public int getInstitutionId() {
        return institutionId;
    }


    public boolean isCountEnabled() {
        return countEnabled;
    }


    public WorkReportSearchFilterBase getBase() {
        return base;
    }


    public Integer getPersonBestWorksLimit() {
        return personBestWorksLimit;
    }

    public Set<Integer> getPersonIds() {
        return personIds;
    }

    /**
     * Returns null: no request data type is tied to this filter.
     */
    @Override
    public Class<? extends DataObject> getReqType() {
        return null;
    }

    
    public Order getOrderByFullName() { return getOrderBy(ORDER_FULL_NAME); }

    public Order getOrderByScoreSum() { return getOrderBy(ORDER_SCORE_SUM); }

    //===== SETTERS =====

    public void setInstitutionId(int institutionId) {
        this.institutionId = institutionId;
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

    public void setPersonBestWorksLimit(Integer personBestWorksLimit) {
        this.personBestWorksLimit = personBestWorksLimit;
    }


    public void setPersonIds(Set<Integer> personIds) {
        this.personIds = personIds;
    }



    
    
}
