/*
 * Base class for the application's Spring Security Authentication objects. It holds a read-only
 * copy of the granted authorities, an authenticated flag, the federative identity used for an
 * external login, and roles supplied from outside. Subclasses build the authority list in a static
 * factory, pass it to the constructor, and then fill in the remaining state through the setters.
 * isAuthenticatedExternally depends only on whether that identity has been set.
 */
package pl.edu.sybeto.sedno.web.security.authentication.token;

import com.google.inject.internal.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;

public abstract class SednoAbstractAuthentication implements Authentication {
    
    private Collection<? extends SednoGrantedAuthority> authorities;
    private boolean authenticated = false;
    
    private FederativeIdentity usedFederativeIdentity;
    
    // obiekt przekazywany w przypadku logowania uprzedniego zewnetrzego
    // i istnienia roli w metadanych - wtedy powinna teoretycznie wystapic tylko
    // jedna rola!
    private List<Role> externallyManagedRoles = Lists.newArrayList();
    
    /**
     * A null collection becomes an empty list. A null element fails with IllegalArgumentException
     * before anything is stored. The elements are copied into a new list that is wrapped
     * read-only, so later changes to the caller's collection do not reach this object.
     */
    public SednoAbstractAuthentication(Collection<? extends SednoGrantedAuthority> authorities) {
        if(authorities == null) {
            this.authorities = Collections.emptyList();
            return;
        }
        
        for(GrantedAuthority a : authorities) {
            if(a == null) {
                throw new IllegalArgumentException("Authorities collection cannot contain any null elements");
            }
        }
        
        //Do not modify the Collection reference!
        ArrayList<SednoGrantedAuthority> temp = new ArrayList<SednoGrantedAuthority>(authorities);
        
        this.authorities = Collections.unmodifiableList(temp);
    }
    
    
    /**
     * Matches on the role's plain name only and ignores any journal or institution context; with
     * no authorities it returns false.
     */
    public boolean hasAuthority(final RoleName roleName) {
        for(SednoGrantedAuthority sednoGrantedAuthority : getAuthorities()) {
            if(sednoGrantedAuthority.getRole().getName().equals(roleName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Collection<? extends SednoGrantedAuthority> getAuthorities() {
        return authorities;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
        
    }

    /**
     * Falls back to getName; SednoAuthentication overrides it to return the user's full name.
     */
    public String getFullName() {
        return this.getName();
    }
    
    public boolean isAuthenticatedExternally() {
        return this.usedFederativeIdentity != null;
    }

    
    //////////////////////////////
    //SETTERS USED BY SUBCLASSESS
    //////////////////////////////

    public void setUsedFederativeIdentity(FederativeIdentity usedFederativeIdentity) {
        this.usedFederativeIdentity = usedFederativeIdentity;
    }
    
    /**
     * Stores the caller's list itself, not a copy. getExternallyManagedRoles only wraps it
     * read-only, so changes the caller makes afterwards still show through.
     */
    protected void setExternallyManagedRoles(List<Role> externallyManagedRoles) {
        this.externallyManagedRoles = externallyManagedRoles;
    }
    
    
    
    /////////////////////////
    ///INTERFACE
    /////////////////////////
    


	/**
	 * Jesli tozsamosc byla uwierzytelniana zewnetrznie, zwroci do identityFederative uzyty do
	 * autentykacji//moze zwrocic null
	 */
	public FederativeIdentity getUsedFederativeIdentity() {
		return usedFederativeIdentity;
	}

	/**
	 * Obiekt przekazywany w przypadku logowania uprzedniego zewnetrzego
	 * i istnienia roli w metadanych - wtedy powinna teoretycznie wystapic tylko
	 * jedna rola!
	 */
	public List<Role> getExternallyManagedRoles() {
		return Collections.unmodifiableList(externallyManagedRoles);
	}



}
