/*
 * Maps one row of the SDC_IDENTIFIER table: a value and type that are unique together, plus a
 * clusterId shared by all identifiers considered equivalent. The id is drawn from the
 * seq_identifier sequence one value at a time. Because the mapping annotations sit on the getters,
 * Hibernate reads and writes state through the getter and setter pairs.
 */
package pl.edu.sybeto.sedno.service.iddict.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Index;

/**
 * Model class for handling identifiers
 */
@Table(name = "SDC_IDENTIFIER", uniqueConstraints = @UniqueConstraint(columnNames = {"value", "type"}))
@Entity
@SequenceGenerator(name = "seq_identifier", allocationSize = 1, sequenceName = "seq_identifier")
public class Identifier {

    // Filled by Hibernate from the sequence; it stays 0 on a new object.
    private int idIdentifier;

    private String value;

    private String type;

    // Rows with equal clusterId are equivalents; the DAOs set it to the identifier's own id on
    // insert.
    private long clusterId;
    
    /**
     * Nullary constructor required by Hibernate
     */
    public Identifier() {
    }
    
    /** Auto generation of id's */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_identifier")
    public int getIdIdentifier() {
        return idIdentifier;
    }

    // Leaves type null.
    public Identifier(String value) {
        this.value = value;
    }  

    public Identifier(String value, String type) {
        this.value = value;
        this.type = type;
    }
            
    public Identifier(String value, String type, long clusterId) {
        this.value = value;
        this.type = type;
        this.clusterId = clusterId;
    }

    // Indexed for lookups by value; the cluster index below serves the self-joins on clusterId.
    @Index(name = "identifier_value_idx")
    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    @Index(name = "identifier_cluster_idx")
    public long getClusterId() {
        return clusterId;
    }

    public void setClusterId(long clusterId) {
        this.clusterId = clusterId;
    }
        
    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // idIdentifier is left out of the text.
        return "Identifier {"
                + "value=" + value
                + ", type=" + type
                + ", clusterId=" + clusterId
                + '}';
    }   

    /** Required by Hibernate to set id's automatically */
    public void setIdIdentifier(int idIdentifier) {
        this.idIdentifier = idIdentifier;
    }
}
