/*
 * Represents one institution as named in a work's publication, with its match to a reference
 * institution, the candidates proposed by matching, institutions excluded from hints, and the
 * affiliations linked to it. Matching goes through the Matchable overrides: matchTo and
 * assignInstitution set the institution, reset or set the confirmed flag and record the match
 * type, while unmatch clears all three. isConfirmedInABroadSense also counts confirmed affiliation
 * contributions. Collections are created empty on first access, and initialize() loads the lazy
 * institution, candidates and affiliations while a session is open.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Where;
import org.hibernate.validator.constraints.NotBlank;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.crmanager.model.ChangeImportantVoter;
import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.Emptyable;
import pl.edu.sybeto.sedno.common.model.Orderable;
import pl.edu.sybeto.sedno.model.ext.WorkInstitutionExt;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;
import pl.edu.sybeto.sedno.model.work.voters.WorkInstitutionMatchingChangeVoter;
import pl.edu.sybeto.sedno.model.work.voters.WorkInstitutionNameChangeVoter;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.services.work.MatchType;

@Entity
@Table(name = "SDC_WORK_INSTITUTION")
@SequenceGenerator(name="seq_work_institution", allocationSize=1, sequenceName="seq_work_institution")
@GlobalValidations(beanName = "workInstitutionValidations")
public class WorkInstitution extends Matchable implements Orderable, Emptyable {
	
	/**
	 * Key from seq_work_institution; 0 until persisted.
	 */
	private int idWorkInstitution;
	
	private Work work;
	
	private Institution institution;
	
	/**
	 * Must be non-blank under default validation; it may differ from the name of the matched
	 * institution.
	 */
	private String nameInPublication;
	
	/**
	 * Null until first read; getAffiliations() replaces null with an empty list.
	 */
	private List<Affiliation> affiliations;
	
	/**
	 * Position on list of institutions assigned to a given publication work
	 */
	private int position;

	/**
	 * A container for all dynamically calculated parameters associated with this workInstitution. 
	 * Its getter is marked as transient, so it is not persisted.
	 */
	private WorkInstitutionExt ext = new WorkInstitutionExt(this);

	/**
	 * The possible institutions that the matching algorithms consider that may be equivalent to current institution NIP.
	 * Will be an empty list if there is no matching available.
	 */
	private List<Institution> institutionCandidates;
	
	/**
	 * Persisted through sdc_work_institution_excluded; addExcludedInstitutionHint appends to it.
	 */
	private List<Institution> excludedInstitutionHints;
	
	/**
	 * Indicates that the matching relation {@link Matchable#getMatching()} was accepted by the user and should not be changed.
	 */
	private boolean confirmed;
	
	public WorkInstitution() {
	}
	
	/**
	 * Leaves the institution null and no match type set.
	 */
	public WorkInstitution(String nameInPublication) {
		this();
		this.nameInPublication = nameInPublication;
	}
	
	/**
	 * Runs the institution constructor first, which copies the institution's name; a non-empty
	 * given name then replaces it. Example: ("Univ. X", inst) keeps "Univ. X", while ("", inst) or
	 * (null, inst) keeps inst.getName().
	 */
	public WorkInstitution(String nameInPublication, Institution institution) {
		this(institution);
		if(!StringUtils.isEmpty(nameInPublication)) {
			this.nameInPublication = nameInPublication; // may be different from institution's name
		}
	}
	
	/**
	 * A null institution gives an entry with no name and no match; otherwise the entry is matched
	 * as USER, unconfirmed, and named after the institution.
	 */
	public WorkInstitution(Institution institution) {
		this();
		if (institution != null) {
			assignInstitution(institution);
			this.nameInPublication = institution.getName();
		}
	}

	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="seq_work_institution")
	public int getIdWorkInstitution() {
		return idWorkInstitution;
	}

	@Override
	@Column(name = "is_confirmed", columnDefinition = "boolean default false")
	public boolean isConfirmed() {
		return confirmed;
	}
	
	/**
	 * @return true when this work institution is confirmed or the contribution of any
	 * affiliation to this institution defined on the article is confirmed
	 * @see Matchable#isConfirmed()
	 */
	@Transient
	public boolean isConfirmedInABroadSense() {
		// Returns early when this entry itself is confirmed, without loading the affiliations.
		if (isConfirmed()) {
			return true;
		}
		// Only active affiliations are loaded because of the status filter on the mapping. Each
		// affiliation's contribution must be non-null.
		for (Affiliation a : getAffiliations()) {
			if (a.getContribution().isConfirmed()) {
				return true;
			}
		}
		return false;
	}

	@Override
	@ManyToOne(fetch=FetchType.LAZY)
	@Index(name="work_inst_work_idx")
	@NotNull
    public Work getWork() {
        return work;
    }

    @ManyToOne(fetch=FetchType.LAZY)
    @Index(name="work_inst_institution_idx")
    @ChangeImportantVoter(voterClass = WorkInstitutionMatchingChangeVoter.class)
	public Institution getInstitution() {
		return institution;
	}

	@NotBlank(message="{field.notEmpty}", groups = {Default.class})
	@ChangeImportantVoter(voterClass = WorkInstitutionNameChangeVoter.class)
	public String getNameInPublication() {
		return nameInPublication;
	}
	
	public int getPosition() {
		return position;
	}
	
	@Transient
	public List<Affiliation> getAffiliationsRO() {
		// Returns an unmodifiable copy, so changes to the entry after this call do not show in it,
		// and callers cannot change the affiliations through it.
		return ImmutableList.copyOf(getAffiliations());
	}

	/**
	 * The inverse side of Affiliation.workInstitution; saving or removing this entry cascades to
	 * its affiliations. Rows that are not ACTIVE are filtered out when loading.
	 */
	@OneToMany(mappedBy="workInstitution", fetch=FetchType.LAZY)
	@Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE})
	@CrmTransparent
	@Where(clause = "data_object_status = 'ACTIVE'")
	protected List<Affiliation> getAffiliations() {
		if(affiliations == null) {
			affiliations = Lists.newArrayList();
		}
		return affiliations;
	}
	
	@Transient
	public WorkInstitutionExt getExt() {
		return ext;
	}
	
	@CrmTransparent
	@ManyToMany(targetEntity=Institution.class)
	@JoinTable(
			name = "sdc_work_institution_candidate",
			joinColumns = @JoinColumn(name = "fk_work_institution"),
			inverseJoinColumns = @JoinColumn(name = "fk_institution")
		)
	@Basic(fetch=FetchType.LAZY)
	public List<Institution> getInstitutionCandidates() {
	    // An entry with no stored candidates returns a new empty list instead of null.
	    if (institutionCandidates == null) {
	        institutionCandidates = Lists.newArrayList();
	    }
	    return institutionCandidates;
    }
	
	@CrmTransparent
	@ManyToMany(targetEntity=Institution.class)
	@JoinTable(
			name = "sdc_work_institution_excluded",
			joinColumns = @JoinColumn(name = "fk_work_institution"),
			inverseJoinColumns = @JoinColumn(name = "fk_institution")
		)
	@Basic(fetch=FetchType.LAZY)
	public List<Institution> getExcludedInstitutionHints() {
	    if (excludedInstitutionHints == null) {
	        excludedInstitutionHints = Lists.newArrayList();
	    }
	    return excludedInstitutionHints;
	}
	

	
	/**
	 * Does not check for duplicates; adding the same institution twice stores it twice.
	 */
	public void addExcludedInstitutionHint(Institution exclude) {
		getExcludedInstitutionHints().add(exclude);
	}
	
	@Override
	@Transient
	public ReferenceEntity getMatching() {
		// The matched reference entity is the assigned institution, null when unmatched.
		return getInstitution();
	}
	
	@Override
	@Transient
	public String getName() {
		return getNameInPublication();
	}
	
	@Override
	@Transient
	public List<ReferenceEntity> getExcludeHints() {
		return null;
	}
	
	@Override
	public void setMatchCandidates(List<ReferenceEntity> candidates) {
		// Clears and refills the existing list instead of replacing it, so the same collection
		// object stays in place.
		getInstitutionCandidates().clear();
		// The cast is unchecked, so every candidate must be an Institution, or a later read of the
		// list fails with ClassCastException.
		getInstitutionCandidates().addAll((Collection<? extends Institution>) (Collection) candidates);
	}
	
	@Override
	@Enumerated(EnumType.STRING)
	@Column(length=50)
	public MatchType getMatchType() {
		// Stored as the enum name in a column of up to 50 characters; null after
		// unassignInstitution().
		return matchType;
	}
	
	@Transient
	public boolean isAssignedToInstitution() {
		return institution != null;
	}
	
	@Transient
	public boolean isEmpty() {
		// Empty only when the name is null, empty or whitespace and no institution is set; for
		// example "  " with no institution counts as empty.
		return StringUtils.isBlank(nameInPublication) && institution == null;
	}
	
	/**
	 * Initializes nested entities.
	 */
	@Override
	public void initialize() {
		Hibernate.initialize(getInstitution());
		if (getInstitution() != null) {
		    getInstitution().initialize();
		}
		// Candidates and affiliations are lazy collections and must be loaded before the session
		// closes to be read detached.
		Hibernate.initialize(getInstitutionCandidates()); // lazy collection
		Hibernate.initialize(getAffiliations());
	}
	
	@Override
	public String toString() {
		// Uses only the id and the name, so printing does not touch lazy links.
		return Objects.toStringHelper(WorkInstitution.class).add("id", getId()).add("nameInPub", getNameInPublication()).toString();
	}

	// ------------------------ LOGIC --------------------------

    /**
     * Assigns an institution to WorkInstitution. To be used by user's hand matching a WorkInstitution to an institution.
     * The method is equivalent to <code>assignInstitution(institution, MatchType.USER)</code>
     */
	public void assignInstitution(Institution institution) {
		assignInstitution(institution, MatchType.USER);
	}

	@Override
	public void matchTo(ReferenceEntity opiEntity, MatchType matchType, boolean confirmed) {
		// The entity must be an Institution, or a ClassCastException is thrown. The confirmed flag
		// is set after assigning because assigning resets it to false.
		assignInstitution((Institution)opiEntity, matchType);
		setConfirmed(confirmed);
	}

	@Override
    public void unmatch() {
		unassignInstitution();
    }

	/**
	 * Removes the assigned institution and clears the confirmation and the {@link MatchType}.
	 */
	public void unassignInstitution() {
		// Clears the match type as well, so an unmatched entry carries no stale match type.
		setInstitution(null);
		setConfirmed(false);
		setMatchType(null);
	}

    /**
     * Assigns an institution to WorkInstitution.
     */
	public void assignInstitution(Institution institution, MatchType matchType) {
		// Both checks run before any field changes, so a null argument leaves the entry untouched.
		Preconditions.checkNotNull(institution, "institution cannot be null");
		Preconditions.checkNotNull(matchType, "matchType cannot be null");
		setInstitution(institution);
		// Each new assignment starts unconfirmed, even when the same institution is assigned
		// again.
		setConfirmed(false);
		setMatchType(matchType);
	}

	@Override
	public final void accept(Visitor<DataObject> visitor) {
		super.accept(visitor);
	}
	
	// - unpublished below -------------------------- Framework only
	

	public void setIdWorkInstitution(int idWorkInstitution) {
		this.idWorkInstitution = idWorkInstitution;
	}
    
    public void setWork(Work work) {
        this.work = work;
    }

    /**
     * Protected so that other classes change the institution only through assign or unassign,
     * which keep the match type and the confirmed flag in step.
     */
    protected void setInstitution(Institution institution) {
		this.institution = institution;
	}

	public void setNameInPublication(String nameInPublication) {
		this.nameInPublication = nameInPublication;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Protected, for the persistence provider; callers read the affiliations through
	 * getAffiliationsRO().
	 */
	protected void setAffiliations(List<Affiliation> affiliations) {
		this.affiliations = affiliations;
	}

	public void setExt(WorkInstitutionExt ext) {
		this.ext = ext;
	}


	/**
	 * Persistence mapping is on the getters, so the provider sets the collection through this
	 * private setter.
	 */
	@SuppressWarnings("unused")
    private void setInstitutionCandidates(List<Institution> institutionCandidates) {
		this.institutionCandidates = institutionCandidates;
	}

	/**
	 * Private for the same reason as the candidates setter; application code adds hints through
	 * addExcludedInstitutionHint.
	 */
	@SuppressWarnings("unused")
	private void setExcludedInstitutionHints(List<Institution> excludedInstitutionHints) {
		this.excludedInstitutionHints = excludedInstitutionHints;
	}
	
	/**
	 * Public, unlike setInstitution; it changes the flag without touching the institution or the
	 * match type.
	 */
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
    
    
	
}
