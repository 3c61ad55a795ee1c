/*
 * A persistent cluster of Contribution items that can be bound to one Person; the generic
 * getMatching and setMatching inherited from SingleMaltMatchableCluster read and write the same
 * lazily loaded person relation, so either pair of accessors sees one value.
 */
package pl.edu.sybeto.sedno.model.iddict;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import pl.edu.sybeto.common.iddict.model.ClusterSize;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;

@Entity
@ClusterSize(isBig = false)
public class ContributorSingleMaltCluster extends SingleMaltMatchableCluster<Contribution> {

    private Person matchedToPerson;
    
    /**
     * This is the mapped relation, loaded lazily, so the Person may be a proxy until the base
     * class initialize() loads it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    public Person getMatchedToPerson() {
        return matchedToPerson;
    }

    public void setMatchedToPerson(Person matchedToPerson) {
        this.matchedToPerson = matchedToPerson;
    }

    /** {@inheritDoc} */
    @Override
    @Transient
    public ReferenceEntity getMatching() {
        // Marked transient so the same person is not mapped a second time; storage happens through
        // getMatchedToPerson only.
        return getMatchedToPerson();
    }

    /** {@inheritDoc} */
    @Override
    public void setMatching(ReferenceEntity binding) {
        // Any ReferenceEntity other than a Person makes this cast throw ClassCastException; null
        // clears the match.
        this.setMatchedToPerson((Person) binding);
    }

}
