package pl.edu.sybeto.common.iddict.model;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import javax.persistence.Entity;
import javax.persistence.Transient;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;

/**
 * Type of cluster that represents explicit dependency between identifiers.
 * 
 * In principle it is one-many relationship: one identifier (source) depends/points to many identifiers (targets)
 * 
 * Such clusters always have FROM direction on one side and possibly many TO directions on the other side. 
 * 
 * 
 */
@Entity
@ClusterRelationType(relationType = RelationType.DEPENDS_ON)
@ClusterSize(isBig = false)
public class DependencyCluster extends Cluster {

    /**
     * Requires initialized identifiers; a cluster with no FROM identifier throws
     * ObjectNotFoundException.
     */
    @Transient
    public Identifier getFromIdentifier() {
        Predicate<Identifier> isOnOneSide = new Predicate<Identifier>() {
            @Override
            public boolean apply(Identifier input) {
                // Identifiers with a null direction match neither this filter nor the TO filter.
                return RelationType.RelationDirection.FROM == input.getRelationDirection();
            }
        };
        Identifier from = CollectionUtil.getOne(getIdentifiers(), isOnOneSide, "cluster is corrupted, more than one FROM identifier");
        if (from == null) {
            throw new ObjectNotFoundException("cluster is corrupted, FROM identifier not found");
        }
        return from;
    }
    
    /**
     * Returns a fresh immutable set of TO identifiers, empty when there are none; like the FROM
     * lookup, it requires initialized identifiers.
     */
    @Transient
    public ImmutableSet<Identifier> getToIdentifiers() {
        Predicate<Identifier> isOnManySide = new Predicate<Identifier>() {
            @Override
            public boolean apply(Identifier input) {
                return RelationType.RelationDirection.TO == input.getRelationDirection();
            }
        };
        return ImmutableSet.copyOf(Iterables.filter(getIdentifiers(), isOnManySide));
    }
}
