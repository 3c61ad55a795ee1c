package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Deletion takes a nullable Integer forceVoteSum and the acting user.
 */
public interface WorkService {
       
    /**
     * Usunięcie Work. Usuwane są także inne obiekty z nim powiązane:  IdentifierGroup, Documents, VotingTasks (administrator może poprosić o komentarz)
     * 
     */
    public void delete(int workId, Integer forceVoteSum, SednoUser user);
      
    
    /**
     * This declares the checked ImportException. The add and modify methods below report through
     * WorkOperationResult instead.
     */
    public Work updateWorkAsynch(Work workWithDocs, ImportExecutionContext ctxImport) throws ImportException;
    
    /**
     * downloading work data from external repository
     */
    public Work downloadWorkFromExternalRepository(String repositoryId, String workId) throws ExternalRepositoryException;
    
     /**
     * Dodanie lub zmiana pracy
     * Work musi zawierać minLocal Attributes
     * Dodanie nowego Work wymaga ustawienia workTypu
     * 
     * @param workWithRepository
     * @return 
     */
    public WorkOperationResult addOrModifyWork(Work workWithRepository, SednoUser user);
    
    /**
     * This overload adds an acceptNonUsedAffils flag to the two-argument form.
     */
    public WorkOperationResult addOrModifyWork(Work workWithRepository, SednoUser user, boolean acceptNonUsedAffils);
    
    /**
     * proposeDuplicateType is a plain int whose allowed values are not defined in this interface.
     */
    public WorkOperationResult addWork(Work workWithRepository, SednoUser user, int proposeDuplicateType);
    
    
    /**
     * If the work has article details and journal definition on a higher level,
     * takes that data out to work article set the journal from article. DANGEROUS!
     * FIXME: Should PuhsWorksProcessor handle this ? or? This is a DTO matter...
     * 
     * @param w
     */
    void initializeArticleJournal(Work w);
}
