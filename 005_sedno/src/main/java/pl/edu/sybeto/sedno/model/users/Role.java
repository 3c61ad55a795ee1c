/*
 * Grants a user a named role, either globally or limited to one journal or one institution. The
 * context is chosen at construction from the type of the object passed in. getContextRoleName
 * combines the name and context id into a single string, which toString and equalsValue use.
 * equals and hashCode compare the two contexts, the name and the user. setUser keeps a role from
 * being moved to a different user once it has one.
 */
package pl.edu.sybeto.sedno.model.users;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.Hibernate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * Rola użytkownika, opcjonalnie w kontekście czasopisma lub instytucji.
 */
@Entity
@Table(name = "sdc_user_role", uniqueConstraints = @UniqueConstraint(columnNames = { "name", "fk_institution_context",
        "fk_user" }) )
@SequenceGenerator(name = "seq_user_role", allocationSize = 1, sequenceName = "seq_user_role")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Role extends ADataObject {
    

    // Assigned from sequence seq_user_role, one value per insert.
    private int idRole;

    private RoleName name;

    
    // Normally only one of the two contexts is set; if both are set, the journal takes precedence
    // in getContextRoleName.
    private Journal journalContext;
    private Institution institutionContext;

    
    // Lazily loaded owner; it can be set once, then only cleared or re-set to an equal user.
    private SednoUser user;
    
    /**
     * Pusty konstruktor
     */
    public Role() {
        
    }
    
    /**
     * Bez kontekstu
     */
    public Role(RoleName roleName) {
        // A role with both contexts null applies without any journal or institution limit.
        this.name = roleName;
    }

    @Override
    public void initialize() {
        // Loads the lazy context proxies so getContextRoleName can read their ids after the
        // session closes.
        Hibernate.initialize(journalContext);
        Hibernate.initialize(institutionContext);
    }

    

    /**
     * Prosty konstruktor
     */
    public Role(RoleName roleName, DataObject context) {
        // A null context, or one that is neither a Journal nor an Institution, fails both
        // instanceof checks and gives a role without context.
        this.name = roleName;
        if (context instanceof Journal) {
            this.journalContext = (Journal) context;
        }
        if (context instanceof Institution) {
            this.institutionContext = (Institution) context;
        }
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_user_role")
    public int getIdRole() {
        return idRole;
    }

    
    @Index(name="user_role_fk_sedno_user_idx")
    @ManyToOne(fetch = FetchType.LAZY)
    public SednoUser getUser() {
        return user;
    }

    
    @Enumerated(EnumType.STRING)
    @Column(length = 100)
    public RoleName getName() {
        return name;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    public Institution getInstitutionContext() {
        return institutionContext;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    public Journal getJournalContext() {
        return journalContext;
    }
    
    @Transient
    public String getContextRoleName() {
        // ADMIN with journal id 7 gives "ADMIN/journal#7", with institution id 12 gives
        // "ADMIN/institution#12", and with no context gives "ADMIN". name must not be null.
        if (journalContext != null){
            return createJournalContextRoleName(name, journalContext.getIdJournal());
        } else 
        if (institutionContext != null){
            return createInstitutionContextRoleName(name, institutionContext.getIdInstitution());
        } else {
            return name.name();
        }
    }
    
    /**
     * Musi miec zhydratowaną rolę
     */
    public boolean equalsValue(Role other) {
        if (this == other) {
            return true;
        }
        // Users are compared only when both roles have one; otherwise only the context role names
        // decide. other must not be null.
        if (this.getUser() != null && other.getUser() != null && !this.getUser().equals(other.getUser())) {
            return false;
        }
        return new EqualsBuilder().append(this.getContextRoleName(), other.getContextRoleName()).isEquals();
    }
    
    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal roles get equal hash codes.
        int prime = 31;
        int result = 1;
        result = prime * result + ((institutionContext == null) ? 0 : institutionContext.hashCode());
        result = prime * result + ((journalContext == null) ? 0 : journalContext.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((user == null) ? 0 : user.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass or proxy class is never equal to a
        // plain Role.
        if (getClass() != obj.getClass())
            return false;
        Role other = (Role) obj;
        if (institutionContext == null) {
            if (other.institutionContext != null)
                return false;
        } else if (!institutionContext.equals(other.institutionContext))
            return false;
        if (journalContext == null) {
            if (other.journalContext != null)
                return false;
        } else if (!journalContext.equals(other.journalContext))
            return false;
        if (name != other.name)
            return false;
        if (user == null) {
            if (other.user != null)
                return false;
        } else if (!user.equals(other.user))
            return false;
        return true;
    }

    /**
     * is journal context
     */
    @Transient
    public boolean isJournalContextRole() {
        return journalContext != null;
    }

    /**
     * is Institution context
     */
    @Transient
    public boolean isInstitutionContextRole() {
        return institutionContext != null;
    }

    protected void setName(RoleName roleName) {
        this.name = roleName;
    }

    protected void setInstitutionContext(Institution institutionContext) {
        this.institutionContext = institutionContext;
    }

    protected void setJournalContext(Journal journalContext) {
        this.journalContext = journalContext;
    }

    protected void setIdRole(int idRole) {
        this.idRole = idRole;
    }
    
    public void setUser(SednoUser user) {
        
        // Allowed cases: the first assignment, clearing with null, or setting an equal user again.
        // Switching to a different user throws SednoSystemException.
        if (this.getUser() != null && user != null && !getUser().equals(user)){
            throw new SednoSystemException("you should not change role.user reference");    
        }
        
        this.user = user;
    }

    @Override
    public String toString() {
        return getContextRoleName();
    }
    
    /** tworzy nazwę rolu bardziej specifyczną */
    public static String createJournalContextRoleName(RoleName roleName, int journalId) {
        // Builds the same string as getContextRoleName, so a caller can produce the name from an
        // id without loading the Role.
        return roleName.name() + "/journal#" + journalId;
    }

    /** tworzy nazwę rolu bardziej specifyczną */
    public static String createInstitutionContextRoleName(RoleName roleName, int institutionId) {
        return roleName.name() + "/institution#" + institutionId;
    }
}
