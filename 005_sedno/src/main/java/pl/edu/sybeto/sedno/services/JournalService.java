package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Journal;

/**
 * Journal service.
 *
 */
public interface JournalService {
    
    /**
     * Saves or updates a journal asynchronously using CRM Sedno API.
     * 
     * @param journal to save or update
     * @param ctx an execution (file) context
     * @return CRM Revision Id in CRM Revision database corresponding to the save or update operation 
     */
    int addOrModifyJournal(Journal journal, ExecutionContext ctx);

    /**
     * Saves or updates a master journal asynchronously using CRM Sedno API. We do not synchronize this call, because
     * it should be invoked only from bootstrapping.
     *
     * @param masterJournal
     * @param ctx
     */
    void saveOrUpdateJournalWithCRM(Journal masterJournal, ExecutionContext ctx);
    
    /**
     * Creates simple journal stub based on manually provided data by user.
     * Sets the <code>status</code> attribute to {@link ObjectStatus#HOMELESS}.
     * 
     * @param journal
     * @param ctx
     * @throws ImportException
     */
    public void createJournalStub(Journal journal, ExecutionContext ctx) throws ImportException;
    
    /**
     * Adds a representative (user) to the Journal. One Journal can have one or
     * many representatives. 
     * 
     * @param login the representative
     * @param journalId to associate
     * @param ctx execution context
     * @return a result of a transaction
     */
    Result addJournalRepresentative(String login, int journalId, ExecutionContext ctx);
    
    
    /**
     * Removes a representative (user) to the Journal. One Journal can have one or
     * many representatives. 
     * 
     * @param login the representative to remove
     * @param journalId to disassociate
     * @param ctx execution context
     * @return a result of a transaction
     */
    Result removeJournalRepresentative(String login, int journalId, ExecutionContext ctx);    
}
