/*
 * A persistent cluster of WorkInstitution items that can be bound to one Institution, and it is
 * marked with ClusterSize isBig true. The generic ReferenceEntity binding from
 * SingleMaltMatchableCluster is routed onto the lazily loaded matchedToInstitution relation.
 */
package pl.edu.sybeto.sedno.model.iddict;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import pl.edu.sybeto.common.iddict.model.ClusterSize;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

@Entity
@ClusterSize(isBig = true)
public class WorkInstSingleMaltCluster extends SingleMaltMatchableCluster<WorkInstitution>{

    private Institution matchedToInstitution;
    
    /**
     * This is the only mapped form of the binding, so a loaded cluster may hold an uninitialized
     * Institution proxy here.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    public Institution getMatchedToInstitution() {
        return matchedToInstitution;
    }

    public void setMatchedToInstitution(Institution matchedToInstitution) {
        this.matchedToInstitution = matchedToInstitution;
    }

    @Override
    @Transient
    public ReferenceEntity getMatching() {
        // Marked transient so the institution is stored once, through getMatchedToInstitution.
        return getMatchedToInstitution();
    }

    @Override
    public void setMatching(ReferenceEntity binding) {
        // Passing a ReferenceEntity that is not an Institution throws ClassCastException; null
        // clears the match.
        this.setMatchedToInstitution((Institution) binding);
    }

    
}
