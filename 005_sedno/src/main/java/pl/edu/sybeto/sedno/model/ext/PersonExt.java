/*
 * Returns the employments from the profile of the user bound to a person, as an immutable copy, or
 * an empty list when the person has no user.
 */
package pl.edu.sybeto.sedno.model.ext;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.Employment;

public class PersonExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private Person person;

    public PersonExt(Person person) {
        this.person = person;
    }

    public List<Employment> getEmploymentsFromProfile() {
        if (person.isAssignedToUser()) {
            // Copying means callers cannot change the profile's own employment list through the
            // result.
            return ImmutableList.copyOf(person.getBoundedUser().getProfile().getEmployments());
        } else {
            return ImmutableList.copyOf(new ArrayList<Employment>());
        }
    }
}
