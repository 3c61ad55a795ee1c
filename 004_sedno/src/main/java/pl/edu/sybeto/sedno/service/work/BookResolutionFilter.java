/*
 * Links an imported chapter that has no parent work to a book. doFilter ignores anything that is
 * not a Chapter, and any chapter whose parent is already set. Otherwise it takes the book attached
 * to the chapter's import extension. A transient book is looked up by year, title and publisher
 * through the work repository: one hit becomes the parent, several hits throw, and no hit makes a
 * new book from the imported fields, gives it the chapter and saves it. Each successful binding is
 * counted in the filter statistics held by the import context.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.WorkFilter;
import pl.edu.sybeto.sedno.services.WorkRepository;

public class BookResolutionFilter implements WorkFilter {

    Logger logger = LoggerFactory.getLogger(BookResolutionFilter.class);

    /**
     * Label counted in the filter statistics when an already stored book becomes the chapter's
     * parent.
     */
    public static final String ACTION_BOOK_BOUND_TO_CHAPTER = "Book bound to chapter";

    /**
     * Label counted when no stored book matched and a new one was saved with the chapter.
     */
    public static final String ACTION_BOOK_CREATED_AND_BOUND_TO_CHAPTER = "Book created and bound to chapter";

    /**
     * Exception code used when the chapter carries no imported book at all.
     */
    private static final String EXCEPTION_CODE_BOOK_IS_NULL = "dangling chapter";

    @Autowired
    private WorkRepository workRepository;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * Writes the same field as the autowired injection, so either way of wiring fills it.
     */
    public void setWorkRepository(WorkRepository workRepository) {
        this.workRepository = workRepository;
    }

    public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }

    @Override
    public String getFilterName() {
        return BookResolutionFilter.class.getSimpleName();
    }

    @Override
    public void doFilter(Work work, ImportExecutionContext ctx) throws ImportException {
        if (!(work instanceof Chapter)) {
            return;
        }

        // Statistics are fetched before the parent check, so they are obtained even for chapters
        // that return early.
        WorkFilterStats fStats = ctx.getFilterStats(this);

        Chapter chapter = (Chapter) work;

        // A chapter that already has a parent is left alone, so a second pass over the same
        // chapter does not rebind it.
        if (chapter.getParentWork() != null) {
            logger.trace("doFilter() Chapter already resolved");
            return;
        }

        Book book = chapter.getExt().getImportedBook();

        if (book == null) {
            throw new ImportException(ImportException.Category.REF_PARENT_VALIDATION, EXCEPTION_CODE_BOOK_IS_NULL,"dangling chapter - no book reference");
        }

        // A book that is not transient gets no lookup, binding or count; the method just ends.
        if (book.isTransient()) {

            // Title is the only key that must be present; year and publisher go to findBooks as
            // they are.
            if (StringUtils.isEmpty(book.getOriginalTitle())) {
                throw new ImportException(ImportException.Category.REF_PARENT_VALIDATION, "Book's ids (title) cannot be empty.");
            }
            List<Book> books = workRepository.findBooks(book.getYear(), book.getOriginalTitle(), book.getPublisherName());

            if (!books.isEmpty()) {
                logger.debug("FOUND BOOKS {}",books);
                // Exactly one match becomes the parent directly; for example two stored books with
                // the same year, title and publisher reach the else branch and stop the import of
                // this chapter.
                if (books.size() == 1) {
                    chapter.setParentWork(books.get(0));
                    fStats.incAction(ACTION_BOOK_BOUND_TO_CHAPTER);
                } else {
                    throw new ImportException(ImportException.Category.REF_PARENT_RESOLUTION, "ambiguous book reference", "Found "+books.size()+" books for query: "+book.getYear().intValue()+ " '"+book.getOriginalTitle()+"' "+book.getPublisherName());
                }

            } else {
                // The imported book is only a carrier of field values; a fresh Book copies them
                // and is tagged with the context's input source system.
                Book newBook = new Book();
                newBook.initSourceSystem(ctx.getInSourceSystem());
                newBook.setOriginalTitle(book.getOriginalTitle());
                newBook.setPublicationYear(book.getYear());
                newBook.setPlaceOfPublishing(book.getPlaceOfPublishing());
                newBook.setPublisherName(book.getPublisherName());
                newBook.setVolume(book.getVolume());

                // The chapter is linked through the new book's addChapter here, not through
                // setParentWork as in the single-match branch.
                newBook.addChapter(chapter);
                logger.debug("There's no book. Create new: {}", newBook);

                // The DAO takes an array, so the single book is wrapped in a one-element array.
                dataObjectDAO.saveOrUpdate(new DataObject[]{newBook});
                fStats.incAction(ACTION_BOOK_CREATED_AND_BOUND_TO_CHAPTER);
            }
        }


    }
}
