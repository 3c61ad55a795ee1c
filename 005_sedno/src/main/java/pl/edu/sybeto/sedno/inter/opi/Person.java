/*
 * A deprecated, serializable record of a person from OPI, holding an id, names, a degree and
 * affiliated institutions. getFirstAffiliation returns the first affiliation and treats a null
 * list and an empty list the same way.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Transient;

/**
 * Object from OPI to identify person.
 *
 */
@Deprecated
public class Person implements Serializable{

    private String opiId;
    private String firstName;
    private String lastName;
    private List<Institution> affiliations;
    private String degree;

    public String toString(){
        // Null fields appear as "null". Each affiliation's own toString also prints its parent
        // chain.
        return "person ["+opiId+"] " + degree + " " + firstName + " "+ lastName + ", affiliations: " +affiliations;
    }

    /**
     * Returns the first affiliation Institution. Null if no affiliation exist.
     */
    @Transient
    public Institution getFirstAffiliation() {
        // Both a null list and an empty list return null instead of throwing. For example,
        // affiliations [A, B] gives A.
        if (affiliations != null && !affiliations.isEmpty()){
            return affiliations.get(0);
        }
        return null;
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

    public List<Institution> getAffiliations() {
        return affiliations;
    }

    public void setAffiliations(List<Institution> affiliations) {
        this.affiliations = affiliations;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

}
