/*
 * Holds user search criteria (login, first name, last name and activation status) on top of the
 * base SearchFilter. It names SednoUser as the requested type and extends the base emptiness check
 * and string form with these fields.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.dict.ActivationStatus;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class UserSearchFilter extends SearchFilter {
    private String firstName;
    private String lastName;
    private String login;
    private ActivationStatus status;

    @Override
    public Class<? extends DataObject> getReqType() {
        return SednoUser.class;
    }

    @Override
    public boolean isEmpty() {
        // The filter counts as empty only when the base filter is empty and every user field is
        // unset. StringUtils.isEmpty treats null and "" alike, so a login of "" is empty but " "
        // is not.
        return super.isEmpty()
                && StringUtils.isEmpty(login)
                && StringUtils.isEmpty(firstName)
                && StringUtils.isEmpty(lastName)
                && status == null;
    }

    @Override
    public String toString() {
        // Appends the user fields to the base string, and unset fields print as null.
        return super.toString() + String.format("{login=%s,firstName=%s,lastName=%s,status=%s}",
                login, firstName, lastName, status);
    }

    //
    // GETTERS & SETTERS

    public String getLogin() {
        return login;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public ActivationStatus getStatus() {
        return status;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStatus(ActivationStatus status) {
        this.status = status;
    }
}
