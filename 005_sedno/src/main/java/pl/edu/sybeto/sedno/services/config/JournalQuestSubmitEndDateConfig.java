package pl.edu.sybeto.sedno.services.config;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.config.Configuration;

/**
 * Pomocnicza encja/encja model żeby converter dał poprawnie ustawić dla danego
 * czasopisma czas po jakim można poprawiać ankiety -
 * {@link JournalQuestSubmitEndDateConfig} jest powiązana z encją
 * reprezentującą zapisy do bazy ({@link Configuration}) która zawiera informację
 * o tym do kiedy czasopismo (w ogóle) może przyjowmać ankietę.
 */
public class JournalQuestSubmitEndDateConfig implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private Configuration configuration;

	private Journal journal;

	public Configuration getConfiguration() {
		return configuration;
	}

	public Journal getJournal() {
		return journal;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public void setJournal(Journal journal) {
		this.journal = journal;
	}

	
}
