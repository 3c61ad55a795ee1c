/*
 * Adapts a SednoUser to Spring Security's Authentication. The name is the user's login, and the
 * authorities are rebuilt on every call from the context role names of the user's roles. Each
 * has*Authority helper builds the authority string it expects and checks whether that string is in
 * the list. The string is either a bare role name or a role name scoped to a journal or
 * institution id. The principal must be set before getName, getAuthorities, the helpers or
 * toString are called, because each of them dereferences it.
 */
package pl.edu.sybeto.sedno.dto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;

import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Another implementation of Authentication object - user logged in to the system
 */
public class AuthenticationSedno implements Authentication {

    /**
     * Set only through setPrincipal. It supplies the login, the roles and the toString output.
     */
    private SednoUser principal;

    private String credentials;

    private boolean authenticated;

    /*
     * @see org.springframework.security.core.Authentication#getName()
     * @see org.springframework.security.core.context.SecurityContextHolder.getContext().getAuthentication().getName
     */
    public String getName() {
        return principal.getLogin();
    }

    /*
     * @see org.springframework.security.core.Authentication#getAuthorities()
     * @see	SecurityContextHolder.getContext().getAuthentication()
     * 									.getAuthorities()
     */
    public List<GrantedAuthority> getAuthorities() {
        // The capacity of 2 is only a starting size, and the list grows to hold one entry per
        // role. A new list is built on each call, so changes the caller makes to it do not carry
        // over.
        List<GrantedAuthority> authList = new ArrayList<GrantedAuthority>(2);
        for (Role g : principal.getRoles()) {
            // Duplicate context role names are kept, and each produces its own entry.
            authList.add(new GrantedAuthorityImpl(g.getContextRoleName()));
        }
        return authList;
    }

    /*
     * @see org.springframework.security.core.Authentication#getCredentials()
     */
    public String getCredentials() {
        return credentials;
    }

    /*
     * @see org.springframework.security.core.Authentication#getDetails()
     */
    public String getDetails() {
        return "All details in Principal in this implemantaion";
    }

    /*
     * @see org.springframework.security.core.Authentication#getPrincipal()
     * @see SednoUser
     */
    public SednoUser getPrincipal() {
        return principal;
    }

    /*
     * @see org.springframework.security.core.Authentication#isAuthenticated()
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean hasJournalAuthority(RoleName roleName, int journalId) {
        // contains relies on GrantedAuthorityImpl equality, which compares the authority strings.
        // A match therefore needs a role whose context name is exactly the string built for this
        // role and journal id.
        return getAuthorities().contains(new GrantedAuthorityImpl(Role.createJournalContextRoleName(roleName, journalId)));
    }

    public boolean hasInstitutionAuthority(RoleName roleName, int institutionId) {
        // Works like hasJournalAuthority, but the expected string is built with the
        // institution-scoped helper.
        return getAuthorities().contains(new GrantedAuthorityImpl(Role.createInstitutionContextRoleName(roleName, institutionId)));
    }

    public boolean hasAuthority(RoleName roleName) {
        // Uses the enum constant's name as the whole authority string. It matches only roles whose
        // context name is that bare name, not journal- or institution-scoped ones.
        return getAuthorities().contains(new GrantedAuthorityImpl(roleName.name()));
    }
    
    /*
     * @see org.springframework.security.core.Authentication#setAuthenticated(boolean)
     */
    public void setAuthenticated(boolean authenticated) throws IllegalArgumentException {
        // Stores the flag as given, with no check. Either value is accepted.
        this.authenticated = authenticated;
    }

    public void setPrincipal(SednoUser principal) {
        this.principal = principal;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    @Override
    public String toString() {
        return "[ login: " + getName() + ", authenticated: " + isAuthenticated() + ", principal: " + getPrincipal() + " ]";
    }

}
