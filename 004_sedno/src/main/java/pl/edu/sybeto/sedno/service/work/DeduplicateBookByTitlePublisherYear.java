/*
 * Deduplication step that swaps an incoming book for a stored book with the same year, title and
 * publisher. Works that are not books pass through unchanged, and a book without a title throws.
 * findBookInBD returns the single stored match, returns the incoming book itself when nothing
 * matches, and throws when several match.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.sedno.services.WorkDeduplicateFilter;
import pl.edu.sybeto.sedno.services.WorkRepository;

public class DeduplicateBookByTitlePublisherYear implements WorkDeduplicateFilter {

    Logger logger = LoggerFactory.getLogger(DeduplicateBookByTitlePublisherYear.class);

    private static final String ACTION_FOUND_BOOK_BY_TITLE_PUBLISHER_YEAR = "found existing book by title, publisher and year";

    @Autowired
    private WorkRepository workRepository;

    @Override
    public String getFilterName() {
        return DeduplicateBookByTitlePublisherYear.class.getSimpleName();
    }

    @Override
    public Work doFilter(Work work, ImportExecutionContext ctx) throws ImportException {
        // External identifiers are read only for the debug log; the lookup itself uses title, year
        // and publisher.
        WorkFilterStats fStats = ctx.getFilterStats(this);
        
        ExternalIdentifiers extIds =  ctx.getExternalIdentifiers().get(work);
        logger.debug("Work extIds: {}", extIds);

        if (work instanceof Book) {
            Book book = (Book) work;
            // An empty or null title throws, since the title is the one required key.
            if (!StringUtils.isEmpty(book.getOriginalTitle())) {
                return findBookInBD(book, fStats);
            } else {
                throw new ImportException(ImportException.Category.WORK_DEDUPLICATION, "Book's ids (title) cannot be empty.");
            }
        } else {
            // Unlike DeduplicateByExtIdFilter, no match here returns the input work itself rather
            // than null.
            return work;
        }
        
        
    }

    /**
     * The count is updated only when a stored book is returned, not when the incoming book comes
     * back.
     */
    private Book findBookInBD(Book book, WorkFilterStats fStats) throws ImportException {

        // Year and publisher are passed as they are, possibly null, alongside the non-empty title.
        List<Book> books = workRepository.findBooks(book.getYear(), book.getOriginalTitle(), book.getPublisherName());
        if (!books.isEmpty()) {
            logger.debug("FOUND BOOKS {}", books);
            if (books.size() == 1) {
                fStats.incAction(ACTION_FOUND_BOOK_BY_TITLE_PUBLISHER_YEAR);
                return books.get(0);
            } else {
                // Several matches for one key cannot be resolved here, so the work's deduplication
                // fails with the match count in the message.
                throw new ImportException(ImportException.Category.WORK_DEDUPLICATION, "exist more then one book", "Found " + books.size()
                        + " books for query: " + book.getYear().intValue() + " '" + book.getOriginalTitle() + "' "
                        + book.getPublisherName());
            }
        } else {
            // No match returns the same book object unchanged and counts nothing.
            return book;
        }
    }

}
