/*
 * Mapped superclass that adds to each subclass table a required, unique, indexed opiId column,
 * mapped through the getter and setter.
 */
package pl.edu.sybeto.sedno.model.opi;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;

@MappedSuperclass
public class OPIAbstractEntity extends ADataObject {
    
    private String opiId;
    
    
    @Index(name = "opi_id_idx")
    @Column(unique=true, nullable=false)
    public String getOpiId() {
        return opiId;
    }
    
    public void setOpiId(String opiId) {
        this.opiId = opiId;
    }
}
