/*
 * The base of the GUI search requests: paging and sort settings, which default to relevance,
 * ascending, page one and ten results per page. It also declares abstract hooks through which each
 * subclass supplies its filter, target engine, offered sort fields and filter reset.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.sedno.web.search.SearchEngine;
import pl.edu.sybeto.sedno.web.search.request.SearchPageSize;

public abstract class GuiSearchRequest implements Serializable {

    // -------------------- FIELDS --------------------


    private SortField sortField = SortField.RELEVANCE;
    private boolean sortAscending = true;

    /**
     * One-based; getFirstRecordPosition assumes a value of at least 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    // -------------------- GETTERS --------------------

    public abstract GuiSearchFilter getFilter();

    public abstract SearchEngine getSearchIn();

    public SortField getSortField() {
        return sortField;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public int getPageNo() {
        return pageNo;
    }

    public SearchPageSize getPageSize() {
        return SearchPageSize.getPageSize(pageSize);
    }

    public int getIntPageSize() {
        return pageSize;
    }

    /**
     * @return zero-based position of the first record on the current (one-based) page
     */
    public int getFirstRecordPosition() {
        // Turns the one-based page into a zero-based offset: page 3 at 10 per page gives 10*(3-1)
        // = 20, and page 1 gives 0.
        return getIntPageSize()*(getPageNo() - 1);
    }

    public abstract List<SortField> getAvailableSortFields();

    // -------------------- LOGIC --------------------
    public void clearAdvancedSearchFilter() {
        // Read before clearing, because clearSearchFilter installs a new filter object and the key
        // must be copied onto that new filter afterwards.
        String globalKey = getFilter().getGlobalKey();
        clearSearchFilter();
        getFilter().setGlobalKey(globalKey);
    }

    public abstract void clearSearchFilter();


    // -------------------- SETTERS --------------------
    public void intPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortField(SortField sortField) {
        this.sortField = sortField;
    }

    public void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(SearchPageSize pageSize) {
        this.pageSize = pageSize.getIntValue();
    }

}
