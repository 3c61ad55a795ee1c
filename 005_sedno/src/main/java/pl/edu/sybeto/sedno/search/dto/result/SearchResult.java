/*
 * Carries one page of a paged search as a serializable, mutable value. The four-argument
 * constructor works out the more-records flag from the page's start, its record count and the
 * total. The one-argument form leaves the total null, the position and limit at 0 and the flag
 * false. Each setter changes only its own field, so moving the position or total later does not
 * recompute the flag; callers set it themselves.
 */
package pl.edu.sybeto.sedno.search.dto.result;

import java.io.Serializable;
import java.util.List;

/**
 * One page of search results: the records, their position and page size, the count of all
 * records (null if not counted) and whether more records follow.
 */
public class SearchResult<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<E> resultRecords;

    /**
     * Boxed so it can hold null; setAllRecordsCount may also put null back.
     */
    private Integer allRecordsCount;

    private int firstRecordPosition;

    /**
     * Stored as given; it plays no part in working out the flag.
     */
    private int limitOfRecords;

    private boolean moreRecordsExist;

    public SearchResult(List<E> resultRecords) {
        this.resultRecords = resultRecords;
    }

    public SearchResult(List<E> resultRecords, int allRecordsCount, int firstRecordPosition, int limitOfRecords) {
        this(resultRecords);
        this.allRecordsCount = allRecordsCount;
        this.firstRecordPosition = firstRecordPosition;
        this.limitOfRecords = limitOfRecords;
        // A null list fails here with NullPointerException. Example: start 20, 10 records, 35 in
        // all gives 30 < 35, so true; start 25 with the same 10 and 35 gives 35 < 35, so false.
        this.moreRecordsExist = firstRecordPosition + resultRecords.size() < allRecordsCount;
    }

    public List<E> getResultRecords() {
        return resultRecords;
    }

    public Integer getAllRecordsCount() {
        return allRecordsCount;
    }

    public void setAllRecordsCount(Integer allRecordsCount) {
        this.allRecordsCount = allRecordsCount;
    }

    public int getFirstRecordPosition() {
        return firstRecordPosition;
    }

    public void setFirstRecordPosition(int firstRecordPosition) {
        this.firstRecordPosition = firstRecordPosition;
    }

    public int getLimitOfRecords() {
        return limitOfRecords;
    }

    public void setLimitOfRecords(int limitOfRecords) {
        this.limitOfRecords = limitOfRecords;
    }

    public boolean isMoreRecordsExist() {
        return moreRecordsExist;
    }

    public void setMoreRecordsExist(boolean moreRecordsExist) {
        this.moreRecordsExist = moreRecordsExist;
    }
}
