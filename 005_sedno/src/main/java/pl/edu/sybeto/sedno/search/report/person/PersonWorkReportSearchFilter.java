/*
 * Search criteria for one person's work report. A person id and an optional best-works limit are
 * kept here, and the remaining criteria live in a shared WorkReportSearchFilterBase that the
 * constructor creates. Flags choose whether a count is run and whether results are fully
 * initialized. Sorting by score sum goes through the inherited order mechanism under one fixed
 * key.
 */
package pl.edu.sybeto.sedno.search.report.person;

import pl.edu.sybeto.ceon.search.model.query.Order;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.report.WorkReportSearchFilterBase;

/**
 * A {@link SearchFilter} used for WorkPerson search.
 */
public class PersonWorkReportSearchFilter extends SearchFilter {
    
    private static final long serialVersionUID = 1L;

    /**
     * Order key that getOrderByScoreSum passes to the inherited getOrderBy.
     */
    public final static String ORDER_SCORE_SUM = "scoreSum";
            
    private int personId;
    
    /**
     * Boxed, so null means no limit was set, as distinct from 0.
     */
    private Integer personBestWorksLimit;
    
    private WorkReportSearchFilterBase base;
    
    /**
     * Counting is on and full initialization is off until a caller changes them.
     */
    private boolean countEnabled = true;
    
    private boolean fullInitialization = false;
    
    public boolean isFullInitialization() {
        return fullInitialization;
    }
    
    public int getPersonId() {
        return personId;
    }
    
    /**
     * A fresh base is created here, so getBase returns null only after setBase(null).
     */
    public PersonWorkReportSearchFilter(){
        super();
        base = new WorkReportSearchFilterBase();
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

    /**
     * Returns null instead of naming a DataObject type.
     */
    @Override
    public Class<? extends DataObject> getReqType() {
        return null;
    }
    
    /**
     * Reads whichever order was stored under "scoreSum"; its value when none was set depends on
     * SearchFilter.getOrderBy.
     */
    public Order getOrderByScoreSum() {
        return getOrderBy(ORDER_SCORE_SUM);
    }
             
    public void setPersonId(int personId) {
        this.personId = personId;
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
    
}
