/*
 * Base for filters that work with the identifier registry. It holds the registry and an identifier
 * type resolver, both filled by autowiring or the setters, and its extractIdentifiers method
 * registers an object's generated identifier set against that object.
 */
package pl.edu.sybeto.sedno.service.work;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.inter.Identifiers;
import pl.edu.sybeto.sedno.services.iddict.IdentifierBase;
import pl.edu.sybeto.sedno.services.iddict.IdentifierTypeResolver;

public abstract class IddictFilterBase {
    @Autowired
    protected IdentifierBase identifierBase;

    @Autowired
    protected IdentifierTypeResolver identifierTypeResolver;

    /**
     * Extract object's identifiers, and register w IddictBase
     * @param identifiers
     * @param dataObject
     * @throws ImportException
     */
    protected void extractIdentifiers(Identifiers identifiers, DataObject dataObject) throws ImportException {
        // Any exception from generating or saving the identifier cluster is rethrown as
        // ImportException. Only its message is carried over, not the original exception as a
        // cause.
        try {
            identifierBase.saveIdentifiersCluster(identifiers.generateIdentifierSet(), dataObject);
        } catch (Exception se) {
            throw new ImportException(se.getMessage());
        }
    }

    public void setIdentifierBase(IdentifierBase identifierBase) {
        this.identifierBase = identifierBase;
    }

    public void setIdentifierTypeResolver(IdentifierTypeResolver identifierTypeResolver) {
        this.identifierTypeResolver = identifierTypeResolver;
    }

}
