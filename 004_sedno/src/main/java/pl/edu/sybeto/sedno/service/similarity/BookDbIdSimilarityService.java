package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * This similarity service compares the DB IDs of books; it returns 1,0 or null, but never a partial similarity
 * 
 */
public class BookDbIdSimilarityService implements SimilarityService<Book, Book> {
	
	private final AuxIntComparator auxComparator = new AuxIntComparator();

	@Override
	public Double measureSimilarity(Book a, Book b) {
		// Both books must be non-null. The result is 1, 0 or null, as in AuxIntComparator.
		return auxComparator.measureSimilarity(a.getId(), b.getId());
	}
	
	
	
}
