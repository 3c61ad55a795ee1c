package pl.edu.sybeto.sedno.services;


/**
 * Derived from its implementation pl.edu.sybeto.sedno.dao.journal.JournalMinistryScoreRepositoryImpl.
 */
public interface JournalMinistryScoreRepository {

    int getLatestMinistryScoreYear();
}

