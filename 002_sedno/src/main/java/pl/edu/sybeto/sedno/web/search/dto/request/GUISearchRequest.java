/*
 * Generic, serializable holder for what a search form submits: a filter of a type chosen by each
 * subclass, a sort field and direction, a page number and a page size. Subclasses supply the
 * initial filter, the sort fields they allow and how their filter is reset. The defaults are
 * relevance, ascending, page 1, ten per page.
 */
package pl.edu.sybeto.sedno.web.search.dto.request;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.sedno.web.search.SearchPageSize;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;

public abstract class GUISearchRequest<T extends GUISearchFilter> implements Serializable {
		
	private T searchFilter;
	
	private SortField sortField = SortField.RELEVANCE;
	
	private boolean sortAscending = true;
	
	/**
	 * Starts at 1, matching the page numbering that search results compute from the record offset.
	 */
	private int pageNo = 1;
	
	private SearchPageSize pageSize = SearchPageSize.PAGE_SIZE_10;
	
	
	public GUISearchRequest(T searchFilter) {
		this.searchFilter = searchFilter;
	}

	
	public T getSearchFilter() {
		return searchFilter;
	}
	
    public SortField getSortField(){
		return sortField;
	}

	public boolean isSortAscending() {
		return sortAscending;
	}
	
	public int getPageNo() {
		return pageNo;
	}

	public SearchPageSize getPageSize() {
		return pageSize;
	}

	public abstract List<SortField> getAvailableSortFields();
	
	/**
	 * The global key must be read before clearSearchFilter swaps in a new filter object. Reading
	 * it afterwards would return the fresh filter's value, so the user's global query would be
	 * lost along with the advanced criteria.
	 */
	public void clearAdvancedSearchFilter(){
		// Keep global filter value unchanged.
		String globalKey = getSearchFilter().getGlobalKey();
		clearSearchFilter();
		getSearchFilter().setGlobalKey(globalKey);
	}
	
	public abstract void clearSearchFilter();

	public void setSortField(SortField sortField) {
		this.sortField = sortField;
	}

	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}

	/**
	 * Protected, so the filter object can be swapped only by subclasses, as their
	 * clearSearchFilter implementations do.
	 */
	protected void setSearchFilter(T searchFilter) {
		this.searchFilter = searchFilter;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(SearchPageSize pageSize) {
		this.pageSize = pageSize;
	}
}
