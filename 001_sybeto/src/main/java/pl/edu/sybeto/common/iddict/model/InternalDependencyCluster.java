/*
 * Dependency cluster whose members must all be InternalIdentifier instances: one FROM identifier,
 * the dependant, and any number of TO identifiers, its dependencies. Both getters filter the
 * loaded identifier set by relation direction and throw when the data breaks these rules, so
 * initializeIdentifiers must have run first.
 */
package pl.edu.sybeto.common.iddict.model;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import javax.persistence.Entity;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.dao.CorruptedDataException;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;

/**
 * A variant of {@link DependencyCluster} that only contains internal identifiers:
 * one dependant (FROM) identifier and many dependency (TO) identifiers.
 * 
 * 
 */
@Entity
@ClusterRelationType(relationType = RelationType.DEPENDS_ON)
@ClusterSize(isBig = false)
public class InternalDependencyCluster<T extends DataObject> extends Cluster {

	@Transient
	public InternalIdentifier<T> getDependantIdentifier() {
		Predicate<Identifier> isOnOneSide = new Predicate<Identifier>() {
			@Override
			public boolean apply(Identifier input) {
				return RelationType.RelationDirection.FROM == input.getRelationDirection();
			}
		};
		// The message passed to getOne covers more than one FROM match; a null result is reported
		// below as a missing FROM identifier.
		Identifier from = CollectionUtil.getOne(getIdentifiers(), isOnOneSide, "internalDependencyCluster is corrupted, more than one FROM identifier");
		if (from == null) {
			throw new ObjectNotFoundException("internalDependencyCluster is corrupted, FROM identifier not found");
		}
		// Generic type arguments are erased at runtime, so only the raw InternalIdentifier type is
		// checked before the cast to InternalIdentifier<T>.
		if (!(from instanceof InternalIdentifier<?>)) {
			throw new CorruptedDataException("internalDependencyCluster is corrupted, FROM identifier is not instanceof InternalIdentifier");			
		}
		return (InternalIdentifier<T>) from;
	}
	
	@Transient
	public ImmutableSet<InternalIdentifier<T>> getDependencyIdentifiers() {
		Predicate<Identifier> isOnManySide = new Predicate<Identifier>() {
			@Override
			public boolean apply(Identifier input) {
				return RelationType.RelationDirection.TO == input.getRelationDirection();
			}
		};
		// Members with a FROM or null direction are left out; with no TO members the result is an
		// empty set, not an error.
		ImmutableSet<Identifier> result = ImmutableSet.copyOf(Iterables.filter(getIdentifiers(), isOnManySide));
        for (Identifier to : result) {
            if (!(to instanceof InternalIdentifier<?>)) {
                throw new CorruptedDataException("internalDependencyCluster is corrupted, TO identifier is not instanceof InternalIdentifier");
            }
        }
        return (ImmutableSet) result;
	}
	
}
