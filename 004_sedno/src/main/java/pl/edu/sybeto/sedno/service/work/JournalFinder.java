/*
 * Declares a lookup that takes a Journal and returns a Journal.
 */
package pl.edu.sybeto.sedno.service.work;

import pl.edu.sybeto.sedno.model.Journal;

public interface JournalFinder {
	
	public Journal findJournal(Journal journal);

}
