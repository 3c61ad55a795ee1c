/*
 * Declares the storage operations of the identifier dictionary. Identifiers that share a cluster
 * count as equivalent; the operations insert, check, remove and merge clusters and look up cluster
 * members by type or value.
 */
package pl.edu.sybeto.sedno.service.iddict.dao;

import java.util.List;
import java.util.Set;

import pl.edu.sybeto.sedno.model.dict.IdentifierDTO;

public interface IdentifierDAO {
    public void insertIdentifier(IdentifierDTO identifier);
    public boolean persited(IdentifierDTO identifier);
    public void removeIdentifier(IdentifierDTO identifier);
    public void mergeIdentifiers(IdentifierDTO i1, IdentifierDTO i2);
    public IdentifierDTO getIdentifier(IdentifierDTO identifier, String desiredType);
    public Set<String> getIdentifierValues(Set<IdentifierDTO> identifiers, String desiredType);
    public List<IdentifierDTO> getIdentifiers(IdentifierDTO identifiers);
    
}
