package pl.edu.sybeto.sedno.importer.api;

import org.apache.commons.lang3.tuple.ImmutablePair;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;

public interface WorkToNUKATWorkMatcher {

    /**
     * Looks for the given work in nukat and checks whether the found work
     * matches it.
     *
     * @param work work converted from imported file
     * @return pair containing the work (updated with nukat data or original)
     * and FinalState (information about matching)
     */
    public ImmutablePair<Work, ImporterConstants.FinalState> findWorkInNukatAndCheckMatching(Work work);

    /**
     * Looks for the given book in nukat and checks whether the found book
     * matches it.
     *
     * @param book book to look for
     * @return Book
     */
    public Book findWorkInNukatAndCheckIsMatched(Book book);

    /**
     * Checks an already fetched NUKAT book against the given book and does no search of its own,
     * unlike the two find methods above.
     */
    public boolean checkMatchingBook(Book book, Book nukatBook, boolean isNew);

    boolean isPerfectMatching(Book importedBook, Book nukatBook);
}
