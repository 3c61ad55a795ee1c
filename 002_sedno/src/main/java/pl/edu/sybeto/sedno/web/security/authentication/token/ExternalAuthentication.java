package pl.edu.sybeto.sedno.web.security.authentication.token;

import com.google.inject.internal.Lists;

import java.util.Collection;
import java.util.List;

import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;

/**
 * Implementacja Authentication wykorzystywana w wypadku, gdy uwierzytelnianie
 * uzytkownika nastapilo zewnetrzmym mechanizmem i uprawnienia zewnetrzne
 * zostaly przekopiowane do sedno w postaci modelu Role. W tym wypadku pobranie
 * uprawnien bezposrednio z Authentication obejmowaloby zarowno uprawnienia
 * zewnetrzne jak iwewnetrzne. Do pobrania i modyfikacji uprawnienien
 * wewnetrznych nalezy korzystac z serwisu UserService
 *
 * Dodatkowo trzyma obiekt identityFederative, ktory zostal uzyty do
 * zalogowania, jesli nie nastapilo uwierzytelnienie wewnetrzne. Sposob
 * autoryzacji (ExternalUserDetails) i autoryzacji (wiele obiektow
 * GrantedAuthority) obiekt Authentication spelnia szablon kompozytu
 */
public class ExternalAuthentication extends SednoAbstractAuthentication {

	private ExternalUserDetails principal;
	private Object credentials;

	private ExternalAuthentication(Collection<? extends SednoGrantedAuthority> authorities) {
		super(authorities);
	}

	/**
	 * Servie powinno uzywac do stworzenia obiektu
	 * @param federativeIdentity zewnetrzna tozsamosc uzyta do autoryzacji
	 */
	public static ExternalAuthentication createInstance(FederativeIdentity federativeIdentity) {
		return createInstance(federativeIdentity, null, null);
	}

	/**
	 * Servie powinno uzywac do stworzenia obiektu
	 * @param federativeIdentity zewnetrzna tozsamosc uzyta do autoryzacji
	 */
	public static ExternalAuthentication createInstance(FederativeIdentity federativeIdentity, Object credentials) {
		return createInstance(federativeIdentity, null, credentials);
	}

	/**
	 * Serwis powinien uzywac do stworzenia obiektu
	 */
	public static ExternalAuthentication createInstance(FederativeIdentity federativeIdentity,
			List<Role> externallyManagedRoles) {
		return createInstance(federativeIdentity, externallyManagedRoles, null);
	}



	/**
	 * Serwis powinien uzywac do stworzenia obiektu
	 */
	public static ExternalAuthentication createInstance(FederativeIdentity federativeIdentity,
			List<Role> externallyManagedRoles, Object credentials) {
		// A null identity is rejected before anything is built, because the principal, getName and
		// getAuthenticationSystemType all read from it.
		if (federativeIdentity == null) {
			throw new NullPointerException("federativeIdentity may not be null");
		}
		ExternalUserDetails externalUserDetails = new ExternalUserDetails(federativeIdentity);
		List<SednoGrantedAuthority> authorities = Lists.newArrayList();
		//TODO tutaj powinny beyc role z metadanych
		authorities.add(new SednoGrantedAuthority(new Role(RoleName.EXTERNAL_USER)));
		ExternalAuthentication externalAuthentication = new ExternalAuthentication(authorities);
		// A null or empty list keeps the base-class default (an empty list), so
		// getExternallyManagedRoles never returns null.
		if (!CollectionUtils.isEmpty(externallyManagedRoles)) {
			externalAuthentication.setExternallyManagedRoles(externallyManagedRoles);
		}
		externalAuthentication.setPrincipal(externalUserDetails);
		externalAuthentication.setCredentials(credentials);
		// The token is marked authenticated as soon as it is created; this path has no separate
		// verification step.
		externalAuthentication.setAuthenticated(true);
		externalAuthentication.setUsedFederativeIdentity(federativeIdentity);
		return externalAuthentication;
	}

	@Override
	public String getName() {
		if (principal == null) {
			return null;
		}
		// The name is the federative identity value, not a local login.
		return principal.getFederativeIdentity().getValue();
	}

	@Override
	public String getDetails() {
		return "All details in Principal in this implemantaion";
	}

	@Override
	public ExternalUserDetails getPrincipal() {
		return principal;
	}

	@Override
	public Object getCredentials() {
		return credentials;
	}


	/**
	 * typ systemu identyfikacji
	 */
	public FederativeIdentity.IdentityType getAuthenticationSystemType() {
		// Unlike getName, this has no null check, so it throws if the principal was cleared with
		// setPrincipal(null).
		return principal.getFederativeIdentity().getType();
	}



	//////////////////////////////
	//SETTERS
	//////////////////////////////

	public void setPrincipal(ExternalUserDetails principal) {
		this.principal = principal;
	}

	public void setCredentials(Object credentials) {
		this.credentials = credentials;
	}

}
