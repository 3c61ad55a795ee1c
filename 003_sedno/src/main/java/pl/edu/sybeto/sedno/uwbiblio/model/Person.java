/*
 * Mutable bean for a contributor, holding a name, a unit and a role. Because only id and role take
 * part in equality, the same person in two roles gives two distinct entries, while a different
 * name or unit does not.
 */
package pl.edu.sybeto.sedno.uwbiblio.model;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.edu.sybeto.sedno.model.dict.ContributorRole;

/** A contributor (autorstwa row) of a uwbiblio publication; equal when id and role are equal. */
public class Person {
    private int id;
    private String firstName;
    private String lastName;
    private Unit unit;
    private ContributorRole role;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public Unit getUnit() { return unit; }
    public void setUnit(Unit unit) { this.unit = unit; }
    public ContributorRole getRole() { return role; }
    public void setRole(ContributorRole role) { this.role = role; }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof Person))
            return false;
        Person p = (Person) o;
        return new EqualsBuilder().append(id, p.id).append(role, p.role).isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals. Changing id or role while the object is in a
        // hash set or is a map key breaks lookups.
        return new HashCodeBuilder().append(id).append(role).toHashCode();
    }
}
