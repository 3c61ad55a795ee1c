/*
 * A persisted access token owned by a user: the constructor draws a random value and sets an
 * expiry date and the active flag, invalidate clears the flag, and isValidAt combines the flag
 * with the expiry. The mapping annotations sit on getters, so Hibernate uses property access
 * through the private setters and the private no-argument constructor.
 */
package pl.edu.sybeto.sedno.model.users;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;

@Entity
@Table(name="SDC_AUTHTOKEN")
@SequenceGenerator( name="seq_authtoken", allocationSize = 1, sequenceName="seq_authtoken")
public class AuthToken extends ADataObject {
    
    private static final long serialVersionUID = 1L;
    private int idAuthToken;
    
    private SednoUser owner;
    private String value;
    private Date validTo;
    private boolean isActive;
    
    public AuthToken(SednoUser user, Date validTo) {
        // Guava's checkNotNull throws NullPointerException with the given message.
        Preconditions.checkNotNull(user, "User must not be null");
        Preconditions.checkNotNull(validTo, "Validation time must not be null");
        
        // A random UUID has 36 characters, 4 of them hyphens; removing the hyphens and
        // upper-casing leaves 32 hexadecimal characters.
        String tokenValue = UUID.randomUUID().toString().replaceAll("[-]", "").toUpperCase();
        
        setActive(true);
        setOwner(user);
        setValidTo(validTo);
        setValue(tokenValue);
    }
 

    public void invalidate(){
        setActive(false);
    }
    

    /**
     * A null date means now. Date.after is strict, so a token whose validTo equals the checked
     * time is already invalid; an inactive token is invalid whatever its date.
     */
    public boolean isValidAt(Date when) {
        if (isActive()) {
           Date effectiveWhen = (when != null) ? when : new Date();
           return getValidTo().after(effectiveWhen);
        } else {
           return false;
        }
    }


    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_authtoken")
    public int getIdAuthToken() {
        return idAuthToken;
    }

    
    @ManyToOne(fetch = FetchType.LAZY)
    @NotNull
    public SednoUser getOwner() {
        return owner;
    }

    
    /**
     * Adds a database index on the token value column.
     */
    @Column(nullable = false)
    @Index(name = "authtoken_value_idx")
    @NotNull
    public String getValue() {
        return value;
    }


    @Column(nullable = false)
    @NotNull
    public Date getValidTo() {
        return validTo;
    }

    
    @Column(nullable = false)
    @NotNull
    public boolean isActive() {
        return isActive;
    }

    /**
     * Leaves every field unset; Hibernate fills them through the setters after loading.
     */
    private AuthToken() {
        // do nothing
    }

    
    private void setIdAuthToken(int idAuthToken) {
        this.idAuthToken = idAuthToken;
    }
    
    
    private void setOwner(SednoUser owner) {
        this.owner = owner;
    }

    
    private void setValue(String value) {
        this.value = value;
    }
    

    private void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    
    private void setActive(boolean isActive) {
        this.isActive = isActive;
    }
 
}
