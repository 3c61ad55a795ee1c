package pl.edu.sybeto.sedno.model;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * Name and e-mail of a person (e.g. a journal's editor in chief), embedded in the owner's table.
 */
@Embeddable
public class SimplePerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstName;

    private String lastName;

    private String email;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
