package pl.edu.sybeto.sedno.model.users;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.Hibernate;

import pl.edu.sybeto.sedno.model.authentication.CasServer;

/**
 * A federative identity obtained from a CAS server.
 * Its value has the form "$CasServer.code#$casLogin".
 * 
 */
@Entity
public class CasFederativeIdentity extends FederativeIdentity {

   private static final long serialVersionUID = 1L;
   private static final String CAS_SERVER_CODE_LOGIN_SEPARATOR = "#";

   private CasServer casServer;

   
   /**
    * Hibernate
    */
   private CasFederativeIdentity() {
      // nothing
   }
   

   /**
    * Creates a CAS federative identity
    * 
    * @param casServer
    * @param casLogin
    */
   public CasFederativeIdentity(CasServer casServer, String casLogin) {
      this.casServer = casServer;
      // casServer must not be null. For example, server code "uw" and login "jan" give "uw#jan".
      this.setValue(casServer.getCode() + CAS_SERVER_CODE_LOGIN_SEPARATOR + casLogin);
      this.setType(IdentityType.CAS);
   }


   /** {@inheritDoc} */
   @Override
   public void initialize() {
      // Loads the lazy casServer so it stays usable after the session closes.
      Hibernate.initialize(casServer);
   }
 

   @ManyToOne(fetch = FetchType.LAZY)
   public CasServer getCasServer() {
      return casServer;
   }

   
   /**
    * Gets the CAS' login (without server's code)
    * @return
    */
   @Transient
   public String getLogin() {
      // split takes a regex, and "#" has no special meaning in one. Everything after the first
      // "#" is the login: "uw#jan" gives "jan", "uw#jan#2" gives "jan#2".
      return this.getValue().split(CAS_SERVER_CODE_LOGIN_SEPARATOR, 2)[1];
   }
   
   /** Only for hibernate */
   @SuppressWarnings("unused")
   private void setCasServer(CasServer casServer) {
      this.casServer = casServer;
   }
   
   
}
