/*
 * Persistent link between a contribution and a work institution, stored in its own table with a
 * sequence-generated key and carrying flags for employment and for the main affiliation. Both
 * associations are set through the protected constructor and loaded lazily, so initialize must run
 * while the Hibernate session is open before they are read outside it. markMain clears the flag on
 * every affiliation the contribution lists before setting it on this one.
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

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.sedno.common.model.ADataObject;

@Entity
@Table(name = "SDC_AFFILIATION")
@SequenceGenerator(name = "seq_affiliation", allocationSize = 1, sequenceName = "seq_affiliation")
public class Affiliation extends ADataObject {

    private int idAffiliation;
    /** Contribution / person */
    private Contribution contribution;
    /** Institution / unit */
    private WorkInstitution workInstitution;
    /** true if person has an employment in the given unit */
    private boolean employee;

    /**
     * Main-affiliation flag; its setter is protected, so apart from markMain and markNotMain only
     * code in this package or subclasses can change it.
     */
    private boolean main;

    public Affiliation() {
    }

    @Override
    public void initialize() {
        Hibernate.initialize(getContribution());
        Hibernate.initialize(getWorkInstitution());
    }

    /**
     * Protected, so other code creates affiliations with both ends fixed; the public no-argument
     * constructor is there because JPA entities need one.
     */
    protected Affiliation(Contribution contribution, WorkInstitution workInstitution) {
        this.contribution = contribution;
        this.workInstitution = workInstitution;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_affiliation")
    public int getIdAffiliation() {
        return idAffiliation;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "affiliation_inst_contribution_idx")
    public Contribution getContribution() {
        return contribution;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "affiliation_inst_work_institution_idx")
    public WorkInstitution getWorkInstitution() {
        return workInstitution;
    }

    @Column(columnDefinition = "boolean default false", nullable = false)
    public boolean isEmployee() {
        return employee;
    }

    @Column(columnDefinition = "boolean default false", nullable = false)
    public boolean isMain() {
        return main;
    }

    /**
     * Requires a non-null contribution whose affiliation list can be loaded. The loop runs first
     * because this affiliation may itself be in that list, and setting the flag before the loop
     * would clear it again.
     */
    public void markMain() {
        for (Affiliation a : contribution.getAffiliations()) {
            a.setMain(false);
        }

        this.setMain(true);
    }

    public void markNotMain() {
        this.setMain(false);
    }

    public void setIdAffiliation(int idAffiliationInstitution) {
        this.idAffiliation = idAffiliationInstitution;
    }

    /**
     * Mapping annotations sit on the getters, so the persistence provider reads and writes state
     * through these accessors; keeping this setter private leaves the constructor as the only
     * route for other classes to set the contribution.
     */
    private void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    private void setWorkInstitution(WorkInstitution workInstitution) {
        this.workInstitution = workInstitution;
    }

    public void setEmployee(boolean employee) {
        this.employee = employee;
    }

    protected void setMain(boolean main) {
        this.main = main;
    }

}
