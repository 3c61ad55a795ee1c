/*
 * Carries criteria for looking up a person: an identifier, first and last name and a unit
 * identifier, each set and read through plain accessors and reported by toString.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Query using parameters identifying OPI User.
 * 
 */
public class PersonQuery implements Serializable {

    private String opiId;
    private String firstName;
    private String lastName;
    private String unitOpiId;

    /**
     * True only when every one of the four strings is null or zero-length; a single filled field,
     * such as a last name alone, makes the query non-empty.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(opiId) && StringUtils.isEmpty(firstName) && StringUtils.isEmpty(lastName) && StringUtils.isEmpty(unitOpiId);
    }

    public String getOpiId() {
        return opiId;
    }

    public void setOpiId(String opiId) {
        this.opiId = opiId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUnitOpiId() {
        return unitOpiId;
    }

    public void setUnitOpiId(String unitOpiId) {
        this.unitOpiId = unitOpiId;
    }

    @Override
    public String toString() {
        // String.format prints null fields as the text null, so partially filled queries still
        // format without error.
        return String.format("{opiId=%s,firstName=%s,lastName=%s,unitOpiId=%s}", opiId, firstName, lastName, unitOpiId);
    }
}
