/*
 * A persisted link between a user and an external login identity, named by an identity type plus a
 * value within that provider. All kinds share one table through single-table inheritance; type and
 * value are unique together, and equality and hashing use the same pair. Deleting a row runs an
 * update that marks it DELETED, matched on id and version. Static factories build each kind, with
 * CAS and SAML handled by their subclasses, and a new identity waits for activation until activate
 * is called.
 */
package pl.edu.sybeto.sedno.model.users;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.SQLDelete;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.authentication.CasServer;
import pl.edu.sybeto.sedno.model.authentication.SamlServer;
import pl.edu.sybeto.sedno.model.dict.ActivationStatus;

/**
 * Represents a federative identity for a user, i.e. one of following interfaces:
 * <ul>
 *    <li>OPI account in Polish Integration Platform</li>
 *    <li>CAS identity in real nodes federation</li>
 *    <li>Identity provided by an OpenID provider</li>
 *    <li>Identity provided by a Google account</li>
 *    <li>SAML identity</li>
 * </ul>
 * for the same Sedno's user. Each Sedno user may have zero or more
 * assigned federative identities.
 *
 * 
 */
@Entity
@Table(name = "sdc_federative_identity",
       uniqueConstraints = { @UniqueConstraint(columnNames = { "type", "value" }) })
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@SequenceGenerator(name = "seq_federative_identity", allocationSize = 1, sequenceName = "seq_federative_identity")
@Cache( usage=CacheConcurrencyStrategy.READ_WRITE )
@SQLDelete(sql="update sdc_federative_identity set data_object_status = 'DELETED' where id_federative_identity = ? and ver = ?")
public class FederativeIdentity extends ADataObject implements Serializable{

   private int idFederativeIdentity;
   
   private SednoUser sednoUser;
   
   /** Identity provider */
   private IdentityType type;
   
   /** Value of the identity in the described identity provider */
   private String value;
   
   /** Additional value for mail token */
   private String mailToken;

   // Stored by name in a 20-character column, so renaming a constant changes what is written and
   // read, while reordering the constants does not.
   public static enum IdentityType {
      CAS, OPI, OPEN_ID, GOOGLE, SAML
   };
   
   // None of the constructors or factories in this class change this, so new identities start
   // waiting for activation.
   private ActivationStatus activationStatus = ActivationStatus.WAITING_FOR_ACTIVATION;
   
   
   /**
    * Hibernate
    */
   public FederativeIdentity() {
      // nothing
   }
   

   /**
    * Creates a federative identity
    * @param type
    * @param identity
    */
   public FederativeIdentity(IdentityType type, String identity) {
      // Leaves sednoUser and mailToken unset; the user must be set separately through
      // setSednoUser.
      this.type = type;
      this.value = identity;
   }

   
   
   @Id
   @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_federative_identity")
   public int getIdFederativeIdentity() {
      return idFederativeIdentity;
   }


   @Enumerated(EnumType.STRING)
   @Column(length=20)
   public IdentityType getType() {
      return type;
   }


   // For CAS the value holds the server code, the separator and the login together, all within
   // this 200-character column.
   @Column(length=200)
   public String getValue() {
      return value;
   }


   // Indexes the foreign key to the user; the association loads lazily.
   @Index(name = "user_federative_fk_sedno_user_idx")
   @ManyToOne(fetch=FetchType.LAZY)
   public SednoUser getSednoUser() {
      return sednoUser;
   }

   
   public String getMailToken() {
      return mailToken;
   }
   
   
   @Enumerated(EnumType.STRING)
   public ActivationStatus getActivationStatus() {
      return activationStatus;
   }

   
//--- minimal equality

   /** {@inheritDoc} */
   public int hashCode() {
      // Hashes the same type and value pair that equals compares.
      return new HashCodeBuilder().append(this.type).append(this.value).toHashCode();
   }


   /** {@inheritDoc} */
   public boolean equals(Object obj) {
      // Only the FederativeIdentity type is checked, so a CasFederativeIdentity equals a plain
      // identity of type CAS with the same value; this mirrors the unique constraint on type and
      // value.
      if (obj == null || !(obj instanceof FederativeIdentity)) {
         return false;
      }
      if (this == obj) {
         return true;
      }
      FederativeIdentity other = (FederativeIdentity)obj;
      return new EqualsBuilder().append(this.type, other.type).append(this.value, other.value).isEquals();
   }

   
   /** {@inheritDoc} */
   public String toString() {
      // Needs a non-null type because it calls name(); an OPI identity with value jkowal prints
      // type: OPI/value=jkowal.
      return new StringBuilder().append("type: ").append(this.type.name()).append("/").append("value=").append(this.value).toString();
   }
   
   
   /**
    * A code of a concrete federative identity.
    * @return
    */
   @Transient
   public String getCode() {
      // The same type and value pair as one string, for example OPI/jkowal; @Transient keeps it
      // out of the table, and it also needs a non-null type.
      return this.type.name() + "/" + this.value;
   }
   
   
   /** CAS server */
   public static FederativeIdentity createCasIdentity(CasServer casServer, String casLogin) {
      // The subclass constructor sets the CAS type and combines the server code and the login into
      // the value.
      return new CasFederativeIdentity(casServer, casLogin);
   }

   
   /** SAML server */
   public static FederativeIdentity createSamlIdentity(SamlServer samlServer, String samlLogin) {
      return new SamlFederativeIdentity(samlServer, samlLogin);
   }


   /** OpenID */
   public static FederativeIdentity createOpenIdIdentity(String identityUrl) {
      // Sets the fields directly, with the same result as the two-argument constructor.
      FederativeIdentity fId = new FederativeIdentity();
      fId.type = IdentityType.OPEN_ID;
      fId.value = identityUrl;
      return fId;
   }
   
   
   /** Google */
   public static FederativeIdentity createGoogleIdentity(String identityUrl) {
      FederativeIdentity fId = new FederativeIdentity();
      fId.type = IdentityType.GOOGLE;
      fId.value = identityUrl;
      return fId;
   }
   
   
   /** OPI */
   public static FederativeIdentity createOpiIdentity(String login) {
      FederativeIdentity fId = new FederativeIdentity();
      fId.type = IdentityType.OPI;
      fId.value = login;
      return fId;
   }

   
   /**
    * Identity is activated if its activationStatus is ACTIVATED.
    * @return
    */
   @Transient
   public boolean isActivated() {
      // Calls equals on the status, so a null status throws NullPointerException; the field starts
      // non-null.
      return this.getActivationStatus().equals(ActivationStatus.ACTIVATED);
   }
   
   
   /**
    * Activates the identity
    */
   public void activate() {
      this.setActivationStatus(ActivationStatus.ACTIVATED);
   }
   
   
   /**
    * Check whether an identity is of a given type
    * @param identityType
    * @return
    */
   @Transient
   public boolean isOfType(IdentityType identityType) {
      // A null argument throws NullPointerException with this message; a null type on this
      // identity also throws, from getType().equals.
      Preconditions.checkNotNull(identityType, "identityType must not be null");
      return this.getType().equals(identityType);
   }
   
   
   
   
   
   // These setters are public; the CAS subclass constructor uses setValue and setType.
   public void setValue(String value) {
      this.value = value;
   }

   public void setType(IdentityType type) {
      this.type = type;
   }


   public void setSednoUser(SednoUser sednoUser) {
      this.sednoUser = sednoUser;
   }


   public void setIdFederativeIdentity(int idFederativeIdentity) {
      this.idFederativeIdentity = idFederativeIdentity;
   }


   public void setMailToken(String mailToken) {
      this.mailToken = mailToken;
   }
   
   
   // activate is a shortcut for passing ACTIVATED here.
   public void setActivationStatus(ActivationStatus activationStatus) {
      this.activationStatus = activationStatus;
   }
   
   
   
   

   
}
