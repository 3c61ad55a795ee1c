/*
 * Loads journals from a CSV file by chaining consumers. Each line the file processor delivers is
 * dropped if it starts with '#'; otherwise JournalRecordMapper maps it into a JournalRecord, which
 * is handed to JournalConsumer. All writes run under an execution context for a technical importer
 * user. The four collaborators arrive through setters and must be set before loadJournals is
 * called.
 */
package pl.edu.sybeto.sedno.tools.importjournals;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.file.NewFileProcessor;
import pl.edu.sybeto.common.functools.Consumer;
import pl.edu.sybeto.common.functools.FilteringConsumer;
import pl.edu.sybeto.common.functools.MappingConsumer;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.UserService;

public class JournalLoaderImpl implements JournalLoader{

	private static final Logger logger = LoggerFactory.getLogger(JournalLoaderImpl.class);
	
	private static final String JOURNAL_IMPORTER_USER_NAME = "journal.importer";
	
	/**
	 * One mapper instance is reused for every line and every call to loadJournals.
	 */
	private final Function<String, JournalRecord> csvRowMapper = new JournalRecordMapper();
	private NewFileProcessor fileProcessor;
	private JournalRepository journalRepository;
	private JournalService journalService;
	private UserService userService;

	@Override
	public void loadJournals(String filename, boolean seriousRun) {
		// The technical user is fetched or created on each call; Locale normalizes case, so this
		// is language pl, country PL.
		ExecutionContext ctx = new ExecutionContext(new Locale("PL","pl"), userService.getOrCreateTechnicalUser(JOURNAL_IMPORTER_USER_NAME));
		
		Consumer<String> consumer = buildConsumer(seriousRun, ctx);
		logger.info("Loading journals from CSV file: " + filename + ", seriousRun: " + seriousRun + "...");
		int linesToSkip = 0;// 1 if input contains header; 0 otherwise
		// Each line of the file is pushed through the chain built below; the seriousRun flag
		// reaches JournalConsumer through that chain.
		fileProcessor.processFile(filename, consumer, linesToSkip);
	}

	private Consumer<String> buildConsumer(boolean seriousRun, ExecutionContext ctx) {
		Consumer<JournalRecord> targetConsumer = new JournalConsumer(seriousRun, ctx, journalRepository, journalService);
		Consumer<String> mappingConsumer = new MappingConsumer<String, JournalRecord>(csvRowMapper, targetConsumer);
		// The filter wraps the mapper, so comment and header lines are discarded before any
		// parsing happens.
		Consumer<String> filteringConsumer = new FilteringConsumer<String>(new Predicate<String>() {
			@Override
			public boolean apply(String input) {
				return !input.startsWith("#"); // lines starting with '#' are ignored (e.g. header, comments)
			}
		}, mappingConsumer);
		
		return filteringConsumer;
	}
	
	/* Injected components */
	public void setFileProcessor(NewFileProcessor fileProcessor) {
		this.fileProcessor = fileProcessor;
	}
	public void setJournalRepository(JournalRepository journalRepository) {
		this.journalRepository = journalRepository;
	}
	public void setJournalService(JournalService journalService) {
		this.journalService = journalService;
	}
	public void setUserService(UserService userService) {
		this.userService = userService;
	}
	
	
}
