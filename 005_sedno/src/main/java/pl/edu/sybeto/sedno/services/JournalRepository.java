/*
 * Declares journal lookups by id, by ISSN or eISSN, by title, by query and by paged filter,
 * together with survey operations keyed by journal, user and year. Several lookups come in pairs
 * named Uninitialized and Initialized, with the same parameters. The interface fixes only
 * signatures, so how much each variant loads is left to implementations.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;
import java.util.Set;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.inter.opi.JournalQuery;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyDocument;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;

/**
 * 
 * A repository object responsible for storing and retrieving {@link Journal} objects.
 * 
 * 
 */
public interface JournalRepository {
    
    /**
     * Both id lookups declare the checked ObjectNotFoundException, unlike the ISSN and title
     * lookups, so callers must catch or rethrow it.
     */
    Journal getUninitializedJournal(int id) throws ObjectNotFoundException;
    
    Journal getInitializedJournal(int id) throws ObjectNotFoundException;
    
    List<Journal> find(JournalQuery query);
    
    /**
     * Takes both identifiers in one call and returns a single Journal, not a list.
     */
    Journal getUninitializedJournalByIssnOrEissn(String issn, String eissn);
    
    Journal getInitializedJournalByIssnOrEissn(String issn, String eissn);
    
    List<Journal> findByTitle(String title);
    
    int getNumberOfJournalsWithFilledSurvey(int year);
    
    List<Journal> getJournalsWithSurveySubmittedByAuthor(int userId, int year);
    
    void hydrateDictStubs(JournalSurveyDocument document);
    
    JournalSurvey loadJournalSurvey(int surveyId);
    
    /**
     * The two draft-clearing methods differ in scope: one clears drafts tied to a given user, the
     * other clears drafts for all authors of the journal and year.
     */
    int clearSurveyDrafts(Journal journal, SednoUser user, int year);
    
    int clearSurveyDraftsOfAllAuthors(Journal journal, int year);
        
    JournalSurvey getSurveyDraft(int journalId, int userId, int year);
    
    List<Journal> getJournalByUserWithUserDraft(int userId, int year);
    
    List<Journal> getJournalByUserWithoutUserDraft(int userId, int year);
    
    SearchResult<Journal> getUninitializedPagedJournals(JournalSearchFilter journalSearchFilter);
    
    SearchResult<Journal> getInitializedPagedJournals(JournalSearchFilter journalSearchFilter);

    /**
     * Takes a set of journal ids and a set of ISSNs in one call.
     */
    List<Journal> getUninitializedJournals(Set<Integer> jids, Set<String> issns);
    
}
