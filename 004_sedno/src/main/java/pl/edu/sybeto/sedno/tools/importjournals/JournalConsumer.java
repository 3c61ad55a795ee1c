/*
 * Handles one parsed journal row. Rows without an ISSN are skipped, and rows whose ISSN already
 * belongs to a stored journal are left untouched. For the rest, a serious run creates a stub
 * journal with title and ISSN under the shared execution context, while a dry run only logs.
 */
package pl.edu.sybeto.sedno.tools.importjournals;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.functools.Consumer;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;

public class JournalConsumer implements Consumer<JournalRecord>{
	private static final Logger logger = LoggerFactory.getLogger(JournalConsumer.class); 

	private final boolean seriousRun;
	private final ExecutionContext ctx;
	private final JournalRepository journalRepository;
	private final JournalService journalService;
	
	
	public JournalConsumer(boolean seriousRun,
					       ExecutionContext ctx,
						   JournalRepository journalRepository,
						   JournalService journalService){
		this.seriousRun = seriousRun;
		this.ctx = ctx;
		this.journalRepository = journalRepository;
		this.journalService = journalService;
	}


	@Override
	public void consume(JournalRecord request) {
		if (request.issn == null){
			logger.info("No issn given for journal " + request.title + " - ignoring");
			return;
		}
		// The same value is passed as both ISSN and EISSN, so a match on either stored column
		// counts as an existing journal.
		Journal journal = journalRepository.getUninitializedJournalByIssnOrEissn(request.issn, request.issn);
		
		if (journal != null){
			logger.info("Found a journal with issn: " + request.issn + " - will not update it");
			return;

		} else {
			logger.info("Could not find a journal with issn: " + request.issn);
			if (seriousRun){
				logger.info("Saving new journal to db...");
				Journal newJournal = new Journal(request.title, request.issn);
				try {
					journalService.createJournalStub(newJournal, ctx);
				} catch (ImportException e) {
					// consume declares no checked exceptions, so the ImportException is rethrown
					// unchecked to whatever drives the consumer.
					throw new RuntimeException(e);
				}
			} else {
				logger.info("Dry run - not saving new journal to db");
			}
		}
		
	}
	
}
