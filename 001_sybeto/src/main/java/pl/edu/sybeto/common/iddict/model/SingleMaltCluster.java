/*
 * An equality-relation cluster that splits its inherited identifier list by class into internal
 * and external views. Each getter filters getIdentifiers with an instanceof test and copies the
 * matches into an immutable list, so callers get a snapshot and cannot change the cluster through
 * it.
 */
package pl.edu.sybeto.common.iddict.model;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * <p>Klaster, który pozwala tylko na jeden konkretny typ obiektu. Objects of other types are forbidden.</p>
 * 
 */
@Entity
@ClusterRelationType(relationType = RelationType.EQUALITY)
public abstract class SingleMaltCluster<T extends DataObject> extends Cluster {
	
	
	@Transient
	public List<InternalIdentifier<T>> getInternalIdentifiers() {
		Predicate<Identifier> isInternal = new Predicate<Identifier>(){
			@Override
			public boolean apply(Identifier input) {
				return input instanceof InternalIdentifier;
			}
		};
		// The raw Iterable cast bridges the filtered Identifier elements to the
		// InternalIdentifier<T> return type. Nulls fail instanceof and are dropped, which matters
		// because ImmutableList.copyOf rejects null elements.
		return ImmutableList.copyOf((Iterable)Iterables.filter(getIdentifiers(), isInternal));
	}
	
	
	@Transient
	public List<ExternalIdentifier> getExternalIdentifiers() {
		Predicate<Identifier> isExternal = new Predicate<Identifier>(){
			@Override
			public boolean apply(Identifier input) {
				return input instanceof ExternalIdentifier;
			}
		};
		return ImmutableList.copyOf((Iterable)Iterables.filter(getIdentifiers(), isExternal));
	}
	
}
