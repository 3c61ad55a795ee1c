package pl.edu.sybeto.sedno.dao.work;

import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

/**
 * Both lookups take a type and value pair and return null rather than throwing when nothing
 * matches; the second also brings the identifier's work.
 */
public interface WorkIdentifierRepository {
    /**
     * Searches for specified work identifier.
     * @param type type of the work identifier
     * @param value value of the work identifier
     * @return identifier match, null if not found
     */
    public WorkIdentifier findWorkIdentifier(WorkIdentifierType type, String value);
    
    /**
     * Searches for specified work identifier together with its associated work.
     *  
     * @param type type of the work identifier
     * @param value value of the work identifier
     * @return identifier with its associated work or null if identifier not found
     */
    public WorkIdentifier findWorkIdentifierAndAssociatedWork(WorkIdentifierType type, String value);
    
}
