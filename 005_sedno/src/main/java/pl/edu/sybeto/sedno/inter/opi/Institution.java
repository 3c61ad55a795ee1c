/*
 * A deprecated, serializable holder for an institution from OPI lookups. It carries an OPI id, a
 * name and addresses, and links up to a parent unit and down to child units. Nothing here keeps
 * those links consistent: setting a parent does not add this object to the parent's children, and
 * the reverse is also true.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.sedno.model.opi.Address;

/**
 * Object from OPI to identify institution.
 *
 */
@Deprecated
public class Institution implements Serializable {

    private String opiId;

    private String name;

    private Institution parentUnit;

    private List<Institution> childUnits;

    private List<Address> addresses;
    
    public Institution() {}
    
    public Institution(String opiId, String name) {
        this.opiId = opiId;
        this.name = name;
    }
    
    public String toString(){
        // Printing parentUnit calls that unit's own toString, so the text climbs the whole parent
        // chain up to the root. Child units are not printed.
        return "institution ["+opiId+"] " + name + ", parentUnit: " +parentUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Institution getParentUnit() {
        return parentUnit;
    }

    public void setParentUnit(Institution parentUnit) {
        this.parentUnit = parentUnit;
    }

    public List<Institution> getChildUnits() {
        return childUnits;
    }

    public void setChildUnits(List<Institution> childUnits) {
        this.childUnits = childUnits;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public String getOpiId() {
        return opiId;
    }

    public void setOpiId(String opiId) {
        this.opiId = opiId;
    }
}
