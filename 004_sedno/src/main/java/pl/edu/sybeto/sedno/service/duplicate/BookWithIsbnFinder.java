package pl.edu.sybeto.sedno.service.duplicate;

import java.util.List;

import pl.edu.sybeto.sedno.model.Book;

/**
 * Finds approximate duplicates of the given book by its isbn.
 */
public interface BookWithIsbnFinder {
    /**
     * Returns all approximate duplicates.
     */
    public List<ApproximateSearchResult> findCandidates(Book candidate);
}
