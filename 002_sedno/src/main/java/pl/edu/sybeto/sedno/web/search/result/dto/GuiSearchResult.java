package pl.edu.sybeto.sedno.web.search.result.dto;

import com.google.inject.internal.Lists;

import java.util.List;

/**
 * Search result view.
 * 
 */
public class GuiSearchResult<T extends GuiSearchResultRecord> {

    private List<T> guiResultRecords = Lists.newArrayList();

    private int pageNo = 0;

    /**
     * Count of all pages
     * May be null when all number of records is unknown
     */
    private Integer allPagesCount;

    /**
     * First record position in complete result.
     */
    private int firstRecordPosition = 0;

    /**
     * Count of all efficient records, including outside returned page
     * May be null or equal to number of returned records when all number is atm. unknown
     */
    private Integer allRecordsCount = 0;

    /**
     * More records exist, but were not downloaded 
     */
    private boolean moreRecordsExist = false;

    // ----------------------------- constructors --------------------------------

    /**
     * Creates a result holding the given records; the count of all records is set to their number.
     * 
     * @param guiResultRecords
     * @param moreRecordsExist
     */
    public GuiSearchResult(List<T> guiResultRecords, boolean moreRecordsExist) {
        // The list is kept, not copied, and must not be null, since size() is called on it. The
        // total count starts equal to this page's size until setAllRecordsCount changes it.
        this.guiResultRecords = guiResultRecords;

        this.allRecordsCount = guiResultRecords.size();
        this.moreRecordsExist = moreRecordsExist;
    }

    /**
     * Leaves an empty list, page 0 and a total count of 0.
     */
    public GuiSearchResult() {
        // do nothing
    }


    // ----------------------------- getters --------------------------------

    public int getPageNo() {
        return pageNo;
    }

    /**
     * An unknown page count (null) is reported as 0.
     */
    public int getAllPagesCount() {
        if (allPagesCount == null) {
            return 0;
        }
        return allPagesCount;
    }

    public int getPageRecordsCount() {
        return guiResultRecords.size();
    }

    public int getFirstRecordPosition() {
        return firstRecordPosition;
    }

    /**
     * A null total is reported as 0, so an unknown total and an empty result look the same here.
     * isMoreRecordsExist tells whether records lie beyond this page.
     */
    public Integer getAllRecordsCount() {
        if (allRecordsCount == null) {
            return 0;
        }
        return allRecordsCount;
    }

    public List<T> getGuiResultRecords() {
        return guiResultRecords;
    }

    public boolean isMoreRecordsExist() {
        return moreRecordsExist;
    }

    // --------------------------- util methods ----------------------------

    public void addGuiResultRecord(T guiResultRecord) {
        this.guiResultRecords.add(guiResultRecord);
    }

    // -------------------------- setters ---------------------------------

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setAllPagesCount(Integer allPagesCount) {
        this.allPagesCount = allPagesCount;
    }

    public void setFirstRecordPosition(int firstRecordPosition) {
        this.firstRecordPosition = firstRecordPosition;
    }

    public void setAllRecordsCount(Integer allRecordsCount) {
        this.allRecordsCount = allRecordsCount;
    }

    public void setGuiResultRecords(List<T> guiResultRecords) {
        this.guiResultRecords = guiResultRecords;
    }

    public void setMoreRecordsExist(boolean moreRecordsExist) {
        this.moreRecordsExist = moreRecordsExist;
    }

}
