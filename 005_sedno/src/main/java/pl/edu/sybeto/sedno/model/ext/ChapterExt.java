/*
 * Wraps a chapter, holding a settable book reference outside persistence and checking whether the
 * chapter's parent work lacks a publication date.
 */
package pl.edu.sybeto.sedno.model.ext;

import javax.persistence.Transient;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;

public class ChapterExt extends WorkExt {

	private Book importedBook;

	public ChapterExt(Chapter chapter) {
		super(chapter);
	}

	@Transient
	public Book getImportedBook() {
		return importedBook;
	}

	public void setImportedBook(Book book) {
		this.importedBook = book;
	}

    /**
     * False when there is no parent work at all, so only an existing parent without a date yields
     * true.
     */
    public boolean isEmptyBookPublicationDate() {
        if (getChapter().getParentWork() != null && getChapter().getParentWork().getPublicationDate() == null) {
            return true;
        }
        return false;
    }

	private Chapter getChapter() {
		return (Chapter) work;
	}

}
