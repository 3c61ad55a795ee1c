/*
 * Collects counters, timings and error details for one import run and renders them as a text
 * report. Expected call order: worksProcessingStart once, then for each work oneWorkProcStart
 * followed by exactly one of oneWorkProcEndOK or oneWorkProcEndWithError, and finally stop. Each
 * work end classifies the work as fine or evil by its duration and adds to the matching totals.
 * Per-filter counters are created lazily by name and updated by callers in place. Stop freezes the
 * toString report into prettyLog, which, like the counters and dates, is mapped to columns of the
 * owning entity via the annotated getters.
 */
package pl.edu.sybeto.sedno.importer.model;

import com.google.common.collect.HashMultiset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.aop.CallStats;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.services.NamedFilter;

/**
 * Object-specific method contract is that two objects are equal when they have 
 * the same works-per-ImportRun count (totalWorksCount) and started at the same time
 * (worksProcStart). Hashcode is calculated according to those fields.
 */
@Embeddable
public class ImportStatistics implements Serializable {

    private Logger logger = LoggerFactory.getLogger(ImportStatistics.class);

    // --- counter fields ---

    /**
     * number of works processed so far in this run
     */
    private int currentWorkNo;

    /**
     * works loaded into Sedno's UM, node/db
     */
    private int totalWorksCount;

    /**
     * Incremented only by oneWorkProcEndOK; with errorWorkCount it counts finished works, while
     * currentWorkNo counts started ones.
     */
    private int okWorkCount;

    private int errorWorkCount;

    /**
     * how many ExtWorks were loaded to BtUM during InboundImport 
     */
    public int extWorksToBuffer;

    /**
     * how many XML files were opened during InboundImport
     */
    public int filesProcessed;

    /**
     * how many XML files were successfully deleted during InboundImport
     */
    public int filesDeleted;

    // ---

    private HashMultiset<String> importExceptionCodes = HashMultiset.create();

    /**
     * Every exception passed to oneWorkProcEndWithError; toString lists them one by one only when
     * there are 1 to 10 errors, otherwise it uses importExceptionCodes.
     */
    private List<ImportException> importExceptions = new ArrayList<ImportException>();

    // keyed by filter name
    private Map<String, WorkFilterStats> filterStats = new HashMap<String, WorkFilterStats>();

    // --- time stats ---

    private Date worksProcStart;

    /**
     * Stays null while the run is in progress, which makes getTotalTime measure up to the current
     * moment.
     */
    private Date stop;

    /**
     * Written by oneWorkProcStart and read by oneWorkProcEnd to compute the duration of the
     * current work.
     */
    private Date lastWorkProcStart;

    /** Indicates how much processing time the most recently processed work took */
    private long lastWorkProcessingTime;

    /**
     * Compared against millisecond durations, so a work counts as evil when it takes more than 600
     * ms.
     */
    public static final long EVIL_WORK_THRES = 10 * 60; // in milliseconds

    /**
     * Each finished work lands in exactly one of the evil or fine counters, chosen by the
     * threshold.
     */
    private int evilWorksProcessed;

    private int fineWorksProcessed;
    
    /**
     * Sums of millisecond durations per class, divided by the matching counts for the fine and
     * evil averages.
     */
    private long evilWorksProcessingTime;
    
    private long fineWorksProcessingTime;
    

    // --- logs ---
    
    private String prettyLog;

    
    /**
     * One padded duration line per evil work; printed only when printEvilWorksStats is called with
     * trend set.
     */
    private StringBuffer evilWorksTrend = new StringBuffer();
 
    
    // --- end of internal fields (state) definitions ---
 
    public ImportStatistics() {
    }

    /**
     * Increments before processing, so numbering is 1-based: the first call logs "1.
     * processNextWork()".
     */
    public void oneWorkProcStart() {
        lastWorkProcStart = new Date();
        logger.trace("oneWorkProc START with = {}", lastWorkProcStart);
        currentWorkNo++;
        logger.info("\n\n" + currentWorkNo + ". processNextWork()");
    }

    public void oneWorkProcEndOK() {
        logger.trace("oneWorkProcEnd OK");
        okWorkCount++;
        oneWorkProcEnd();        
    }

    /**
     * The exception is stored and its category counted; toString later reads its ExtWork global id
     * when there are at most 10 errors, so it should carry an ExtWork.
     */
    public void oneWorkProcEndWithError(ImportException e) {
        logger.trace("oneWorkProcEndWith ERROR");
        errorWorkCount++;
        appendException(e);
        oneWorkProcEnd();
    }

    @Column(columnDefinition = "text")
    public String getPrettyLog() {
        return prettyLog;
    }

    /**
     * Must follow oneWorkProcStart, since it subtracts lastWorkProcStart. Example: 750 ms exceeds
     * 600 and counts as evil, while exactly 600 ms stays fine because the test is strict.
     */
    private void oneWorkProcEnd() {
        Date now = new Date();
        lastWorkProcessingTime = now.getTime() - lastWorkProcStart.getTime();

        if (lastWorkProcessingTime > EVIL_WORK_THRES) {
            evilWorksProcessed++;
            evilWorksProcessingTime += lastWorkProcessingTime;
            logger.warn("Evil work detected. Evil works so far: "+evilWorksProcessed);
            evilWorksTrend.append(getLastWorkProcessingTimeAsString() + "\n");
        } else {
            fineWorksProcessed++;
            fineWorksProcessingTime += lastWorkProcessingTime;
        }
    }

    /**
     * Resets only these two inbound counters; filesDeleted and all work counters keep their
     * values.
     */
    public void zeroInboundStats() {
        extWorksToBuffer = 0;
        filesProcessed = 0;
    }
    
    public void worksProcessingStart() {
        worksProcStart = new Date();
    }

    /**
     * Snapshots the full report into prettyLog, so getPrettyLog returns null until stop has been
     * called.
     */
    public void stop() {
        stop = new Date();
        prettyLog = toString();
    }

    @Transient
    public WorkFilterStats getFilterStats(NamedFilter namedFilter) {
        String filterName = namedFilter.getFilterName();
        return getFilterStats(filterName);
    }

    /**
     * Creates the entry on first request and returns the same instance afterwards, so callers
     * update counts directly on the returned object.
     */
    @Transient
    public WorkFilterStats getFilterStats(String filterName) {
        if (!filterStats.containsKey(filterName)) {
            filterStats.put(filterName, new WorkFilterStats(filterName));
        }
        return filterStats.get(filterName);
    }

    /**
     * Returns 0 before worksProcessingStart, elapsed time to now while running, and the fixed
     * start-to-stop span after stop.
     */
    @Transient
    public long getTotalTime() {
        if (worksProcStart == null) {
            return 0;
        }
        if (stop == null) {
            // we are within the process
            return new Date().getTime() - worksProcStart.getTime();
        }
        return stop.getTime() - worksProcStart.getTime();
    }

    @Transient
    public String getTotalTimeAsString() {
        return CallStats.formatMillisPretty(getTotalTime(), 0);
    }

    @Transient
    public String getLastWorkProcessingTimeAsString() {
        // Pads to 7 characters so lines align, e.g. 42 becomes "42 ms" followed by two spaces.
        return StringUtils.rightPad(lastWorkProcessingTime + " ms", 7);
    }

    @Transient
    public String getAvgEvilWorkProcessingTimeAsString() {
        return calcAvgAsStringInMilis(evilWorksProcessingTime, evilWorksProcessed);
    }

    @Transient
    public String getAvgFineWorkProcessingTimeAsString() {
        return calcAvgAsStringInMilis(fineWorksProcessingTime, fineWorksProcessed);
    }

    
    @Transient
    public String getAvgWorkProcessingTimeAsString() {
        // Uses wall time since worksProcStart, including gaps between works, divided by works
        // started; e.g. 20000 ms over 4 works passes (20000, 4) to CallStats.calcAvg.
        return calcAvgAsStringInMilis(getTotalTime(), currentWorkNo);
    }
    
    private String calcAvgAsStringInMilis(long totalMillis, int count) {
        return CallStats.calcAvg(totalMillis, count) + " ms";
    }    

    private String calcPercentAsString(int number, int total) {
        // Guards against zero total; e.g. 3 of 4 gives "75.00%", and 0 of 0 gives "0.00%".
        // Locale.ROOT keeps the dot as decimal separator.
        return String.format(Locale.ROOT, "%.2f%%", total == 0 ? 0.0 : 100.0 * ((double) number / total));
    }

    /**
     * The trend flag adds the per-work evil duration lines; toString and printOneWorkSummary pass
     * false.
     */
    public String printEvilWorksStats(boolean trend) {
        StringBuffer buf = new StringBuffer();
        buf.append("work avg   [fine, evil] : " + getAvgFineWorkProcessingTimeAsString() + ", ");
        buf.append(getAvgEvilWorkProcessingTimeAsString());
        buf.append("\nwork count [fine, evil] : " + fineWorksProcessed + ", " + evilWorksProcessed);
        if (trend) {
            buf.append("\nevilWorksTrend:\n" + evilWorksTrend.toString());    
        }
        
        return buf.toString();
    }

    /**
     * Example output start: "work 3 of 10 processed in 420 ms  ", where 10 comes from
     * setTotalWorksCount; evil stats follow only once an evil work has occurred.
     */
    public String printOneWorkSummary() {
        StringBuffer buf = new StringBuffer();
        buf.append("work " + currentWorkNo + " of " + totalWorksCount + " processed in "
                + getLastWorkProcessingTimeAsString());
        buf.append(", work avg: " + getAvgWorkProcessingTimeAsString());
        if (evilWorksProcessed > 0) {
            buf.append("\n" + printEvilWorksStats(false));
        }
        return buf.toString();
    }

    @Override
    public String toString() {

        StringBuffer err = new StringBuffer();
        // Up to 10 errors lists each exception with its work's global id; more than 10 switches to
        // counts per category name to keep the report short.
        if (errorWorkCount > 0 && errorWorkCount <= 10) {
            err.append("1.  ImportExceptions :\n");
            int i = 0;
            for (ImportException e : importExceptions) {
                err.append(++i + ". " + e.getExtWork().getGlobalId() + " ... " + e.getMessagePretty(50) + "\n");
            }
            err.append("--\n");
        }
        if (errorWorkCount > 10) {
            err.append("1.  ImportExceptions by code :\n");
            for (String code : importExceptionCodes.elementSet()) {
                err.append(". " + StringUtils.rightPad(code, 45) + " : " + importExceptionCodes.count(code) + "\n");
            }
            err.append("--\n");
        }

        // @formatter:off
        return new StringBuilder()
                .append("---- ImportRun statistics: -- \n")
                .append(err.toString())
                .append("2.  main stats : \n")
                .append(  "works processed:      ").append(currentWorkNo).append("\n")
                .append(  "ok:                   ").append(okWorkCount).append(" (").append(calcPercentAsString(okWorkCount, currentWorkNo)).append(")\n")
                .append(  "errors:               ").append(errorWorkCount).append("\n")
                .append(  "extWorksToBuffer:     ").append(extWorksToBuffer).append("\n")
                .append(  "filesProcessed:       ").append(filesProcessed).append("\n")
                .append(  "filesDeleted:         ").append(filesDeleted).append("\n")
                .append("3.  time stats : \n")
                .append(  "work processing avg:      ").append(getAvgWorkProcessingTimeAsString()).append("\n")
                .append(  "total processing time:    ").append(getTotalTimeAsString()).append("\n")
                .append(  printEvilWorksStats(false))
                .append("\n")
                .append("4.  filter stats : \n")
                .append(printFilterStats())
                .append("----").toString();
        // @formatter:on
    }

    /**
     * Iterates a HashMap, so filter sections appear in no defined order.
     */
    private String printFilterStats() {
        StringBuffer buf = new StringBuffer();
        for (WorkFilterStats fStats : filterStats.values()) {
            buf.append("- " + fStats.toString());
        }
        return buf.toString();
    }

    /**
     * Counts by category name, so the summary for more than 10 errors groups by category.
     */
    private void appendException(ImportException e) {
        importExceptions.add(e);
        String category = e.getCategory().toString();
        importExceptionCodes.add(category);
    }

    @Column
    public int getTotalWorksCount() {
        return totalWorksCount;
    }

    @Column
    public int getErrorWorkCount() {
        return errorWorkCount;
    }

    @Column
    public int getOkWorkCount() {
        return okWorkCount;
    }

    @Column
    public int getCurrentWorkNo() {
        return currentWorkNo;
    }

    @Column
    public int getExtWorksToBuffer() {
        return extWorksToBuffer;
    }

    @Column
    public int getFilesProcessed() {
        return filesProcessed;
    }

    @Column
    public int getFilesDeleted() {
        return filesDeleted;
    }

    @Column
    public Date getWorksProcStart() {
        return worksProcStart;
    }

    @Column
    public Date getStop() {
        return stop;
    }

    @Column
    public long getLastWorkProcessingTime() {
        return lastWorkProcessingTime;
    }

    private void setOkWorkCount(int okWorkCount) {
        this.okWorkCount = okWorkCount;
    }

    private void setErrorWorkCount(int errorWorkCount) {
        this.errorWorkCount = errorWorkCount;
    }

    private void setExtWorksToBuffer(int extWorksToBuffer) {
        this.extWorksToBuffer = extWorksToBuffer;
    }

    private void setFilesProcessed(int filesProcessed) {
        this.filesProcessed = filesProcessed;
    }

    private void setFilesDeleted(int filesDeleted) {
        this.filesDeleted = filesDeleted;
    }

    private void setWorksProcStart(Date worksProcStart) {
        this.worksProcStart = worksProcStart;
    }

    private void setStop(Date stop) {
        this.stop = stop;
    }

    /**
     * The only public setter: totalWorksCount is not derived internally and must be supplied by
     * the caller, and it also feeds equals and hashCode.
     */
    public void setTotalWorksCount(int totalWorksInThisRun) {
        this.totalWorksCount = totalWorksInThisRun;
    }

    private void setCurrentWorkNo(int currentWorkNo) {
        this.currentWorkNo = currentWorkNo;
    }

    private void setLastWorkProcessingTime(long lastWorkProcessingTime) {
        this.lastWorkProcessingTime = lastWorkProcessingTime;
    }

    private void setPrettyLog(String prettyLog) {
        this.prettyLog = prettyLog;
    }

    @Override
    public int hashCode() {
        // worksProcStart should be unambigous enough
        int hash = worksProcStart == null ? 0 : worksProcStart.hashCode();
        // Combines the start time hash with the total count, e.g. start hash 100 and 5 works give
        // 705; same fields as equals, keeping the two consistent.
        hash *= 7;
        hash += totalWorksCount;
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImportStatistics)) {
            return false;
        }
        ImportStatistics other = (ImportStatistics) o;
        // Treats two null start dates as equal and otherwise compares millisecond values, so two
        // Date instances with the same instant match.
        if (worksProcStart == null ? other.worksProcStart != null
                : other.worksProcStart == null || worksProcStart.getTime() != other.worksProcStart.getTime()) {
            return false;
        }
        return totalWorksCount == other.totalWorksCount;
    }

}
