package pl.edu.sybeto.sedno.model.users;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.Hibernate;

import pl.edu.sybeto.sedno.model.authentication.SamlServer;

/**
 * Reprezentuje tożsamość SAML
 */
@Entity
public class SamlFederativeIdentity extends FederativeIdentity {

	private static final long serialVersionUID = 1L;
	
    private static final String SAML_SERVER_CODE_LOGIN_SEPARATOR = "#";
    /** serwer SAML  */
    private SamlServer samlServer;

    /**
     * Private no-argument constructor, kept for the persistence layer.
     */
    private SamlFederativeIdentity() {
    }

    /**
     * Tworzy nową tożsamość
     * 
     * @param samlServer
     *            serwer SAML
     * @param login
     *            login
     */
    public SamlFederativeIdentity(SamlServer samlServer, String login) {
        this.samlServer = samlServer;
        // The value is the server code, then "#", then the login; code "abc" with login "u1" gives
        // "abc#u1". samlServer must be non-null.
        setValue(samlServer.getCode() + SAML_SERVER_CODE_LOGIN_SEPARATOR + login);
        setType(IdentityType.SAML);
    }

    @Override
    public void initialize() {
        Hibernate.initialize(samlServer);
    }

    /**
     * serwer SAML
     */
    @ManyToOne(fetch = FetchType.LAZY)
    public SamlServer getSamlServer() {
        return samlServer;
    }

    /**
     * login
     */
    @Transient
    public String getLogin() {
        // Returns all the text after the first "#". A value without "#" throws
        // ArrayIndexOutOfBoundsException.
        return getValue().split(SAML_SERVER_CODE_LOGIN_SEPARATOR, 2)[1];
    }
    
    /** serwer Saml */
    private void setSamlServer(SamlServer samlServer) {
        this.samlServer = samlServer;
    }

}
