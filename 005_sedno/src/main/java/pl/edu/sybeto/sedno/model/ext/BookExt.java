/*
 * Answers questions about the publication dates of a book's chapters: which chapters have no date,
 * which have a year different from the book's, and which years the dated chapters carry. Each
 * query walks the book's chapter collection afresh and collects results in a new mutable set. The
 * boolean checks simply test whether the matching set is non-empty.
 */
package pl.edu.sybeto.sedno.model.ext;

import com.google.common.collect.Sets;

import java.util.Set;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;

public class BookExt extends WorkExt {

    private static final long serialVersionUID = 1L;

    public BookExt(Book book) {
        super(book);
    }

    public Set<Chapter> getChaptersWithEmptyPublicationDate() {
        Set<Chapter> chapters = Sets.newHashSet();
        for (Chapter chapter : getBook().getChapters()) {
            if (chapter.getPublicationDate() == null) {
                chapters.add(chapter);
            }
        }
        return chapters;
    }

    public boolean isAnyChapterWithEmptyPublicationDate() {
        return getChaptersWithEmptyPublicationDate().size() > 0;
    }

    public Set<Chapter> getChaptersWithDifferentPublicationYear() {
        Set<Chapter> chapters = Sets.newHashSet();
        // With no book date there is nothing to compare against, so no chapter counts as
        // differing.
        if (getBook().getPublicationDate() == null) {
            return chapters;
        }

        for (Chapter chapter : getBook().getChapters()) {
            // Undated chapters are skipped here; they are reported by
            // getChaptersWithEmptyPublicationDate instead.
            if (chapter.getPublicationDate() != null && !chapter.getYear().equals(getBook().getYear())) {
                chapters.add(chapter);
            }
        }
        return chapters;
    }

	public Set<Integer> getChapterYears() {
		Set<Integer> chapterYears = Sets.newHashSet();
		for (Chapter chapter : getBook().getChapters()) {
			// Undated chapters add no year, so a book whose chapters all lack dates gives an empty
			// set.
			if (chapter.getPublicationDate() != null) {
				chapterYears.add(chapter.getYear());
			}
		}
		return chapterYears;
	}

	public boolean isAnyChapterWithDifferentPublicationYear() {
        return getChaptersWithDifferentPublicationYear().size() > 0;
    }

    /**
     * Casts the inherited work field, which the constructor filled from a Book.
     */
    private Book getBook() {
        return (Book) work;
    }
}
