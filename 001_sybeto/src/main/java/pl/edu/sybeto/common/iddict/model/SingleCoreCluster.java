/*
 * A cluster that must hold exactly one internal identifier, its core, and getCoreIdentifier
 * enforces this.
 */
package pl.edu.sybeto.common.iddict.model;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.dao.CriterionIsNotUnique;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;

@Entity
@ClusterSize(isBig=false)
public class SingleCoreCluster<T extends DataObject> extends SingleMaltCluster<T> {

	@Transient
	public InternalIdentifier<T> getCoreIdentifier() {
		// Zero internal identifiers throw ObjectNotFoundException and two or more throw
		// CriterionIsNotUnique. External identifiers are not counted, so any number of them is
		// allowed.
		List<InternalIdentifier<T>> internalIds = getInternalIdentifiers();
		if(internalIds.size() == 0)throw new ObjectNotFoundException("cluster " + this + " is corrupted, no internal identifiers (in SingleCoreCluster)");
		if(internalIds.size() > 1)throw new CriterionIsNotUnique("cluster " + this + " is corrupted, found many internal identifiers (in SingleCoreCluster)");
		return internalIds.get(0);
	}
	
}
