/*
 * Contract for locating a work's NUKAT counterpart, returning the found record paired with an
 * outcome state, plus the pairwise test that decides whether two books match.
 */
package pl.edu.sybeto.sedno.importer.client;

import org.apache.commons.lang3.tuple.ImmutablePair;

import pl.edu.sybeto.sedno.importer.api.ImporterConstants;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;

public interface WorkToNUKATWorkMatcher {

	public ImmutablePair<Work, ImporterConstants.FinalState> findWorkInNukatAndCheckMatching(Work work);

	public boolean checkMatchingBook(Book surveyBook, Book storageBook);

}
