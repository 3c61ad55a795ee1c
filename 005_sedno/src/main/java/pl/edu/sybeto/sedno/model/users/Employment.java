/*
 * An employment entry linking a profile to an institution over a start date and an end date. The
 * institution name is required as text and kept in its own column, while a link to an Institution
 * entity is optional and serves as a fallback source for the name. The other mappings sit on
 * getters, so Hibernate uses property access for them.
 */
package pl.edu.sybeto.sedno.model.users;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.Hibernate;
import org.hibernate.validator.constraints.NotEmpty;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.opi.Institution;

@Entity
@Table(name="sdc_employment")
@SequenceGenerator( name="seq_employment", allocationSize = 1, sequenceName="seq_employment")
public class Employment extends ADataObject {

    private int idEmployment;
    
    /** Obowiązkowa nazwa instytucji, ew. zmapowana do (opcjonalnego) obiektu Instytucja. */
    @Access(AccessType.FIELD)
    private String institutionName; 
    
    /** Opcjonalna instytucja. */
    private Institution institution;
    
    private SednoDate startDate;
    
    private SednoDate endDate;

    private Profile profile;

    
    /**
     * Forces the lazy institution proxy to load and then lets the institution initialize its own
     * data; the institution is optional, hence the null check.
     */
    @Override
    public void initialize() {
        super.initialize();
        Hibernate.initialize(getInstitution());
        if (getInstitution() != null) {
            getInstitution().initialize();
        }
    }
    
    
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_employment")
    public int getIdEmployment() {
        return idEmployment;
    }


    @NotEmpty(message = "{employment.institution.notEmpty}")
    @Transient
    public String getInstitutionName() {
        // The stored name wins over the linked institution: with a null name and an institution
        // named X this returns X, so @NotEmpty passes with only an institution set. If both are
        // null the result is null and validation fails.
        if (institutionName != null) {
            return institutionName;
        } else if (institution != null) {
            return institution.getName();
        } else {
            return null;
        }
    }


    @ManyToOne(fetch = FetchType.LAZY)
    public Institution getInstitution() {
        return institution;
    }


    /**
     * Both dates embed SednoDate; overriding databaseValue gives each its own column, start_date
     * and end_date, so the two embeddings do not clash in one table.
     */
    @Embedded
    @AttributeOverride(name = "databaseValue", column = @Column(name = "start_date"))
    public SednoDate getStartDate() {
        return startDate;
    }


    @Embedded
    @AttributeOverride(name = "databaseValue", column = @Column(name = "end_date"))
    public SednoDate getEndDate() {
        return endDate;
    }
    
    @ManyToOne(fetch = FetchType.LAZY)
    public Profile getProfile() {
        return profile;
    }
    

//------- setters ---------

    
    private void setIdEmployment(int idEmployment) {
        this.idEmployment = idEmployment;
    }


    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }


    /** Ustawia instytucję, ale nie modyfikuje pola institutionName! */
    public void setInstitution(Institution institution) {
        // Because a stored name takes priority in getInstitutionName, linking an institution to an
        // entry that already has a name does not change the returned name.
        this.institution = institution;
    }


    public void setStartDate(SednoDate startDate) {
        this.startDate = startDate;
    }


    public void setEndDate(SednoDate endDate) {
        this.endDate = endDate;
    }


    public void setProfile(Profile profile) {
        this.profile = profile;
    }
    
}
