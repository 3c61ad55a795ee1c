/*
 * Turns a raw page of search results into a display DTO. It converts each hit into a
 * GUISearchResult and derives 1-based page and record positions from the result offset, the total
 * count and the page size. The page size must be positive, because it is used as a divisor.
 */
package pl.edu.sybeto.sedno.web.search.dto.result;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.service.search.searching.SearchResult;
import pl.edu.sybeto.yadda.service.search.searching.SearchResults;

/**
 * <p>DTO containing search results, paginated.
 *
 */
public class GUISearchResults {

	private Logger log = LoggerFactory.getLogger(GUISearchResults.class);

	private List<GUISearchResult> guiResults = new ArrayList<GUISearchResult>();

	// current page no
	private int pageNo = 0;

	// number of all pages
	private int allPages = 0;

	private int pageRecords = 0;

	// number of the first record on the page (1-based)
	private int recordNo = 0;

	// number of all records for search request
	private int allRecords = 0;

	public GUISearchResults(SearchResults searchResults, int pageSize) {
		// ceiling division
		this.allPages = (searchResults.getCount() + (pageSize - 1)) / pageSize;

		// Converts the 0-based offset to a 1-based page: first 0 gives page 1, and first 20 at
		// size 10 gives 30 / 10 = 3.
		this.pageNo = (searchResults.getFirst() + pageSize) / pageSize;
		
		// The offset is 0-based, so first 20 means this page starts at record 21.
		this.recordNo = searchResults.getFirst() + 1;
		this.allRecords = searchResults.getCount();
		// Number of hits actually on this page, which may be fewer than the page size on the last
		// page.
		this.pageRecords = searchResults.getSize();

		log.debug("FIRST: " + searchResults.getFirst());
		log.debug("SIZE: " + searchResults.getSize());
		log.debug("COUNT: " + searchResults.getCount());

		log.debug("ALL PAGES: " + allPages);
		log.debug("PAGE NO: " + pageNo);
		
		// Hits are converted in the order the search service returned them.
		for (SearchResult searchResult : searchResults.getResults()) {
			guiResults.add(new GUISearchResult(searchResult));
		}

	}

	public List<GUISearchResult> getResults() {
		return guiResults;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getAllPages() {
		return allPages;
	}

	public int getPageRecords() {
		return pageRecords;
	}

	public int getRecordNo() {
		return recordNo;
	}

	public int getAllRecords() {
		return allRecords;
	}

	public void setResults(List<GUISearchResult> guiResults) {
		this.guiResults = guiResults;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setAllPages(int allPages) {
		this.allPages = allPages;
	}

	public void setPageRecords(int pageRecords) {
		this.pageRecords = pageRecords;
	}

	public void setRecordNo(int recordNo) {
		this.recordNo = recordNo;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

}
