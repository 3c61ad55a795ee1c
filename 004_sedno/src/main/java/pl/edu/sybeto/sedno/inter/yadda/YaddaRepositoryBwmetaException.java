/*
 * Reports a Yadda bwmeta problem from the work and journal detail lookups; as a subtype of
 * ExternalRepositoryException it fits the adapters' throws clauses.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;

public class YaddaRepositoryBwmetaException extends ExternalRepositoryException {

    public YaddaRepositoryBwmetaException(String message) {
        super(message);
    }
    
    public YaddaRepositoryBwmetaException(String message, Exception exception) {
        super(message, exception);
    }

}
