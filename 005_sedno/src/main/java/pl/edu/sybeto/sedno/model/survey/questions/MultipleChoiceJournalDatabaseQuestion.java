/*
 * A multiple-choice question whose answer is a list of JournalDatabase entries. The
 * journalDatabases getter and setter read and write the same answer field.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.dict.JournalDatabase;

public class MultipleChoiceJournalDatabaseQuestion extends SurveyQuestion<Class, List<JournalDatabase>> {
	
	public List<JournalDatabase> getJournalDatabases() {
		return answer;
	}

	/**
	 * Replaces the answer list itself without copying it.
	 */
	public void setJournalDatabases(List<JournalDatabase> journalDatabases) {
		this.answer = journalDatabases;
	}

	@Override
	public Class getDomain() {
		return JournalDatabase.class;
	}
	
	@Override
	public void initializeAnswer() {
		this.answer=new ArrayList<JournalDatabase>();
	}

}
