/*
 * Fills in missing publication dates between a book and its chapters during a work recalculation.
 * For a chapter, execute copies the chapter's date into its parent book if the book has none. For
 * a book, it copies the book's date into each of its chapters that has none. Frozen targets are
 * skipped, and each target is reloaded through the repository before it is set and saved with the
 * change context.
 */
package pl.edu.sybeto.sedno.service.work.calc.operation;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * Operacja synchronizacji dat wydania książki i jej rozdziałów.
 * 
 */

public class BookChapterDateSynchronizeOperation implements WorkRecalcOperation {

    @Autowired
    private WorkRepository workRepository;

    @Autowired
    private UserService userService;
    
    @Override
    public void execute(Work work, ChangeContext ctx) {
        if (work.getExt().isChapter()) {
            Chapter chapter = (Chapter) ReflectionUtil.unproxyH(work);
            fillEmptyBookPublicationDateWithChapterDate(chapter, ctx);
        }
        
        // The two checks are independent, so a work whose extension reports both chapter and book
        // runs both fills.
        if (work.getExt().isBook()) {
            Book book = (Book) ReflectionUtil.unproxyH(work);
            fillEmptyChapterPublicationDatesWithBookDate(book, ctx);
        }
    }
    
    /**
     * Wypełnienie pustej daty wydania książki datą wydania rozdziału
     * */
    void fillEmptyBookPublicationDateWithChapterDate(Chapter chapter, ChangeContext ctx) {
        Book book = chapter.getParentWork();
        // A chapter with no parent book has nothing to fill.
        if (book == null) {
            return;
        }
        if (book.getPublicationDate() == null && !book.isFrozen()) {
            // The book is reloaded by id, and that instance is the one modified and saved, not the
            // one reached through the chapter.
            book = (Book) workRepository.getInitializedWork(book.getIdWork());
            // If the chapter's own date is null, null is written and the save still runs.
            book.setPublicationDate(chapter.getPublicationDate());
            workRepository.saveOrUpdateWithCRM(book, ctx);
        }
    }
    
    /**
     * Wypełnienie pustych dat rozdziałów całej książki datą wydania całej
     * książki
     * */
    void fillEmptyChapterPublicationDatesWithBookDate(Book book, ChangeContext ctx) {
        for (Chapter chapter : book.getExt().getChaptersWithEmptyPublicationDate()) {
            if (!chapter.isFrozen()) {
                // Each chapter is reloaded by id before the book's date is copied into it and
                // saved.
                chapter = (Chapter) workRepository.getInitializedWork(chapter.getIdWork());
                chapter.setPublicationDate(book.getPublicationDate());
                workRepository.saveOrUpdateWithCRM(chapter, ctx);
            }
        }
    }
    
}
