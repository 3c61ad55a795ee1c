/*
 * A serializable row of a person's work report. It pairs a work (its id plus an optional loaded
 * Work) with an institution score entry (its id plus an optional loaded WorkInstScore), and adds
 * an ISO 690 citation string and a minimum and maximum score. It implements two report-record
 * interfaces. It holds no logic: every value is set and read back through plain accessors.
 */
package pl.edu.sybeto.sedno.search.report.person;

import java.io.Serializable;
import java.math.BigDecimal;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.search.report.WorkInstScoreReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkReportResultRecord;

public class PersonWorkReportResultRecord implements Serializable, WorkReportResultRecord, WorkInstScoreReportResultRecord {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null until set, while the primitive workId defaults to 0.
     */
    private Integer workInstScoreId;
    private WorkInstScore workInstScore;
    
    private int workId;
    private Work work;
        
    private String iso690citation;
    
    /**
     * Both score bounds stay null until set, and this class does not relate minScore to maxScore.
     */
    private BigDecimal minScore;
    
    private BigDecimal maxScore;

        
    public String getIso690citation() {
        return iso690citation;
    }

    public Integer getWorkInstScoreId() {
        return workInstScoreId;
    }
    
    public WorkInstScore getWorkInstScore() {
        return workInstScore;
    }

    public int getWorkId() {
        return workId;
    }

    public Work getWork() {
        return work;
    }

    public BigDecimal getMinScore() {
        return minScore;
    }

    public BigDecimal getMaxScore() {
        return maxScore;
    }

    public void setWorkInstScoreId(Integer workInstScoreId) {
        this.workInstScoreId = workInstScoreId;
    }
    
    public void setWorkInstScore(WorkInstScore workInstScore) {
        this.workInstScore = workInstScore;
    }

    public void setIso690citation(String iso690citation) {
        this.iso690citation = iso690citation;
    } 
    
    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public void setWork(Work work) {
        this.work = work;
    }

    public void setMinScore(BigDecimal minScore) {
        this.minScore = minScore;
    }

    public void setMaxScore(BigDecimal maxScore) {
        this.maxScore = maxScore;
    }
    
}
