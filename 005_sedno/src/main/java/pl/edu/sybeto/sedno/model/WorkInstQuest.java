/*
 * Stores one institution's 2013 quest decision on a work: whether the work is accepted, which
 * publication list it falls under, and a minimum and maximum score. Accepting walks the work's
 * institution entries and confirms those whose institution has this record's institution among its
 * ancestors, then stores the accepted flag; rejecting only stores false. Outside callers can set
 * the publication list only through assignInstitutionQuest2013PublicationList, which checks it
 * against the work's class, because the plain setter is protected. The work and institution are
 * lazy links, so initialize() must run while the Hibernate session is open before the institution
 * is used detached.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;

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
import javax.validation.constraints.NotNull;

import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.model.opi.Institution;

@Entity
@Table(name = "SDC_WORK_INST_QUEST")
@SequenceGenerator(name = "seq_work_inst_quest", allocationSize = 1, sequenceName = "seq_work_inst_quest")
@GlobalValidations(beanName = "workInstQuestValidations")
public class WorkInstQuest extends ADataObject {
    private static final long serialVersionUID = 1L;
    
    /**
     * Primary key drawn from seq_work_inst_quest one value at a time (allocationSize 1); as an int
     * it reads 0 until the entity is persisted.
     */
    private int idWorkInstQuest;
    
    /** Work to which the score is assigned */
    private Work work;
    
    /** The institution to which the score is assigned */
    private Institution institution;
    
    /**
     * Three states: null means no decision yet, true means accepted and false means rejected;
     * isAccepted() treats null as not accepted.
     */
    private Boolean institutionQuest2013Accepted;
    
    private InstitutionQuest2013PublicationList institutionQuest2013PublicationList;
    
    /**
     * Nullable, and stored with 8 digits of precision and 4 after the point; isFixedScore()
     * compares it with the max score.
     */
    private BigDecimal institutionQuest2013MinScore;
    
    private BigDecimal institutionQuest2013MaxScore;
    
    /**
     * False by default, both in Java and in the column definition, so older rows without a value
     * read as not waiting.
     */
    private boolean waitingForRevision;

    
    /** Use only when hydrating class */
    WorkInstQuest() {
    }
    
    /**
     * Sets only the two links; the decision stays null, so a new record is neither accepted nor
     * rejected.
     */
    public WorkInstQuest(Work work, Institution institution) {
        this.work = work;
        this.institution = institution;
    }
    
    
    @Id
    @GeneratedValue(generator = "seq_work_inst_quest", strategy = GenerationType.SEQUENCE)
    public int getIdWorkInstQuest() {
        return idWorkInstQuest;
    }

    @Column(name = "inst_quest_2013_accepted")
    public Boolean getInstitutionQuest2013Accepted() {
        return institutionQuest2013Accepted;
    }

    @Column(name = "inst_quest_2013_publication_list")
    @Enumerated(EnumType.STRING)
    public InstitutionQuest2013PublicationList getInstitutionQuest2013PublicationList() {
        return institutionQuest2013PublicationList;
    }

    @Column(name = "inst_quest_2013_publication_min_score", precision = 8, scale = 4, nullable = true)
    public BigDecimal getInstitutionQuest2013MinScore() {
        return institutionQuest2013MinScore;
    }

    @Column(name = "inst_quest_2013_publication_max_score", precision = 8, scale = 4, nullable = true)
    public BigDecimal getInstitutionQuest2013MaxScore() {
        return institutionQuest2013MaxScore;
    }
    
    /**
     * Only the work is required by validation; the institution may be null, which initialize()
     * allows for.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "work_super_inst_work_idx")
    @NotNull
    public Work getWork() {
        return work;
    }
    
    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "work_inst_quest_institution_idx")
    public Institution getInstitution() {
        return institution;
    }
    
    @Column(name = "is_waiting_for_revision", columnDefinition = "boolean default false")
    public boolean isWaitingForRevision() {
        return waitingForRevision;
    }
    
    @Override
    public void initialize() {
        // Forces the lazy proxy to load, then lets the institution load its own nested data; the
        // null check covers records without an institution.
        Hibernate.initialize(getInstitution());
        if (getInstitution() != null) {
            getInstitution().initialize();
        }
    }
    
    @Transient
    public boolean isFixedScore() {
        // Uses compareTo rather than equals, so 5.0 and 5.0000 count as the same score; both
        // scores must be set before this is called.
        return institutionQuest2013MinScore.compareTo(institutionQuest2013MaxScore) == 0;
    }
    
    
    /**
     * Accepts the work in the quest 2013 and confirms the work institutions
     * that descend from this institution.
     */
    public void acceptForInstitutionQuest2013() {
    	//Confirm all children of top-level institution
    	for (WorkInstitution workInstitution : getWork().getWorkInstitutions()) {
            // An entry not yet matched to an institution has no ancestors to check, so it is
            // skipped.
            if (workInstitution.getInstitution() == null) {
                continue;
            }
            // Example: if an entry's institution is a faculty whose ancestors include this
            // record's institution, a university, the entry becomes confirmed. Entries are only
            // ever switched to confirmed here, never back.
            if (workInstitution.getInstitution().getAncestors().contains(institution)) {
			    workInstitution.setConfirmed(true);
            }
		}

       // The flag is stored after the loop; the confirmations change the work's entries, which are
       // held outside this record.
       setInstitutionQuest2013Accepted(true);
    }
    
    /**
     * Rejects the work in the quest 2013.
     */
    public void rejectForInstitutionQuest2013() {
       // Earlier confirmations made by an acceptance stay as they are.
       setInstitutionQuest2013Accepted(false);
    }

    /**
     * Assigns the publication list; a non-null list must be valid for the work's class.
     */
    public void assignInstitutionQuest2013PublicationList(InstitutionQuest2013PublicationList institutionQuest2013PublicationList) {
        // Null clears the list; a non-null list must pass isValidForClass for the work's class, or
        // IllegalArgumentException is thrown before the field changes. The work must be set.
        Preconditions.checkArgument(institutionQuest2013PublicationList == null || institutionQuest2013PublicationList.isValidForClass(getWork().getWrappedClass()));
        setInstitutionQuest2013PublicationList(institutionQuest2013PublicationList);
    }
    
    /**
     * Does ANY of the authors at the article have main affiliation in given institution or its descendant?
     */
    public boolean hasAnyMainAffiliation() {
        // Reads the fields directly and asks the work's computed data whether any author's main
        // affiliation is this institution or one below it.
        return work.getExt().hasMainAffiliationToInstOrDescendant(institution);
    }

    
    @Transient
    public boolean isAccepted() {
        // Guards against unboxing null, which would throw a NullPointerException.
        return getInstitutionQuest2013Accepted() != null && getInstitutionQuest2013Accepted();
    }
    
    // - unpublished below ----------------------------------------------------
    
    protected void setInstitutionQuest2013Accepted(Boolean institutionQuest2013Accepted) {
        // Protected so that other classes change the decision through the accept and reject
        // methods.
        this.institutionQuest2013Accepted = institutionQuest2013Accepted;
    }

    /**
     * Protected so that other classes must go through the validating assign method.
     */
    protected void setInstitutionQuest2013PublicationList(
            InstitutionQuest2013PublicationList institutionQuest2013PublicationList) {
        this.institutionQuest2013PublicationList = institutionQuest2013PublicationList;
    }

    public void setInstitutionQuest2013MinScore(BigDecimal institutionQuest2013MinScore) {
        this.institutionQuest2013MinScore = institutionQuest2013MinScore;
    }

    public void setInstitutionQuest2013MaxScore(BigDecimal institutionQuest2013MaxScore) {
        this.institutionQuest2013MaxScore = institutionQuest2013MaxScore;
    }

    public void setWork(Work work) {
        this.work = work;
    }

    public void setWaitingForRevision(boolean waitingForRevision) {
        this.waitingForRevision = waitingForRevision;
    }
    
    /**
     * Persistence mapping is on the getters, so the provider writes the id through this private
     * setter.
     */
    @SuppressWarnings("unused")
	private void setIdWorkInstQuest(int idWorkInstQuest) {
        this.idWorkInstQuest = idWorkInstQuest;
    }

    public void setInstitution(Institution institution) {
        this.institution = institution;
    }


    
}
