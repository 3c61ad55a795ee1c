/*
 * Mutable serializable holder of a new person's name parts, PESEL and qualifications, filled
 * through setters and read back through getters; beyond the class-level validation annotation it
 * checks nothing itself, so any field may be null.
 */
package pl.edu.sybeto.sedno.dto;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.sedno.model.dict.Degree;

/**
 * Data of a new person sent to OPI (PersonService.createPerson); the PESEL is checked by the
 * personDataValidations bean.
 */
@GlobalValidations(beanName = "personDataValidations")
public class PersonData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstName;
    private String secondName;
    private String lastNamePrefix;
    private String lastName;
    private String pesel;
    /** OPI qualification ids. */
    private List<String> degree;
    /**
     * Dictionary entities, unlike degree, which holds qualification ids as strings.
     */
    private List<Degree> scientificTitles;

    /**
     * Joins only the first and last name with one space; secondName and lastNamePrefix are left
     * out, and a missing part is printed as "null" by string concatenation, e.g. firstName "Jan"
     * with no lastName gives "Jan null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getLastNamePrefix() {
        return lastNamePrefix;
    }

    public void setLastNamePrefix(String lastNamePrefix) {
        this.lastNamePrefix = lastNamePrefix;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPesel() {
        return pesel;
    }

    public void setPesel(String pesel) {
        this.pesel = pesel;
    }

    public List<String> getDegree() {
        return degree;
    }

    /**
     * The list is stored as passed, not copied, so later changes made through the caller's
     * reference show here too.
     */
    public void setDegree(List<String> degree) {
        this.degree = degree;
    }

    public List<Degree> getScientificTitles() {
        return scientificTitles;
    }

    public void setScientificTitles(List<Degree> scientificTitles) {
        this.scientificTitles = scientificTitles;
    }
}
