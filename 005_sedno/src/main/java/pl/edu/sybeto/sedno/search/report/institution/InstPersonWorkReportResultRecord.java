/*
 * Holds one row of the per-person institution works report: a person, a work with its ISO 690
 * citation, and a work-institution score, each stored as an id plus an optional loaded object,
 * along with a minimum and a maximum score sum. Because it implements the person, work and
 * work-score record interfaces, code written against those interfaces can fill it without knowing
 * this class. Ids and objects are set separately, so setting one never updates the other.
 */
package pl.edu.sybeto.sedno.search.report.institution;

import java.io.Serializable;
import java.math.BigDecimal;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.search.report.PersonReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkInstScoreReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkReportResultRecord;

public class InstPersonWorkReportResultRecord implements Serializable, WorkReportResultRecord, WorkInstScoreReportResultRecord, PersonReportResultRecord {
    private static final long serialVersionUID = 1L;

    /**
     * personId and workId are primitive ints that read 0 until set, while workInstScoreId is an
     * Integer and reads null until set.
     */
    private int personId;
    private Person person;
    
    private Integer workInstScoreId;
    
    private WorkInstScore workInstScore;

    private int workId;
    private Work work;
    
    private String iso690citation;
    
    /**
     * The sums are BigDecimal and stay null until set; isMinMaxScoreSumSame compares them
     * numerically.
     */
    private BigDecimal minScoreSum;
    private BigDecimal maxScoreSum;
    
    

    @Override
    public String getIso690citation() {
        return iso690citation;
    }


    @Override
    public Integer getWorkInstScoreId() {
        return workInstScoreId;
    }


    @Override
    public WorkInstScore getWorkInstScore() {
        return workInstScore;
    }


    @Override
    public int getWorkId() {
        return workId;
    }

    @Override
    public Work getWork() {
        return work;
    }

    @Override
    public int getPersonId() {
        return personId;
    }

    @Override
    public Person getPerson() {
        return person;
    }
    

    public BigDecimal getMinScoreSum() {
        return minScoreSum;
    }

    public BigDecimal getMaxScoreSum() {
        return maxScoreSum;
    }

    /**
     * True only when both sums are set and numerically equal: compareTo ignores scale, so 2.0
     * against 2.00 gives true where equals would give false, and a null in either sum gives false.
     */
    public boolean isMinMaxScoreSumSame() {
        return minScoreSum!=null && maxScoreSum!=null && minScoreSum.compareTo(maxScoreSum) == 0;
    }

    @Override
    public void setWorkInstScoreId(Integer workInstScoreId) {
        this.workInstScoreId = workInstScoreId;
    }


    @Override
    public void setWorkInstScore(WorkInstScore workInstScore) {
        this.workInstScore = workInstScore;
    }


    @Override
    public void setIso690citation(String iso690citation) {
        this.iso690citation = iso690citation;
    }


    @Override
    public void setWorkId(int workId) {
        this.workId = workId;
    }


    @Override
    public void setWork(Work work) {
        this.work = work;
    }

    @Override
    public void setPersonId(int personId) {
        this.personId = personId;
    }

    @Override
    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * Setters do no checking, so the minimum may be set above the maximum.
     */
    public void setMinScoreSum(BigDecimal minScoreSum) {
        this.minScoreSum = minScoreSum;
    }

    public void setMaxScoreSum(BigDecimal maxScoreSum) {
        this.maxScoreSum = maxScoreSum;
    }




}
