/*
 * Carries criteria for looking up an institution: an identifier, a name, a city and a parent unit
 * identifier, each set and read through plain accessors.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Query using parameters identifying OPI Institution.
 * 
 */
public class InstitutionQuery implements Serializable {

    private String opiId;
    private String name;
    private String addressCity;
    private String parentUnitOpiId;

    /**
     * True only when all four strings are null or zero-length; StringUtils.isEmpty treats a
     * whitespace-only string as non-empty, so a field holding only spaces makes the query
     * non-empty.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(opiId) && StringUtils.isEmpty(name)
              && StringUtils.isEmpty(addressCity) && StringUtils.isEmpty(parentUnitOpiId);
    }

    public String getOpiId() {
        return opiId;
    }

    public void setOpiId(String opiId) {
        this.opiId = opiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getParentUnitOpiId() {
        return parentUnitOpiId;
    }

    public void setParentUnitOpiId(String parentUnitOpiId) {
        this.parentUnitOpiId = parentUnitOpiId;
    }
}
