/*
 * Abstract JPA entity for one identifier value, stored with all its subclasses in one table and
 * belonging to at most one Cluster through a lazily loaded many-to-one link. Mapping uses property
 * access through the getters, with database indexes on the cluster link and on the value. Each
 * identifier records which side of its cluster's relation it is on, and the dependency clusters
 * use that to pick out their FROM and TO members.
 */
package pl.edu.sybeto.common.iddict.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;

@Entity
@Table(name = "SDC_IDENTIFIER")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@SequenceGenerator(name = "seq_identifier", allocationSize = 5, sequenceName = "seq_identifier")
public abstract class Identifier extends ADataObject {

	private int idIdentifier;
	private Cluster cluster;
	private String value;
	/**
	 * Stored as the enum constant's name in a column of up to 20 characters, so renaming a
	 * constant breaks rows already saved.
	 */
	private RelationType.RelationDirection relationDirection;
	
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_identifier")
    public int getIdIdentifier() {
        return idIdentifier;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "identifier_cluster_idx")
    public Cluster getCluster() {
        return cluster;
    }

    @Index(name = "identifier_value_idx")
    public String getValue() {
        return value;
    }

    @Enumerated(EnumType.STRING)
    @Column(length = 20)
    public RelationType.RelationDirection getRelationDirection() {
        return relationDirection;
    }

    /**
     * Each subclass fixes this per type; ExternalIdentifier returns false.
     */
    @Transient
    public abstract boolean isInternal();

    private void setIdIdentifier(int idIdentifier) {
        this.idIdentifier = idIdentifier;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRelationDirection(RelationType.RelationDirection relationDirection) {
        this.relationDirection = relationDirection;
    }

}
