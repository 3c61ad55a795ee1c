/*
 * Authentication for a user the application knows as a SednoUser. The factory turns each of the
 * user's roles, and then any externally supplied roles, into granted authorities, always appends a
 * SEDNO_USER authority, and hands the list to the base constructor, which freezes it. The check
 * methods scan that frozen list either by plain role name or by a context role name that Role
 * builds for a journal or institution id. Unlike ExternalAuthentication, the factory leaves the
 * authenticated flag at its default of false.
 */
package pl.edu.sybeto.sedno.web.security.authentication.token;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class SednoAuthentication extends SednoAbstractAuthentication {

    private SednoUser principal;
    private Object credentials;
    
    

    private SednoAuthentication(Collection<? extends SednoGrantedAuthority> authorities) {
        super(authorities);
    }
  
    /**
     * sednoUser must not be null, but the identity, external roles and credentials may be. For
     * example, a user with roles A and B plus one external role C yields the authorities A, B, C,
     * SEDNO_USER in that order, and duplicates are not removed.
     */
    public static SednoAuthentication createInstance(SednoUser sednoUser,
                                                    FederativeIdentity authenticatedWithFederativeIdentity,
                                                    List<Role> externallyManagedRoles,
                                                    Object credentials) {
        
        if(sednoUser == null) {
            throw new NullPointerException("sednoUser may not be null");
        }
        
        
        List<SednoGrantedAuthority> authorities = new ArrayList<>();
        for(Role role : sednoUser.getRoles()) {
            addSednoGrantedAuthority(authorities, role);
        }
        
        //roles przyjezdne z metadanych musza byc bezwzglednie dodane
        //jesli sa jakies
        if(!CollectionUtils.isEmpty(externallyManagedRoles)) {
            for(Role role : externallyManagedRoles) {
                addSednoGrantedAuthority(authorities, role);
            }
        }
        
        authorities.add(new SednoGrantedAuthority(new Role(RoleName.SEDNO_USER)));
        
        SednoAuthentication sednoAuthentication = new SednoAuthentication(authorities);
        sednoAuthentication.setUsedFederativeIdentity(authenticatedWithFederativeIdentity);
     
        sednoAuthentication.setPrincipal(sednoUser);
        sednoAuthentication.setCredentials(credentials);
        
        // An empty list is passed on here too, unlike the authority loop above, which skips it;
        // when the argument is null, the base keeps its own empty default list.
        if(externallyManagedRoles != null) {
            sednoAuthentication.setExternallyManagedRoles(externallyManagedRoles);
        }
        
        return sednoAuthentication;
        
    }
    
    /**
     * Metoda utylitarna - bez federacyjnej tozsamosci, rol zewnetrznych i credentials
     * 
     * @param sednoUser
     */
    public static SednoAuthentication createInstance(SednoUser sednoUser) {

        // With all three optional arguments null there is no federative identity, so
        // isAuthenticatedExternally is false and the authorities are only the user's own roles
        // plus SEDNO_USER.
        return createInstance(sednoUser, null, null, null);

    }
    

    /////////////////////////////
    /////GETTERS
    /////////////////////////////
    
    @Override
    public String getName() {
        if(principal == null) {
            return null;
        }
        return principal.getLogin();
    }

    @Override
    public String getFullName() {
        if(principal == null) {
            return null;
        }
        return principal.getFullName();
    }

    @Override
    public String getDetails() {
        return "All details in Principal in this implemantaion";
    }

    @Override
    public SednoUser getPrincipal() {
        return principal;
    }

    @Override
    public Object getCredentials() {
        return credentials;
    }

    /**
     * Utility method to make it easier to check if
     * a role is available on certain journal.
     */
    public boolean hasJournalAuthority(RoleName roleName, int journalId) {
        // Compares each authority's context role name with the one Role builds for this role and
        // journal id, so the same role held on a different journal, or held without a context,
        // does not match.
        for(SednoGrantedAuthority authority : getAuthorities()) {
            if(authority.getRole().getContextRoleName().equals(Role.createJournalContextRoleName(roleName, journalId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does the same check as hasJournalAuthority with the institution context name; only the exact
     * institution id counts, not its ancestors.
     */
    public boolean hasInstitutionAuthority(RoleName roleName, int institutionId) {
        for(SednoGrantedAuthority authority : getAuthorities()) {
            if(isInstitutionAuthorityEqual(authority, roleName, institutionId)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Filters the authorities by role name first and returns early when none match. Otherwise it
     * tries the given institution, then each of institution.getAncestors() in order, against every
     * filtered authority, and stops at the first match; institution is dereferenced once a
     * matching role exists, so it must not be null then.
     */
    public boolean hasInstitutionOrAncestorAuthority(RoleName roleName, Institution institution) {
        Set<SednoGrantedAuthority> authorities = getAuthorities(roleName);
        if(authorities.size() == 0)
            return false;
        
        List<Institution> institutions = new ArrayList<>();
        institutions.add(institution);
        institutions.addAll(institution.getAncestors());
        
        for(Institution inst : institutions) {
            for(SednoGrantedAuthority authority : authorities) {
                if(isInstitutionAuthorityEqual(authority, roleName, inst.getIdInstitution())) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Collected into a HashSet, so roles that are equal under Role.equals appear only once and
     * their order is not kept.
     */
    public Collection<Role> getRoles(RoleName name) {
        Collection<Role> roles = Sets.newHashSet();
        for(SednoGrantedAuthority authority : getAuthorities(name)) {
            roles.add(authority.getRole());
        }
        return roles;
    }

    /////////////////////////////
    /////PRIVATES
    /////////////////////////////
    
    private static void addSednoGrantedAuthority(List<SednoGrantedAuthority> authorities, Role role) {
        authorities.add(new SednoGrantedAuthority(role));
    }


    
    
    private boolean isInstitutionAuthorityEqual(SednoGrantedAuthority authority, RoleName roleName, int institutionId) {
        return authority.getRole().getContextRoleName().equals(Role.createInstitutionContextRoleName(roleName, institutionId));
    }
    
    /**
     * Private overload that filters by plain role name; the returned set is a read-only view.
     */
    private Set<SednoGrantedAuthority> getAuthorities(RoleName roleName) {
        Set<SednoGrantedAuthority> authorities = new HashSet<>();
        for(SednoGrantedAuthority authority : getAuthorities()) {
            if(authority.getRole().getName().equals(roleName)) {
                authorities.add(authority);
            }
        }
        return Collections.unmodifiableSet(authorities);
    }
    
    
    /////////////////////////////
    ///////////SETTERS
    /////////////////////////////

    public void setPrincipal(SednoUser principal) {
        this.principal = principal;
    }

    public void setCredentials(Object credentials) {
        this.credentials = credentials;
    }

}
