/*
 * JPA entity linking a work to one of its contributors: the name given by the data source, a role,
 * an optional share and order, and affiliations to the work's institutions. A Person is attached
 * through assignPerson, which matchTo also uses; it resets confirmation, so a match needs
 * confirm() afterwards, and unassignPerson clears person, confirmation and match type together.
 * Affiliations are kept on both sides: adding or removing updates this list and the
 * WorkInstitution's list, and the institution must already belong to the work. Candidate and
 * excluded persons are lazily created lists of matching hints.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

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
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Where;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.format.annotation.NumberFormat;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.crmanager.model.ChangeImportant;
import pl.edu.sybeto.crmanager.model.ChangeImportantVoter;
import pl.edu.sybeto.crmanager.utils.CrmReflectionUtil;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.Emptyable;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.ext.ContributionExt;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.opi.ReferenceEntity;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.voters.ContributionMatchingChangeVoter;
import pl.edu.sybeto.sedno.model.work.voters.ContributorAffiliationsChangeVoter;
import pl.edu.sybeto.sedno.model.work.voters.ContributorFirstNameChangeVoter;
import pl.edu.sybeto.sedno.model.work.voters.ContributorLastNameChangeVoter;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.services.work.MatchType;

/**
 * Wkład autora w publikację. Może zostać powiązany z osobą (Person).
 *
 */
@Entity
@Table(name = "SDC_CONTRIBUTION")
@SequenceGenerator(name = "seq_contribution", allocationSize = 1, sequenceName="seq_contribution")
@GlobalValidations(beanName = "contributionValidations")
public class Contribution extends Matchable implements Emptyable {

    /** Id */
    private int idContribution;

    /** Reference. */

    private Person person;

    /** The OPI mirror person this contribution was matched to (OPIPerson.addContributor). */
    private OPIPerson opiPerson;

    /** Persons proposed as the author of this contribution (cleared when the authorship is confirmed). */
    private List<PersonCandidate> personCandidates;

    /** Persons who rejected the authorship of this contribution. */
    private List<Person> excludedPersonHints;

    /** RODZAJ WKLADU */
    private ContributorRole role;

    /** Udzial procentowy - moze zostac pusty */
    @NumberFormat(style = NumberFormat.Style.PERCENT)
    private BigDecimal share;

    /** porzadkowe polozenie w ciagu wkladow */
    private Integer contribOrder;

    /** Publikacja. */
    private Work work;

    /** Powiazanie z afiliacjami. */
    private List<Affiliation> affiliations;

    /**
     * Imię autora (wszystko poza nazwiskiem). Może zostać puste.
     */
    private String contributorFirstName;

    /**
     * Nazwisko autora.
     */
    private String contributorLastName;

    /**
     * Flaga oznaczająca czy wkład został potwierdzony.
     */
    private boolean confirmed;

    /**
     * Data ostatniej modyfikacji.
     */
    private Date modDate;

    /**
     * Data indeksowania.
     */
    private Date indexedDate;

    /**
     * Each instance gets its own extension with a back reference, including instances built by JPA
     * through the no-arg constructor.
     */
    private ContributionExt ext = new ContributionExt(this);

    /**
     * Copies the person's first-and-second name and last name into the text fields but sets no
     * match type or confirmation; person must not be null.
     */
    public Contribution(Person person) {
        this.person = person;
        this.contributorFirstName = person.getFirstAndSecondName();
        this.contributorLastName = person.getLastName();
    }

    public Contribution(ContributorRole role, Person person) {
        this(person);
        this.role = role;
    }

    public Contribution() {
    }

    public Contribution(ContributorRole role, String contributorFirstName, String contributorLastName) {
        this.role = role;
        this.contributorFirstName = contributorFirstName;
        this.contributorLastName = contributorLastName;
    }

    public Contribution(ContributorRole role, String contributorLastName) {
        this.role = role;
        this.contributorLastName = contributorLastName;
    }


    /**
     * Tworzy nowy wkład. Jesli przekazany użytkownik nie ma PersonaOPI,to ustawiamy imie i nazwisko jak dla zwykłego tekstowego wkladu.
     */
    public Contribution(ContributorRole role, SednoUser sednoUser) {
        // Starts from the user's own names; if the user has an OPI person, the names are replaced
        // by that person's and the person is attached directly, without a match type or
        // confirmation change.
        this(role, sednoUser.getFirstName(), sednoUser.getLastName());
        if (sednoUser.getOpiPerson() != null) {
            this.contributorFirstName = sednoUser.getOpiPerson().getFirstAndSecondName();
            this.contributorLastName = sednoUser.getOpiPerson().getLastName();
            setPerson(sednoUser.getOpiPerson());
        }
    }

    @Override
    public void initialize() {
        // Loads the person with its bound user, then the work, so they can be read after the
        // session is closed.
        Hibernate.initialize(getPerson());
        if (getPerson() != null) {
            getPerson().initializeBoundedUser();
        }
        Hibernate.initialize(getWork());
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="seq_contribution")
    @Column(name = "id_contribution")
    public int getIdContribution() {
        return idContribution;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "contribution_person_idx")
    @ChangeImportantVoter(voterClass=ContributionMatchingChangeVoter.class)
    public Person getPerson() {
        return person;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    public OPIPerson getOpiPerson() {
        return opiPerson;
    }

    public void setOpiPerson(OPIPerson opiPerson) {
        this.opiPerson = opiPerson;
    }

    @OneToMany(mappedBy = "contribution", orphanRemoval = true)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE})
    public List<PersonCandidate> getPersonCandidates() {
        // Created on first access so hints can be added to new objects; loaded instances receive
        // the list through the private setter.
        if (personCandidates == null) {
            personCandidates = Lists.newArrayList();
        }
        return personCandidates;
    }

    @ManyToMany
    @JoinTable(name = "sdc_contribution_excluded_person", joinColumns = @JoinColumn(name = "fk_contribution"),
            inverseJoinColumns = @JoinColumn(name = "fk_person"))
    public List<Person> getExcludedPersonHints() {
        if (excludedPersonHints == null) {
            excludedPersonHints = Lists.newArrayList();
        }
        return excludedPersonHints;
    }

    /** Removes the candidates proposing the person. */
    public void removePersonCandidate(Person person) {
        Iterator<PersonCandidate> it = getPersonCandidates().iterator();
        while (it.hasNext()) {
            Person candidate = it.next().getPerson();
            // Matches by id rather than equals and removes every hit, e.g. candidates for persons
            // 5, 7 and 5 with person 5 leave only the one for 7; candidates with no person are
            // kept.
            if (candidate != null && candidate.getId() == person.getId()) {
                it.remove();
            }
        }
    }

    private void setPersonCandidates(List<PersonCandidate> personCandidates) {
        this.personCandidates = personCandidates;
    }

    private void setExcludedPersonHints(List<Person> excludedPersonHints) {
        this.excludedPersonHints = excludedPersonHints;
    }


    /**
     * The match type field lives in Matchable; it is stored as the enum name in a 50-character
     * column.
     */
    @Override
    @Enumerated(javax.persistence.EnumType.STRING)
    @Column(length = 50)
    public MatchType getMatchType() {
        return matchType;
    }

    @ChangeImportantVoter(voterClass=ContributorFirstNameChangeVoter.class)
    public String getContributorFirstName() {
        return contributorFirstName;
    }

    @NotEmpty(message="{contribution.lastName.notNull}",groups = Default.class)
    @ChangeImportantVoter(voterClass=ContributorLastNameChangeVoter.class)
    public String getContributorLastName() {
        return contributorLastName;
    }

    /**
     * Stored as the enum name in a 20-character column.
     */
    @Enumerated(javax.persistence.EnumType.STRING)
    @Column(length = 20)
    @NotNull(message = "{contribution.role.notNull}", groups = {Work.ValidationGroup.Contributions.class, Default.class})
    public ContributorRole getRole() {
        return role;
    }

    /**
     * Precision 5 with scale 2 allows values up to 999.99; the field is formatted as a percentage.
     */
    @Column(scale = 2, precision = 5)
    @ChangeImportant
    public BigDecimal getShare() {
        return share;
    }

    public Integer getContribOrder() {
        return contribOrder;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "contribution_work_idx")
    public Work getWork() {
        return work;
    }


    @Transient
    public List<Affiliation> getAffiliationsUnmodifiable() {
        // Returns a copy, so changes must go through addAffiliation or removeAffiliation to keep
        // both sides in step.
        return ImmutableList.copyOf(getAffiliations());
    }

    /**
     * Only ACTIVE affiliations are loaded, ordered by id; the list is the inverse side (mappedBy),
     * so the database link is held by Affiliation.
     */
    @OneToMany(mappedBy = "contribution", fetch = FetchType.LAZY)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE})
    @OrderBy("idAffiliation")
    @Where(clause="data_object_status = 'ACTIVE'")
    @ChangeImportantVoter(voterClass = ContributorAffiliationsChangeVoter.class)
    protected List<Affiliation> getAffiliations() {
        if (affiliations == null) {
            affiliations = Lists.newArrayList();
        }
        return affiliations;
    }


    @Override
    @Column(name = "is_confirmed", columnDefinition = "boolean default false")
    public boolean isConfirmed() {
        return confirmed;
    }


    @Override
	public String toString() {
		Objects.ToStringHelper builder = Objects
				.toStringHelper(Contribution.class).add("id", getId())
				.add("fullName", getName()).add("role", role);
		// Unproxies this entity first so the real person field is read; an uninitialized person
		// proxy is reported without touching it, which avoids triggering a load.
		Person person = CrmReflectionUtil.unproxyC(this).getPerson();
		if (person != null && Hibernate.isInitialized(person)) {
			builder.add("person", "#" + person.getId() + " " + person.getOpiFullName());
		} else if (person != null && !Hibernate.isInitialized(person)) {
			builder.add("person", "uninitialized proxy");
		} else {
			builder.add("person", "null");
		}
		return builder.toString();
	}


    /**
     * Dopracowane połączenie {@link #getContributorFirstName()} oraz {@link #getContributorLastName()}
     */
    public String niceFullName() {
        // join turns null parts into empty strings and trim removes the leftover space, e.g. null
        // and "Doe" give "Doe", and two nulls give "".
        return StringUtils.join(new String[]{contributorFirstName, contributorLastName}," ").trim();
    }

    @Override
    @Transient
    public String getName() {
        return niceFullName();
    }

    @Override
    @Transient
    public ReferenceEntity getMatching() {
        return getPerson();
    }

    @Override
    public final void accept(Visitor<DataObject> visitor) {
        // Visits this contribution through Matchable first, then each affiliation in the list;
        // being final, subclasses cannot drop the affiliation walk.
        super.accept(visitor);
        for (Affiliation a : getAffiliations()) {
            a.accept(visitor);
        }
    }

    public Affiliation addAffiliation( WorkInstitution toWorkInstitution) {
        Preconditions.checkNotNull(toWorkInstitution);
        // Requires the work to be set and to contain the institution; otherwise a RuntimeException
        // is thrown.
        if (!getWork().getWorkInstitutions().contains(toWorkInstitution)) {
            throw new RuntimeException("addAffiliation() : toWorkInstitution not in work.getWorkInstitutions(), add it first");
        }
        // An existing affiliation to the same WorkInstitution is returned instead of creating a
        // duplicate.
        Affiliation existingAff = getAffiliation(toWorkInstitution);
        if (existingAff != null) {
            return existingAff;
        }
        Affiliation newAff = new Affiliation(this, toWorkInstitution);
        // Both sides are updated so the object graph is consistent before any flush.
        this.getAffiliations().add(newAff);
        toWorkInstitution.getAffiliations().add(newAff);
        return newAff;
    }

    /**
     * Jeśli istnieje, to się usuwa.
     * @param workInstitution
     * @return czy afiliacja została usunięta
     */
    public boolean removeAffiliation( WorkInstitution workInstitution) {
        Preconditions.checkNotNull(workInstitution);
        // Same precondition as addAffiliation: the work must contain this institution.
        if (!getWork().getWorkInstitutions().contains(workInstitution)) {
            throw new RuntimeException("removeAffiliation() : workInstitution not in work.getWorkInstitutions()");
        }
        Affiliation existingAff = getAffiliation(workInstitution);
        if (existingAff == null) {
            return false;
        }
        removeAffiliation(existingAff);
        return true;
    }

    public void removeAffiliation(Affiliation affiliation) {
        this.getAffiliations().remove(affiliation);
        // The affiliation must have a WorkInstitution, since it is removed from that side as well.
        affiliation.getWorkInstitution().getAffiliations().remove(affiliation);
    }


    /**
     * @param opiInstitution
     *            - instytucja, na ktora sprawdzamy lacznosc.
     * @return pierwsza afiliacja do tej instytucji lub null
     */
    @Transient
    public Affiliation getAffiliation( Institution opiInstitution) {
        for (Affiliation affiliation : getAffiliations()) {
            // Affiliations whose WorkInstitution has no Institution are skipped rather than
            // compared.
            if (affiliation.getWorkInstitution().getInstitution() != null) {
                if (affiliation.getWorkInstitution().getInstitution().equals(opiInstitution)) {
                    return affiliation;
                }
            }
        }
        return null;
    }

    @Transient
    public boolean hasAffiliation( WorkInstitution toWworkInstitution) {
        return getAffiliation(toWworkInstitution) != null;
    }

    @Transient
    public WorkInstitution getFirstAffInstitution() {
        if (CollectionUtils.isEmpty(getAffiliations())) {
            return null;
        }
        // The first element follows the id order from the mapping, or insertion order for a list
        // that was never loaded.
        return getAffiliations().get(0).getWorkInstitution();
    }

    @Transient
    public Affiliation getAffiliation( WorkInstitution toWorkInstitution) {
        for (Affiliation affiliation : getAffiliations()) {
            if (affiliation.getWorkInstitution().equals(toWorkInstitution)) {
                return affiliation;
            }
        }
        return null;
    }

    @Transient
    public boolean hasAffiliation( Institution opiInstitution) {
        return (getAffiliation(opiInstitution) != null);
    }

    @Transient
    public boolean hasAffiliationToInstOrAncestor( Institution opiInstitution) {
        // Walks each affiliated institution up its parent chain, e.g. an affiliation to a
        // department whose parent is the given faculty returns true for that faculty.
        for (Affiliation a : getAffiliations()) {
            Institution inst = a.getWorkInstitution().getInstitution();
            while (inst != null) {
                if (inst.equals(opiInstitution)) {
                    return true;
                }
                inst = inst.getParent();
            }
        }
        return false;
    }

    @Transient
    public ContributionExt getExt() {
    	return ext;
    }

    //----------------------
    // non-JPA methods
    //----------------------

    /**
     * @return czy = brak lastname, firstname i przypisanej osoby
     */
    @Transient
    public boolean isEmpty() {
        // All three must be empty, so a contribution with only a person attached is not empty.
        return StringUtils.isEmpty(getContributorFirstName())
                && StringUtils.isEmpty(getContributorLastName())
                && (getPerson() == null);
    }

    @Transient
    public boolean isAssignedToPerson() {
        return person!=null;
    }

    /**
     * Powiązanie informacji o autorze (podanej przez źródło danych), z osobą/user.
     */
    @Override
    public void matchTo(ReferenceEntity opiEntity, MatchType matchType, boolean confirm) {
        // The confirm argument is not used and the entity is cast to Person; assignPerson leaves
        // the match unconfirmed.
        assignPerson((Person)opiEntity, matchType);
    }

    @Override
    public void unmatch() {
        unassignPerson();
   }

    public void assignPerson(Person person) {
        assignPerson(person, MatchType.USER);
    }

    public void assignPerson(Person person, MatchType matchType) {
        // Both arguments are required; assigning clears confirmation, so a re-match needs a new
        // confirm() call.
        Preconditions.checkNotNull(person, "person cannot be null");
        Preconditions.checkNotNull(matchType, "matchType cannot be null");
        setPerson(person);
        setConfirmed(false);
        setMatchType(matchType);
    }

    public void unassignPerson() {
        // Clears person, confirmation and match type together so no partial match state remains.
        setPerson(null);
        setConfirmed(false);
        setMatchType(null);
    }

    public void confirm() {
        setConfirmed(true);
    }
    
    public void setIdContribution(int idContribution) {
		this.idContribution = idContribution;
	}

	/**
	 * Sets only the field; assignPerson and unassignPerson wrap it and also reset confirmation and
	 * match type.
	 */
	protected void setPerson(Person person) {
		this.person = person;
	}

	public void setRole(ContributorRole role) {
		this.role = role;
	}

	public void setShare(BigDecimal share) {
		this.share = share;
	}

	public void setContribOrder(Integer contribOrder) {
		this.contribOrder = contribOrder;
	}

	public void setWork(Work work) {
		this.work = work;
	}

	private void setAffiliations(List<Affiliation> affiliations) {
		this.affiliations = affiliations;
	}

	public void setContributorFirstName(String contributorFirstName) {
		this.contributorFirstName = contributorFirstName;
	}

	public void setContributorLastName(String contributorLastName) {
		this.contributorLastName = contributorLastName;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	
	private void setIndexedDate(Date indexedDate) {
		this.indexedDate = indexedDate;
	}

	private void setModDate(Date modDate) {
		this.modDate = modDate;
	}

    @Override
    @Transient
    public List<ReferenceEntity> getExcludeHints() {
        return null;
    }

	@Override
	public void setMatchCandidates(List<ReferenceEntity> candidates) {
	}
}
