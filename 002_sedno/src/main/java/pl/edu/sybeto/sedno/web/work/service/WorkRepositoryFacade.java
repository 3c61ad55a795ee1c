/*
 * Counts journal articles and book chapters through the search service, passing the id to the
 * filter as a string.
 */
package pl.edu.sybeto.sedno.web.work.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.search.SearchService;

@Service("workRepositoryFacade")
public class WorkRepositoryFacade {
	
	@Autowired
	private SearchService searchService;

	public int getNumberOfJournalArticles(int journalId) {
		WorkSearchFilter workSearchFilter = WorkSearchFilter.create().byArticeJournalId(""+journalId);
		// Only the result's count is read, never its rows, so the filter asks for at most one row.
		workSearchFilter.setLimit(1);
		return searchService.search(workSearchFilter).getCount();
	}
	
	public int getNumberOfBookChapters(int bookId) {
		WorkSearchFilter workSearchFilter = WorkSearchFilter.create().byChapterBookId(""+bookId);
		workSearchFilter.setLimit(1);
		return searchService.search(workSearchFilter).getCount();
	}
}
