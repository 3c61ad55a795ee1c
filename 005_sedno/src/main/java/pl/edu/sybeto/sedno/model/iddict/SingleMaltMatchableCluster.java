/*
 * A mapped superclass for single-malt clusters of Matchable elements that may be bound to one
 * ReferenceEntity. Each subclass keeps that binding in its own mapped relation and exposes it
 * through getMatching and setMatching.
 */
package pl.edu.sybeto.sedno.model.iddict;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.Hibernate;

import pl.edu.sybeto.common.iddict.model.SingleMaltCluster;
import pl.edu.sybeto.sedno.model.Matchable;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

@MappedSuperclass
public abstract class SingleMaltMatchableCluster<T extends Matchable> extends SingleMaltCluster<T> {

    @Transient
    public abstract ReferenceEntity getMatching();

    
    public abstract void setMatching(ReferenceEntity binding);
    
    public void initialize() {
        // This loads a lazy proxy of the bound entity while a session is still open.
        Hibernate.initialize(getMatching());
    }
    
    @Transient
    public boolean isMatched() {
        // True once any entity is bound, and false again after setMatching(null).
        return getMatching() != null;
    }

}
