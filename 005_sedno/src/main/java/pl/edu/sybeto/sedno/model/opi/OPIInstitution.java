/*
 * JPA entity for an institution stored in SDC_OPI_INSTITUTION. It has a sequence-generated key, a
 * name, an embedded address and a list of parent unit opiIds kept as plain strings in a side
 * table. Mapping annotations sit on the getters, so Hibernate uses property access and goes
 * through the setters, including the private id setter. Instances are held in the second-level
 * cache with read-write concurrency.
 */
package pl.edu.sybeto.sedno.model.opi;

import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name="SDC_OPI_INSTITUTION")
@SequenceGenerator(name="seq_opi_institution", allocationSize=1, sequenceName="seq_opi_institution")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class OPIInstitution extends OPIAbstractEntity {

    private int idOpiInstitution;
    
    private String name;
    
    private List<String> parentUnitsOpiIds;
    
    private Address address;
    
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_opi_institution")
    public int getIdOpiInstitution() {
        return idOpiInstitution;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Stored as one row per element in SDC_OPI_INSTITUTION_PARENTS, keyed by fk_opi_institution.
     * The strings are not resolved to institution entities here.
     */
    @ElementCollection
    @CollectionTable(name="SDC_OPI_INSTITUTION_PARENTS", joinColumns=@JoinColumn(name="fk_opi_institution"))
    @Column(name="parent_opi_id")
    public List<String> getParentUnitsOpiIds() {
        return parentUnitsOpiIds;
    }
    
    @Embedded
    public Address getAddress() {
        return address;
    }
    
    @Override
    public String toString() {
        return "OpiInstitution [id=" + getId() + ", opiId=" + getOpiId() + ", name=" + name + "]";
    }
    
    public void setParentUnitsOpiIds(List<String> parentUnitsOpiIds) {
        this.parentUnitsOpiIds = parentUnitsOpiIds;
    }
    
    private void setIdOpiInstitution(int idOpiInstitution) {
        this.idOpiInstitution = idOpiInstitution;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setAddress(Address address) {
        this.address = address;
    }
    
}
