/*
 * Compares two works through their parents: two chapters by their parent books, and two articles
 * by their journals, each through the injected service for that type. Any other pair of work
 * types, or a pair where either parent is missing, yields null, meaning no decision.
 */
package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * This similarity service returns a non-null value only for two chapters or two articles; it gives no data for other 
 * combinations of works (always returns null). 
 */
public class ParentsSimilarityService implements SimilarityService<Work, Work> {
	
	private final SimilarityService<Journal, Journal> journalSimilarityService;
	private final SimilarityService<Book, Book> bookSimilarityService;
	
	public ParentsSimilarityService(SimilarityService<Journal, Journal> journalSimilarityService, 
			SimilarityService<Book, Book> bookSimilarityService) {
		this.journalSimilarityService = journalSimilarityService;
		this.bookSimilarityService = bookSimilarityService;
	}



	@Override
	public Double measureSimilarity(Work a, Work b) {
		// Chapter pairs are tested first, then article pairs; a chapter paired with an article
		// passes neither test and falls through to null.
		if (a instanceof Chapter && b instanceof Chapter) {
			return computeChapterParentsSimilarity((Chapter) a, (Chapter) b); 
		}
		
		if (a instanceof Article && b instanceof Article) {
			return computeArticleParentsSimilarity((Article) a, (Article) b);
		}
		
		return null;
	}

	
	private Double computeArticleParentsSimilarity(Article a, Article b) {
		Journal aJournal = a.getJournal();
		Journal bJournal = b.getJournal();
		// The journal service is called only when both journals are present, and its own result,
		// possibly null, is passed back as is.
		if (aJournal != null && bJournal != null) {
			return journalSimilarityService.measureSimilarity(aJournal, bJournal);
		} else {
			return null;
		}
	}
	

	
	private Double computeChapterParentsSimilarity(Chapter a, Chapter b) {
		Book aWork = a.getParentWork();
		Book bWork = b.getParentWork();
		// As with articles, both parent books must be present before the book service is asked.
		if (aWork != null && bWork != null) {
			return bookSimilarityService.measureSimilarity(aWork, bWork);
		} else {
			return null;
		}
	}
	
}
