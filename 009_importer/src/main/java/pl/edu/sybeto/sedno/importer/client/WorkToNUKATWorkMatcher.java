package pl.edu.sybeto.sedno.importer.client;

import com.sun.tools.javac.util.Pair;

import pl.edu.sybeto.sedno.importer.utils.ImporterConstants;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;

public interface WorkToNUKATWorkMatcher {

	/**
	 * The pair holds the matched NUKAT book, or null, together with the outcome state.
	 */
	public Pair<Work, ImporterConstants.FinalState> findWorkInNukatAndCheckMatching(Work work);

	public boolean checkMatchingBook(Book surveyBook, Book storageBook);

}
