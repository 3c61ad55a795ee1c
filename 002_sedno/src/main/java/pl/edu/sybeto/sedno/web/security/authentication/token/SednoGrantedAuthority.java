package pl.edu.sybeto.sedno.web.security.authentication.token;

import org.springframework.security.core.GrantedAuthority;

import pl.edu.sybeto.sedno.model.users.Role;

/**
 * Authority of a Sedno role. The authority text is the role's context role name ("ROLE",
 * "ROLE/journal#id" or "ROLE/institution#id"), which the security expressions match.
 */
public class SednoGrantedAuthority implements GrantedAuthority {

    private static final long serialVersionUID = 1L;

    private final Role role;

    public SednoGrantedAuthority(Role role) {
        this.role = role;
    }

    public Role getRole() {
        return role;
    }

    @Override
    public String getAuthority() {
        return role.getContextRoleName();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SednoGrantedAuthority && getAuthority().equals(((SednoGrantedAuthority) obj).getAuthority());
    }

    @Override
    public int hashCode() {
        return getAuthority().hashCode();
    }

    @Override
    public String toString() {
        return getAuthority();
    }
}
