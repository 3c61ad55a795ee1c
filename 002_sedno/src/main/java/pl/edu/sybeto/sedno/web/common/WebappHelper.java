/*
 * Static helpers that read the Spring Security authentication bound to the current thread. They
 * expose the Sedno user, roles and institution contexts derived from it, plus small logging and
 * URL-encoding utilities. Most lookups go through getCurrentSednoAuthentication, which yields null
 * unless the authentication is a SednoAuthentication. In that case the accessors return null,
 * false or an empty collection rather than throwing.
 */
package pl.edu.sybeto.sedno.web.common;

import com.google.common.collect.Sets;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.web.security.authentication.token.ExternalAuthentication;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

/**
 * Sedno webapp helper class
 *
 */
public class WebappHelper {

	private WebappHelper() {
	}
	
	/**
	 * @return User currently logged in. Null if the current authentication is not a Sedno one
	 */
	public static SednoUser getCurrentSednoUser() {
		SednoAuthentication authentication = getCurrentSednoAuthentication();
		if (authentication != null) {
			return authentication.getPrincipal();
		}
		return null;
	}

	public static boolean isCurrentUserAdmin() {
		// The guard means getCurrentSednoUser is reached only when a SednoAuthentication exists.
		if(!isSednoAuthentication()) return false;
		
		SednoUser sednoUser = getCurrentSednoUser();
		return sednoUser.hasRole(RoleName.ADMIN);
	}
	
	public static Person getCurrentSednoUserPerson() {
		SednoUser sednoUser = getCurrentSednoUser();
		if (sednoUser != null) {
			return sednoUser.getOpiPerson();
		}
		return null;
	}

	public static String getCurrentSednoUserId() {
		SednoUser sednoUser = getCurrentSednoUser();
		if (sednoUser != null) {
			// The numeric id is returned as its decimal text, so 42 becomes "42".
			return Integer.toString(sednoUser.getIdSednoUser());
		}
		return null;
	}
	
	public static String getCurrentSednoLogin() {
		SednoUser sednoUser = getCurrentSednoUser();
		if (sednoUser != null) {
			return sednoUser.getLogin();
		}
		return null;
	}
	
	public static SednoAuthentication getCurrentSednoAuthentication() {
		Authentication authentication = getCurrentAuthentication();
		// instanceof is false for null, so a request with no authentication also yields null.
		if (authentication instanceof SednoAuthentication) {
			return (SednoAuthentication) authentication;
		}
		return null;
	}
	
	    /**
	     * Collects the institution attached to each role of the given name that is an
	     * institution-context role, skipping roles without such context. The result is a new
	     * HashSet, so an institution reached through several roles appears once. It is empty for
	     * non-Sedno users.
	     */
	    public static Collection<Institution> getCurrentInstitutionContexts(RoleName name){
    	HashSet<Institution> insts = Sets.newHashSet();
    	SednoAuthentication auth = getCurrentSednoAuthentication();
    	
    	if(auth != null){
    		for(Role role : auth.getRoles(name)){
    			if(role.isInstitutionContextRole()){
    				insts.add(role.getInstitutionContext());
    			}
    		}
    	}
    	
    	return insts;
    }
    
    /**
     * Maps those institutions to their ids, and the set form means equal ids are reported once.
     */
    public static Collection<Integer> getCurrentInstitutionContextIds(RoleName roleName) {
    	Collection<Institution> insts = getCurrentInstitutionContexts(roleName);
    	Set<Integer> instIds = Sets.newHashSet();
    	
    	for(Institution inst : insts){
    		instIds.add(inst.getIdInstitution());
    	}
    	
    	return instIds;
    }
	
	public static boolean currentUserHasRole(RoleName name) {
		SednoAuthentication authentication = getCurrentSednoAuthentication();
		return authentication != null && authentication.hasAuthority(name);
	}

	public static ExternalAuthentication getCurrentExternalAuthentication() {
		Authentication authentication = getCurrentAuthentication();
		if (authentication instanceof ExternalAuthentication) { 
			return (ExternalAuthentication) authentication;
		}
		return null;
	}
	
	public static Authentication getCurrentAuthentication() {
		// Reads the thread-bound security context, so the answer belongs to the thread serving the
		// current request. The authentication is null when none has been set.
		return SecurityContextHolder.getContext().getAuthentication();
	}
	
	public static boolean isSednoAuthentication() {
		return getCurrentSednoAuthentication()!=null;
	}
	
    public static boolean isExternalAuthentication() {
        return getCurrentExternalAuthentication()!=null;
    }
    
    public static boolean hasCurrentUserInstitutionOrAncestorAuthority(RoleName roleName, Institution institution) {
    	// The short-circuit check keeps the second call from running on a null authentication.
    	return isSednoAuthentication() && getCurrentSednoAuthentication().hasInstitutionOrAncestorAuthority(roleName, institution);
    }
    
    public static boolean isCurrentUserBibliographyManager(Institution institution) {
        return hasCurrentUserInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, institution);
    }

	public static void logMessages(MessageContainer messageContainer, Logger log) {
        for (Message message : messageContainer.getMessages()) {
            // Concatenating with an empty string turns a null message into the text null instead
            // of throwing.
            log.debug("" + message);
        }
	}
	
    public static String encodeUrl(String url) throws UnsupportedEncodingException {
        // Uses form encoding in UTF-8, so "a b/c" becomes "a+b%2Fc", and null passes through
        // unchanged.
        return url == null ? null : URLEncoder.encode(url, "UTF-8");
      }
}
