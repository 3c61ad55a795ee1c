/*
 * A JPA entity that ties a contribution or a journal to an OPI institution, together with the
 * affiliation name as given and a confirmed flag. Because the annotations sit on the getters, JPA
 * uses property access. The id comes from a sequence with allocationSize 1, so each new row
 * fetches one sequence value. All three many-to-one links load lazily. initialize loads only the
 * OPI institution, and getOpiBinding exposes it through OpiBindable.
 */
package pl.edu.sybeto.sedno.model;

import javax.persistence.Column;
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
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.opi.OPIAbstractEntity;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;

@Entity
@Table(name = "SDC_AFFILIATION_INSTITUTION")
@SequenceGenerator(name = "seq_affiliation_institution", allocationSize = 1, sequenceName = "seq_affiliation_institution")
public class AffiliationInstitution extends ADataObject implements OpiBindable {

    private int idAffiliationInstitution;

    private Contribution contribution;
    private Journal journal;

    private OPIInstitution opiInstitution;

    private String affiliationName;
    
    /**
     * Mapped to the is_confirmed column, whose DDL default is false.
     */
    private boolean confirmed;
    
    /**
     * Must run while the Hibernate session is still open. It loads the OPI institution proxy so
     * that the institution can be read after the session ends. The contribution and the journal
     * stay unloaded.
     */
    public void initialize() {
        Hibernate.initialize(getOpiInstitution());
    }
    
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_affiliation_institution")
    public int getIdAffiliationInstitution() {
        return idAffiliationInstitution;
    }

    /**
     * The index named here backs lookups of affiliations by contribution.
     * affiliation_institution_idx2 does the same for the OPI institution.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "affiliation_institution_idx1")
    public Contribution getContribution() {
        return contribution;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    public Journal getJournal() {
        return journal;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "affiliation_institution_idx2")
    public OPIInstitution getOpiInstitution() {
        return opiInstitution;
    }

    public String getAffiliationName() {
        return affiliationName;
    }

    @Column(name="is_confirmed", columnDefinition = "boolean default false")
    public boolean isConfirmed() {
        return confirmed;
    }

    public String toString() {
        // Uses only the id, so printing the object touches no lazy association and triggers no
        // load.
        return "AffiliationInstitution [id=" + getId() + "]";
    }

    @Transient
    public OPIAbstractEntity getOpiBinding() {
        // Returns the OPI institution, which may be an unloaded proxy unless initialize was called
        // first.
        return getOpiInstitution();
    }

    
    
    public void setIdAffiliationInstitution(int idAffiliationInstitution) {
        this.idAffiliationInstitution = idAffiliationInstitution;
    }

    public void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    public void setOpiInstitution(OPIInstitution opiInstitution) {
        this.opiInstitution = opiInstitution;
    }


    public void setAffiliationName(String affiliationName) {
        this.affiliationName = affiliationName;
    }

    public void setJournal(Journal journal) {
        this.journal = journal;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

}
