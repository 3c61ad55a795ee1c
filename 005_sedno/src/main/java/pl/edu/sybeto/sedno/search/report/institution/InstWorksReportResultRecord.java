/*
 * Holds one row of the institution works report, placing a work within the institution tree. It
 * records the row's level, the institution at that level and its parent, each as an int id plus an
 * optional loaded object, and the origin level of that institution. It also carries the work with
 * its ISO 690 citation and a work-institution score. It implements the work and work-score record
 * interfaces but not the person one, so code written for those two interfaces can fill it. Every
 * field is a plain holder with no checks.
 */
package pl.edu.sybeto.sedno.search.report.institution;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstScore;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.search.report.WorkInstScoreReportResultRecord;
import pl.edu.sybeto.sedno.search.report.WorkReportResultRecord;

public class InstWorksReportResultRecord  implements Serializable, WorkReportResultRecord, WorkInstScoreReportResultRecord {
    private static final long serialVersionUID = 1L;

    /**
     * The level and institution id fields are primitive ints, so they read 0 until set and an
     * unset value cannot be told apart from a real 0.
     */
    private int instLevel;
    
    private int levelInstitutionId;
    
    /**
     * The loaded institution is kept apart from levelInstitutionId, so setting one leaves the
     * other as it was; the same holds for the parent pair.
     */
    private Institution levelInstitution;
    
    private int parentLevelInstitutionId;
    
    private Institution parentLevelInstitution;
    
    /**
     * Stored and returned as given; nothing here relates it to instLevel.
     */
    private int levelInstitutionOriginLevel;
    
    /**
     * An Integer, as WorkInstScoreReportResultRecord requires, so a row with no score can keep
     * null here while workId stays an int.
     */
    private Integer workInstScoreId;
    
    private WorkInstScore workInstScore;

    private int workId;
    
    private Work work;
    
    /**
     * Filled through the WorkReportResultRecord setter; it stays null until that setter is called.
     */
    private String iso690citation;


    
    @Override
    public String getIso690citation() {
        return iso690citation;
    }


    public int getInstLevel() {
        return instLevel;
    }

    public int getLevelInstitutionId() {
        return levelInstitutionId;
    }

    public int getLevelInstitutionOriginLevel() {
        return levelInstitutionOriginLevel;
    }

    @Override
    public Integer getWorkInstScoreId() {
        return workInstScoreId;
    }

    @Override
    public WorkInstScore getWorkInstScore() {
        return workInstScore;
    }

    public Institution getLevelInstitution() {
        return levelInstitution;
    }

    public int getParentLevelInstitutionId() {
        return parentLevelInstitutionId;
    }

    public Institution getParentLevelInstitution() {
        return parentLevelInstitution;
    }

    @Override
    public int getWorkId() {
        return workId;
    }

    @Override
    public Work getWork() {
        return work;
    }


    /**
     * Setters assign the value as given, with no check of range or of agreement between a level
     * and its institution.
     */
    public void setInstLevel(int instLevel) {
        this.instLevel = instLevel;
    }


    public void setLevelInstitutionId(int levelInstitutionId) {
        this.levelInstitutionId = levelInstitutionId;
    }


    public void setLevelInstitutionOriginLevel(int levelInstitutionOriginLevel) {
        this.levelInstitutionOriginLevel = levelInstitutionOriginLevel;
    }


    @Override
    public void setWorkInstScoreId(Integer workInstScoreId) {
        this.workInstScoreId = workInstScoreId;
    }


    @Override
    public void setWorkInstScore(WorkInstScore workInstScore) {
        this.workInstScore = workInstScore;
    }


    public void setLevelInstitution(Institution levelInstitution) {
        this.levelInstitution = levelInstitution;
    }


    public void setParentLevelInstitutionId(int parentLevelInstitutionId) {
        this.parentLevelInstitutionId = parentLevelInstitutionId;
    }


    public void setParentLevelInstitution(Institution parentLevelInstitution) {
        this.parentLevelInstitution = parentLevelInstitution;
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

    
}
