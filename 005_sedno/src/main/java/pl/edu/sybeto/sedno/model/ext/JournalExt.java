/*
 * Adds computed views to a journal: the identifier types it has not yet set, a check over one
 * year's surveys, and a virtual property filled before marshalling.
 */
package pl.edu.sybeto.sedno.model.ext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Transient;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class JournalExt implements Serializable {
	private Journal journal;
	
	public JournalExt(Journal journal) {
		this.journal = journal;
	}
	
	@Transient
	public List<JournalIdentifierType> getAvailableIdentifierTypes() {
		JournalIdentifierType[] allIdentifierTypes = JournalIdentifierType.values();
		List<JournalIdentifierType> availableIdentifierTypes = new ArrayList<JournalIdentifierType>();
		
		// Keeps each enum constant the journal has no identifier for, in declaration order; a
		// journal with every type set gives an empty list.
		for (JournalIdentifierType identifierType : allIdentifierTypes) {
			if (journal.getJournalIdentifier(identifierType) == null) {
				availableIdentifierTypes.add(identifierType);
			}
		}
		
		return availableIdentifierTypes;
	}
	
	/**
	 * @return whether all surveys of the given year have no role name and come from more than one author
	 */
	@Transient
	public boolean isHasSurvyesFromDifferentAuthorsOnly(int year) {
		SednoUser lastAuthor = null;
		boolean moreThanOneAuthor = false;
		for(JournalSurvey survey: journal.getSurveys(year)) {
			// roleName == null -> author
			if(survey.getRoleName() != null) {
				// Any survey carrying a role name makes the whole answer false at once, whatever
				// the authors are.
				return false;
			}			
			if(lastAuthor == null) {
				lastAuthor = survey.getAuthor();
			} else {
				// Each later author is compared with the first one only, e.g. authors A, B, A give
				// true, A, A give false, and a year with no surveys gives false.
				if(!lastAuthor.equals(survey.getAuthor())) {
					moreThanOneAuthor = true;
				}
			}
			
		}
		return moreThanOneAuthor;
	}

	@SuppressWarnings("unchecked")
	public void prepareForMarshalling() {
		// Stores an immutable single-element set holding one external identifier, the PBN source
		// item paired with the journal id as a string.
		journal.setVirtualProperty("xmlExtIds", 
				Collections.singleton(new ExternalIdentifierDTO(StandardSourceSystem.PBN.getItem(), String.valueOf(journal.getIdJournal()))));
	}
}
