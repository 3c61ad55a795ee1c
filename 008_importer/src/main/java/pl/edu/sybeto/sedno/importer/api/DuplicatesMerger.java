package pl.edu.sybeto.sedno.importer.api;

import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.importer.services.MergingResult;
import pl.edu.sybeto.sedno.model.Book;

/**
 * Interface for merging duplicated books
 * 
 *
 */
public interface DuplicatesMerger{
	/**
	 * method for merging duplicated books into one {@link Book}. The arrangement <code>duplicate, originalBook</code> is important because authors on the list of books and affiliations 
	 * are generated from <code>duplicate</code> book
	 * 
	 * @param duplicate - one of the duplicate, which will be merged into original book
	 * @param originalBook - book on which duplicate {@link Book} will be added
	 */
	public MergingResult mergeDuplicatedBooks(Book duplicate, Book originalBook);
	
	
	/**
	 * Returns the id from ids whose book in importedBooks wins the contributor comparison. ids
	 * must not be empty, and every id must be a key in importedBooks.
	 */
	public String selectTheBestSingleton(List<String> ids, Map<String, Book> importedBooks);
}
