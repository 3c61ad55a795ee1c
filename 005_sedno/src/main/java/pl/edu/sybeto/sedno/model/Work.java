/*
 * Maps a bibliographical record to the SDC_WORK table, which its subclasses share, and holds the
 * record's child records: contributions, identifiers, institutions, grants, fulltexts,
 * per-institution quest and score entries and publication attributes. Hibernate reads and writes
 * it through the annotated getters and the setters, many of them private. Collection getters
 * either create an empty collection on their first call or rely on a field initializer, so helpers
 * can work on a Work built with new. The add, remove and replace helpers set each child's back
 * reference and renumber positional lists after every change. Visitors reach the children through
 * accept, while initialize and evict prepare the object graph for use around a Hibernate session.
 */
package pl.edu.sybeto.sedno.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.OrderColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.Valid;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.validation.groups.Default;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;
import org.hibernate.annotations.Where;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.format.annotation.DateTimeFormat;

import pl.edu.sybeto.common.validation.GlobalValidations;
import pl.edu.sybeto.crmanager.model.ChangeImportant;
import pl.edu.sybeto.crmanager.model.ChangeImportantVoter;
import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.crmanager.model.RootDataObject;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.DatePrecision;
import pl.edu.sybeto.sedno.common.model.Indexable;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;
import pl.edu.sybeto.sedno.common.util.SkipOnMerge;
import pl.edu.sybeto.sedno.model.dict.AcademicCitationIndex;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.ext.WorkExt;
import pl.edu.sybeto.sedno.model.format.DecimalNumberFormat;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.work.voters.WorkOriginalTitleChangeVoter;
import pl.edu.sybeto.sedno.model.work.voters.WorkPublicationDateChangeVoter;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.services.work.WorkProcessing;

/**
 * Represents a bibliographical record
 */
@Entity
@Table(name = "SDC_WORK")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@SequenceGenerator(name = "seq_work", allocationSize = 1, sequenceName = "seq_work")
@GlobalValidations(beanName = "workValidations")
public class Work extends RootDataObject implements Indexable {

	/**
	 * Primary key, drawn from the seq_work sequence with allocation size 1, so each insert takes
	 * exactly one sequence value.
	 */
	protected int idWork;

	private String originalTitle;

	/**
	 * Only ACTIVE contributions are loaded into this list, ordered by contribOrder; the helpers
	 * below renumber it from 1 after each change.
	 */
	private List<Contribution> contributions;

	/**
	 * Backing list for getIdentifiersH; code outside the class sees only the immutable copy
	 * returned by getIdentifiers.
	 */
	private List<WorkIdentifier> identifiers;

	private List<WorkInstitution> workInstitutions;

	/**
	 * Marker interfaces naming Bean Validation groups; the groups attribute of each constraint
	 * below decides where it is checked, e.g. the rule of at least one contribution runs only in
	 * Default and Contributions.
	 */
	public static class ValidationGroup {
		public static interface InstQuest2013 {
		}

		public static interface Import {
		}

		public static interface Fulltexts {
		}

		public static interface Metadata {
		}

		public static interface Affiliations {
		}

		public static interface Contributions {
		}

		/** Marker interface to explicit point passing Default group ONLY. */
		public static interface Basic {
		}
	}

	/**
	 * Created by the field initializer instead of in the getter, so getWorkInstQuests on a new
	 * Work returns an empty list rather than null; a loaded Work gets its list through the private
	 * setter.
	 */
	private List<WorkInstQuest> workInstQuests  = Lists.newArrayList();
	
	/**
	 * Starts empty like workInstQuests; its mapping declares no cascade, so scores are not saved
	 * or deleted together with the Work.
	 */
	private List<WorkInstScore> workInstScores  = Lists.newArrayList();

	private Set<WorkGrant> workGrants;

	/**
	 * The configured user type serializes the whole object into a single text column instead of
	 * mapping it to its own table.
	 */
	private WorkMetadata metadata = new WorkMetadata();

	@DateTimeFormat(pattern = "dd-MM-yyyy")
	private SednoDate publicationDate;

	private Conference conference;

	private boolean conflicted;

	/** True while a change of the work waits for a voting (the work may not be edited then). */
	private boolean frozen;

	/**
	 * Set once through initSourceSystem, which refuses a second non-null value.
	 */
	private SourceSystem initialSourceSystem;

	/** Date and time when any property of Work or children have been changed/persisted */
	private Date modDate;

	/** Date and time when sedno data of this work (incl. attachments, draft pbns, blogs, etc.) have been indexed after updateNeeded=true */
	private Date indexedDate;

	private WorkProcessing.WorkProcessingFlag processingFlag;

	private List<Fulltext> fulltexts;
	
	private boolean completed; 	
	
	private boolean reviewed;

	@DecimalNumberFormat(precision=9, scale=2)
	private BigDecimal numberOfSheets;
	
	private AcademicCitationIndex indexedIn;
	
	private List<PublicationAttribute> publicationAttributes;

	/** Date and time when ExtParams have been recalculated from WorkDao to Ext */
	private Date lastExtUpdate;

	/**
	 * Another Work that this record points to through a many-to-one link; initialize forces it to
	 * load.
	 */
	private Work duplicate;
	
	/**
	 * Created with a reference back to this Work; initialize calls its prepareForMarshalling, and
	 * addWorkInstQuest(Institution) resets its main-affiliation flags.
	 */
	private WorkExt ext = new WorkExt(this);
	
	public Work() {
	}

	public Work(String originalTitle) {
		super();
		this.originalTitle = originalTitle;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_work")
	@Column(name = "id_work")
	public int getIdWork() {
		return idWork;
	}

	/**
	 * Identifies the source of initial creation of this record
	 * 
	 */
	@ManyToOne
	@SkipOnMerge
	public SourceSystem getInitialSourceSystem() {
		return initialSourceSystem;
	}

	/**
	 * Stored as the enum constant name in a column of length 1, so each stored constant name has
	 * to fit in one character.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length = 1)
	@Index(name = "work_processing_flag_idx")
	@CrmTransparent
	public WorkProcessing.WorkProcessingFlag getProcessingFlag() {
		return processingFlag;
	}

	@Deprecated
	@Column(name = "is_conflicted", columnDefinition = "boolean default false")
	public boolean isConflicted() {
		return conflicted;
	}

	@CrmTransparent
	@Column(columnDefinition = "boolean default false")
	public boolean isFrozen() {
		return frozen;
	}

	@Index(name = "work_title_idx")
	@NotEmpty(message = "{field.title.notEmpty}", groups = { ValidationGroup.Basic.class, Default.class, ValidationGroup.Import.class })
	@ChangeImportantVoter(voterClass = WorkOriginalTitleChangeVoter.class)
	public String getOriginalTitle() {
		return originalTitle;
	}

	/**
	 * A work without contributions passes validation only in groups other
	 * than Default and Contributions
	 * 
	 */
	@OneToMany(mappedBy = "work")
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE,  CascadeType.REMOVE })
	@javax.persistence.Basic(fetch = FetchType.LAZY)
	@OrderBy(value = "contribOrder")
	@NotNull(message = "{work.contributions.notEmpty}", groups = { ValidationGroup.Contributions.class, Default.class })
	@Size(message = "{work.contributions.notEmpty}", min = 1, groups = { ValidationGroup.Contributions.class, Default.class })
	@Valid
	@Where(clause = "data_object_status = 'ACTIVE'")
	@ChangeImportant
	public List<Contribution> getContributions() {
		// Creating the list on demand lets the add and reorder helpers run on a Work that was
		// never loaded from the database.
		if (contributions == null) {
			contributions = Lists.newArrayList();
		}
		return contributions;
	}

	/** Returns an immutable copy of the identifiers */
	@Transient
	public List<WorkIdentifier> getIdentifiers() {
		// Each call makes a new copy, so edits to the result throw, and later changes to the Work
		// do not show in a copy taken earlier; ImmutableList.copyOf also throws if the list holds
		// a null.
		return ImmutableList.copyOf(getIdentifiersH());
	}

	/**
	 * For internal use. Always call {@link #getIdentifiers()}
	 * 
	 */
	@OneToMany(mappedBy = "work")
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE,  CascadeType.REMOVE  })
	@javax.persistence.Basic(fetch = FetchType.LAZY)
	@OrderBy(value = "type")
	@Valid
	@Where(clause = "data_object_status = 'ACTIVE'")
	protected List<WorkIdentifier> getIdentifiersH() {
		if (identifiers == null) {
			identifiers = Lists.newArrayList();
		}
		return identifiers;
	}

	@OneToMany(mappedBy = "work")
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE,  CascadeType.REMOVE  })
	@javax.persistence.Basic(fetch = FetchType.LAZY)
	public Set<WorkGrant> getWorkGrants() {
		if (workGrants == null) {
			workGrants = Sets.newHashSet();
		}
		return workGrants;
	}

	@Type(type = "pl.edu.sybeto.sedno.model.xstream.WorkMetadataUserType")
	@Column(columnDefinition = "text")
	@Valid
	public WorkMetadata getMetadata() {
		return metadata;
	}

	/**
	 * The date is embedded, and its databaseValue property is stored in the publication_date
	 * column; a null date fails validation in the Basic, Default and Import groups.
	 */
	@Embedded
	@AttributeOverrides(@AttributeOverride(name = "databaseValue", column = @Column(name="publication_date")))
	@NotNull(message = "{work.publicationDate.notEmpty}", groups = { ValidationGroup.Basic.class, Default.class, ValidationGroup.Import.class}) 
	@ChangeImportantVoter(voterClass = WorkPublicationDateChangeVoter.class)
	public SednoDate getPublicationDate() {
		
		return publicationDate;
	}

	/** Represents the date when any property of Work or children have been changed/persisted */
	@CrmTransparent
	public Date getModDate() {
		return modDate;
	}

	
	/** Represents the date when sedno data of this work (incl. attachments, draft pbns, blogs, etc.) have been indexed after updateNeeded=true */
	@CrmTransparent
	public Date getIndexedDate() {
		return indexedDate;
	}

	@OneToMany(mappedBy = "work")
	@Cascade( { CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE })
	@javax.persistence.Basic(fetch = FetchType.LAZY)
	@OrderBy(value = "position")
	@Valid
	@Where(clause = "data_object_status = 'ACTIVE'")
	public List<WorkInstitution> getWorkInstitutions() {
		if (workInstitutions == null) {
			workInstitutions = new ArrayList<WorkInstitution>();
		}
		return workInstitutions;
	}

	/**
	 * Describes the state of given Work in the procedure of billing in InstQuest 2013 protocol
	 * If there's no InstQuest2013 at all, the list equals empty list, but not null 
	 * 
	 */
	@OneToMany(mappedBy = "work")
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.REMOVE })
	@javax.persistence.Basic(fetch = FetchType.LAZY)
	@Where(clause = "data_object_status = 'ACTIVE'")
	public List<WorkInstQuest> getWorkInstQuests() {
		// There is no null check here because the field initializer supplies the list.
		return workInstQuests;
	}
	
	@OneToMany(mappedBy = "work")
	@javax.persistence.Basic(fetch = FetchType.LAZY)
	@Where(clause = "data_object_status = 'ACTIVE'")
	@CrmTransparent
	public List<WorkInstScore> getWorkInstScores() {
		return workInstScores;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@Valid
	public Conference getConference() {
		return conference;
	}

	/**
	 * With orphanRemoval and cascade ALL, a Fulltext removed from this list is deleted when the
	 * Work is flushed, and one added to it is persisted with the Work.
	 */
	@OneToMany(mappedBy = "work", orphanRemoval = true, cascade = javax.persistence.CascadeType.ALL)
	@javax.persistence.Basic(fetch = FetchType.LAZY)
	@OrderBy(value = "idFulltext")
	@Where(clause = "data_object_status = 'ACTIVE'")
	public List<Fulltext> getFulltexts() {
		if (fulltexts == null) {
			fulltexts = new ArrayList<Fulltext>();
		}
		return fulltexts;
	}

	@Column(name = "is_reviewed", columnDefinition = "boolean default false")
	public boolean isReviewed() {
		return reviewed;
	}

	@Column(scale=2, precision=9)
	@DecimalMin("0.01")
	public BigDecimal getNumberOfSheets() {
		return numberOfSheets;
	}
	
	@Enumerated(EnumType.STRING)
	public AcademicCitationIndex getIndexedIn() {
		return indexedIn;
	}
	
	/**
	 * The join table stores the list position in attribute_order, so the order of attributes in
	 * this list is persisted.
	 */
	@ManyToMany(targetEntity = PublicationAttribute.class, fetch = FetchType.LAZY)
	@JoinTable(name = "sdc_work_publication_attribute", joinColumns = @JoinColumn(name = "fk_work"), inverseJoinColumns = @JoinColumn(name = "fk_publication_attribute"))
	@OrderColumn(name="attribute_order")
	public List<PublicationAttribute> getPublicationAttributes() {
		if (publicationAttributes == null) {
			publicationAttributes = Lists.newArrayList();
		}
		return publicationAttributes;
	}
	
	@ManyToOne
	public Work getDuplicate() {
		return duplicate;
	}

	/**
	 * Goes through the getter so that a null list is replaced first; duplicates are accepted
	 * because the target is a List.
	 */
	public void addPublicationAttribute(PublicationAttribute attribute) {
		getPublicationAttributes().add(attribute);
	}

	/**
	 * Removes only the first equal attribute and reports whether one was found; any later
	 * duplicates stay.
	 */
	public boolean removePublicationAttribute(PublicationAttribute attribute) {
		return getPublicationAttributes().remove(attribute);
	}
	

	@Column(name = "is_completed", columnDefinition = "boolean default false")
	@CrmTransparent
	public boolean isCompleted() {
		return completed;
	}

	/** Date of updating ext params with data of this work */
	@CrmTransparent
	public Date getLastExtUpdate() {
		return lastExtUpdate;
	}

	@Transient
	public List<Matchable> getOwners() {
		// Confirmed contributions come first, then confirmed institutions, each in list order;
		// unconfirmed entries are left out, and an empty result means nothing is confirmed.
		List<Matchable> owners = Lists.newArrayList();
		for (Contribution c : getContributions()) {
			if (c.isConfirmed()) {
				owners.add(c);
			}
		}
		for (WorkInstitution wi : getWorkInstitutions()) {
			if (wi.isConfirmed()) {
				owners.add(wi);
			}
		}
		return owners;
	}

	public void resetModDate(){
		// Sets modDate to the current system time; nothing in this class calls it, so keeping it
		// current is the caller's job.
		this.modDate = new Date();
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("id", getId()).add("title", originalTitle).add("publicationDate", publicationDate).toString();
	}
	
	@Transient
	public Integer getYear(){
		// Returns null instead of throwing when no publication date is set.
		if (getPublicationDate() == null) return null;
		
		return getPublicationDate().getYear();
	}

	public void setPublicationYear(int year){
		// A date whose precision is not YEAR is never overwritten: a day-precision date throws,
		// while a YEAR date such as 2010, or no date at all, is replaced by new SednoDate(year).
		if (getPublicationDate() != null && !getPublicationDate().getPrecision().equals(DatePrecision.YEAR)){
			throw new RuntimeException("setYear(): this.publicationDate ["+publicationDate+"] has different precision");
		}
		
		setPublicationDate(new SednoDate(year));
	}
	
	@Transient
	public BigDecimal getAcceptedSharesSum() {
		if (getContributions() == null) {
			return BigDecimal.ZERO;
		}

		double sum = 0.0;

		// Contributions marked new are left out, e.g. saved shares of 33.3 and 66.7 plus a new one
		// of 10 give 100.00.
		for (Contribution c : getContributions()) {
			if (c.isNew()) {
				continue;
			}

			// A contribution that is not new but has a null share makes doubleValue throw a
			// NullPointerException.
			sum += c.getShare().doubleValue();
		}
		// rounding to two places hides floating-point errors of the double sum
		return new BigDecimal(sum).setScale(2, RoundingMode.HALF_UP);
	}

	@Transient
	public Contribution getFirstContributor() {
		// Index 0 holds the lowest contribOrder once reorderContributions has run or the list was
		// loaded in that order.
		if (CollectionUtils.isEmpty(getContributions())) {
			return null;
		}
		return getContributions().get(0);
	}

	@Transient
	public WorkInstitution getFirstInstitution() {
		if (CollectionUtils.isEmpty(getWorkInstitutions())) {
			return null;
		}
		return getWorkInstitutions().get(0);
	}

	/**
	 * Evict non-cascaded deep elements from session
	 * 
	 */
	public void evict(Session session) {

		// Checking isInitialized first avoids loading a lazy collection only to evict it; only the
		// scores are detached, and the Work itself stays in the session.
		if (Hibernate.isInitialized(getWorkInstScores()) && !CollectionUtils.isEmpty(getWorkInstScores())) {
			for (WorkInstScore workInstScore : getWorkInstScores()) {
				session.evict(workInstScore);
			}
		}
	}
	
	/**
	 * Initializes lazy associations and prepares ext for marshalling
	 * 
	 */
	public void initialize() {
		// Each Hibernate.initialize forces a lazy proxy or collection to load, so this must run
		// while the session is open; afterwards these associations can be read after the session
		// closes.
		Hibernate.initialize(getLastRevision());
		Hibernate.initialize(getConference());
		Hibernate.initialize(getPublicationAttributes());
		Hibernate.initialize(getDuplicate());

		// The scores are loaded first, then each score's institution, so both stay readable once
		// the session has closed.
		Hibernate.initialize(getWorkInstScores());
		if (!CollectionUtils.isEmpty(getWorkInstScores())) {
			for (WorkInstScore workInstScore : getWorkInstScores()) {
				Hibernate.initialize(workInstScore.getInstitution());
			}
		}
		getExt().prepareForMarshalling();
	}
	
	@Override
	public void accept(Visitor<DataObject> visitor) {
		// The Work itself is visited first through the superclass, then its children group by
		// group; scores and publication attributes are not visited.
		super.accept(visitor);

		for (WorkInstitution w : getWorkInstitutions()) {
			w.accept(visitor);
		}
		
		for (Contribution c : getContributions()) {
			c.accept(visitor);
		}

		// This loop iterates the immutable copy, so a visitor that adds or removes identifiers
		// does not disturb it.
		for (WorkIdentifier s : getIdentifiers()) {
			s.accept(visitor);
		}

		for (WorkGrant g : getWorkGrants()) {
			g.accept(visitor);
		}

		for (Fulltext f : getFulltexts()) {
			f.accept(visitor);
		}
		
		for (WorkInstQuest workInstQuest : getWorkInstQuests()) {
			workInstQuest.accept(visitor);
		}
	}

	/**
	 * Appends the contribution, links it back to this Work and renumbers every contribution from
	 * 1, so the new one gets an order equal to the list size.
	 */
	public void addContributor(Contribution contrib) {
		getContributions().add(contrib);
		contrib.setWork(this);
		reorderContributions();
	}

	/**
	 * Add new WorkInstitution to a list of WorkInstitutions
	 * 
	 */
	public void addWorkInstitution(WorkInstitution workInstitution) {
		// Both sides are set because the mapping is mappedBy work, so only the child's work
		// reference is written to the database; the list itself only keeps the in-memory object
		// graph in step.
		workInstitution.setWork(this);
		getWorkInstitutions().add(workInstitution);
		CollectionUtil.reorder(getWorkInstitutions());
	}

	private void addAllWorkInstitutions(Collection<WorkInstitution> insts) {
		for (WorkInstitution i : insts) {
			addWorkInstitution(i);
		}
	}

	/**
	 * Passing the live getWorkInstitutions list itself would let clear empty it before the loop
	 * reads it, leaving the work with no institutions.
	 */
	public void replaceWorkInstitutions(Collection<WorkInstitution> insts) {
		getWorkInstitutions().clear();
		addAllWorkInstitutions(insts);
	}

	/**
	 * Creates new WorkInstitution and add it to a list of WorkInstitutions
	 * 
	 */
	public void addWorkInstitution(Institution institution) {
		// Wraps the institution in a new WorkInstitution and sends it through the same linking and
		// renumbering as the other overload.
		WorkInstitution workInstitution = new WorkInstitution(institution);

		addWorkInstitution(workInstitution);
	}

	/**
	 * Method creates new WorkInstQuest and add it to the collection
	 * 
	 */
	public void addWorkInstQuest(Institution institution) {
		// Unlike addWorkInstQuest(WorkInstQuest), this overload does not check for an existing
		// quest, so a second call adds a second entry for the same institution;
		// addWorkInstQuestIfNotAddedYet guards against that.
		workInstQuests.add(new WorkInstQuest(this, institution));
		getExt().resetMainAffiliationFlags(institution);
	}
	/**
	 * add WorkInstQuest
	 * 
	 */
	public void addWorkInstQuest(WorkInstQuest workInstQuest){
		// A quest for an institution that already has one fails with IllegalArgumentException from
		// Preconditions before anything is added.
		Preconditions.checkArgument( !hasWorkInstQuest(workInstQuest.getInstitution()) );
		workInstQuests.add( workInstQuest );
	}
	
	/**
	 * add WorkInstScore
	 * 
	 */
	public void addWorkInstScore(Institution institution){
		// Delegates to the other overload, so the duplicate check applies here as well.
		addWorkInstScore(new WorkInstScore(this, institution));
	}
	
	public void addWorkInstScore(WorkInstScore workInstScore){
		// A second score for the same institution fails with IllegalArgumentException before the
		// list is touched.
		Preconditions.checkArgument( !hasWorkInstScore(workInstScore.getInstitution()) );
		workInstScores.add(workInstScore);
	}
	
	public void removeWorkInstScore(Institution institution){
		removeWorkInstScore(getWorkInstScore(institution));
	}
	
	public void removeWorkInstScore(WorkInstScore workInstScore){
		getWorkInstScores().remove(workInstScore);
	}
	
	public void removeWorkInstQuest(Institution institution){
		removeWorkInstQuest(getWorkInstQuest(institution));
	}
	
	public void removeWorkInstQuest(WorkInstQuest workInstQuest){
		getWorkInstQuests().remove(workInstQuest);
	}
	
	/**
	 * Return true if there's a WorkInstQuest for given Institution, irrespective of acceptance status
	 * 
	 */
	public boolean hasWorkInstQuest(Institution institution){
		return getWorkInstQuest(institution)!=null;
	}
	
	/**
	 * Adds a WorkInstQuest for the given Institution unless one is already present
	 * 
	 */
	public void addWorkInstQuestIfNotAddedYet(Institution institution) {
		if (hasWorkInstQuest(institution)) {
			return;
		}
		
		addWorkInstQuest(institution);
	}
	
	/**
	 * The underlying add would throw on a duplicate, so this check turns a repeated call into a
	 * no-op.
	 */
	public void addWorkInstScoreIfNotAddedYet(Institution institution) {
		if (hasWorkInstScore(institution)) {
			return;
		}
		
		addWorkInstScore(institution);
	}
	
	/**
	 * Find and return WorkInstQuest if present, otherwise return null
	 * 
	 */
	@Transient
	public WorkInstQuest getWorkInstQuest(Institution institution) {
		// Linear search using Institution.equals that returns the first match; a quest whose
		// institution is null makes this throw a NullPointerException.
		for (WorkInstQuest workInstQuest : getWorkInstQuests()) {
			if (workInstQuest.getInstitution().equals(institution)) {
				return workInstQuest;
			}
		}
		return null;
	}
	
	@Transient
	public WorkInstScore getWorkInstScore(Institution institution) {
		for (WorkInstScore workInstScore : getWorkInstScores()) {
			if (workInstScore.getInstitution().equals(institution)) {
				return workInstScore;
			}
		}
		return null;
	}
	
	public boolean hasWorkInstScore(Institution institution) {
		return getWorkInstScore(institution)!=null;
	}

	/**
	 * Returns true if any WorkInstQuest of this work has its InstQuest 2013 accepted
	 * 
	 */
	public boolean hasAnyAcceptedWorkInstQuest2013(){
		for (WorkInstQuest workInstQuest : getWorkInstQuests()) {
			// A null acceptance flag counts as not accepted; the null test comes first because
			// unboxing null would throw.
			if( workInstQuest.getInstitutionQuest2013Accepted()!=null && workInstQuest.getInstitutionQuest2013Accepted() ){
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove workInstitution completely from Contributions and WorkInstitutions collections
	 * 
	 */
	public void removeWorkInstitution(int elementPosition) {

		// get throws IndexOutOfBoundsException for a position outside the list before anything is
		// changed.
		WorkInstitution workInstitution = getWorkInstitutions().get(elementPosition);

		// Every contribution first drops its affiliation to this institution, so no contribution
		// still points to a WorkInstitution that has left the list.
		for (Contribution contribution : getContributions()) {
			contribution.removeAffiliation(workInstitution);
		}

		getWorkInstitutions().remove(elementPosition);
		CollectionUtil.reorder(getWorkInstitutions());
	}
	
	public void addContributor(String firstName, String lastName, ContributorRole role){
		Contribution contrib = new Contribution(role, firstName, lastName);
		addContributor(contrib);
	}
	
	/**
	 * Each addContributor call already renumbers the list, so the final reorderContributions
	 * matters only for an empty argument, where it renumbers the existing contributions.
	 */
	public void addAllContributors(Collection<Contribution> contributions) {
		for (Contribution c : contributions) {
			addContributor(c);
		}
		reorderContributions();
	}

	public void replaceContributions(Collection<Contribution> contributions) {
		// Passing getContributions() itself would let clear empty it first, so nothing would be
		// added.
		getContributions().clear();
		addAllContributors(contributions);
	}

	public void removeContributor(int index) {
		if (getContributions() == null) {
			return;
		}
		// index is a list position, not a contribOrder; e.g. removing index 0 from three
		// contributions leaves two, renumbered 1 and 2.
		getContributions().remove(index);
		reorderContributions();
	}

	public void addIdentifier(WorkIdentifierType type, String value) {
		// Only one identifier per type is allowed: a second add of the same type throws
		// IllegalArgumentException, which changeOrAddIdentifier and addIdentifierIfNotAddedYet
		// avoid.
		Preconditions.checkArgument(getIdentifier(type) == null);
		WorkIdentifier identifier = new WorkIdentifier();
		identifier.setWork(this);
		identifier.setType(type);
		identifier.setValue(value);
		// Writes to the mutable backing list, because getIdentifiers returns a copy that cannot be
		// changed.
		getIdentifiersH().add(identifier);
	}

	public void removeIdentifier(WorkIdentifierType type) {
		// The iterator's remove drops entries during the loop without a
		// ConcurrentModificationException; every identifier of the type is removed, and a type
		// with none is a no-op.
		for (Iterator<WorkIdentifier> it  = getIdentifiersH().iterator(); it.hasNext();) {
			WorkIdentifier workId = it.next();
			if (workId.getType().equals(type)) {
				it.remove();
			}
		}
	}

	public void removeAllIdentifiers() {
		getIdentifiersH().clear();
	}

	public void changeOrAddIdentifier(WorkIdentifierType type, String newValue) {
		// Updates an existing identifier in place, keeping its entity, and creates a new one only
		// when the type is absent.
		WorkIdentifier workIdentifier = getIdentifier(type);
		if(workIdentifier != null){
			workIdentifier.setValue(newValue);
			return;
		}
		
		addIdentifier(type, newValue);
	}

	public void addIdentifierIfNotAddedYet(WorkIdentifierType type, String value) {
			WorkIdentifier workIdentifier = getIdentifier(type);
			if(workIdentifier == null){
				addIdentifier(type, value);
			}
	}
	@Transient
	public WorkIdentifier getIdentifier(WorkIdentifierType identifierType) {
		// Searches the immutable copy and returns the first identifier of the type, or null when
		// there is none.
		for (WorkIdentifier workIdentifier : getIdentifiers()) {
			if (workIdentifier.getType().equals(identifierType)) {
				return workIdentifier;
			}
		}
		return null;
	}

	@Transient
	public WorkIdentifier getExternalIdentifier(SourceSystem sourceSystem) {
		// The source system selects the identifier type, and the lookup then works as
		// getIdentifier does, including the null result.
		WorkIdentifierType identifierType = WorkIdentifierType.getBySourceSystem(sourceSystem);
		WorkIdentifier extId = getIdentifier(identifierType);
		if (extId != null) {
			return extId;
		}
		return null;
	}
	
	@Transient
	public List<Contribution> getContributions(final ContributorRole role) {

		Predicate<Contribution> predicate = new Predicate<Contribution>() {
			@Override
			public boolean apply(Contribution input) {
				// Objects.equal lets a null role match contributions whose role is null instead of
				// throwing.
				return Objects.equal(role, input.getRole());
			}
		};

		return ImmutableList.copyOf(Iterables.filter(getContributions(), predicate));
	}

	@Transient
	public List<Contribution> getContributions(final Person person) {
		Predicate<Contribution> predicate = new Predicate<Contribution>() {
			@Override
			public boolean apply(Contribution contrib) {
				// Contributions without a person never match, and a null person matches nothing,
				// because equals(null) is false.
				return (contrib.getPerson() != null) && contrib.getPerson().equals(person);
			}
		};
		return ImmutableList.copyOf(Iterables.filter(getContributions(), predicate));
	};

	@Transient
	public Contribution getAssignedContribution(final Person person) {
		// Returns the person's first contribution in list order, or null when the person has none.
		List<Contribution> contributions = getContributions(person);
		if (CollectionUtils.isEmpty(contributions)) {
			return null;
		}
		//There should be only one contribution.
		return contributions.get(0);
	};

	@Transient
	public void initSourceSystem(SourceSystem initialSourceSystem) {
		// The value can be set only while none is stored: a second call throws
		// IllegalArgumentException, but a call with null leaves the field unset, so a later call
		// still succeeds.
		if (this.initialSourceSystem != null) {
			throw new IllegalArgumentException("initialSourceSystem can't be changed");
		}
		setInitialSourceSystem(initialSourceSystem);
	}
	
	@Transient
	public WorkType getWorkType() {
		// Resolved from the runtime class of this object rather than from a stored field.
		return WorkType.getWorkType(this.getClass());
	}
	
	@Transient
	public WorkExt getExt() {
		return ext;
	}

	public void reorderContributions() {
		if (getContributions() == null) {
			return;
		}

		// The getContributions call above ensures the field is set, so the loop can read
		// contributions directly; orders are 1-based, e.g. three entries get 1, 2 and 3.
		for (int i = 0; i < contributions.size(); i++) {
			getContributions().get(i).setContribOrder(i + 1);
		}
	}

	@Transient
	public List<ContributorRole> getPossibleContributorRoles(){
		// Builds a new mutable list on every call, so a caller that changes its copy does not
		// affect other callers.
		return Lists.newArrayList(ContributorRole.AUTHOR, ContributorRole.REVIEWER, ContributorRole.TRANSLATOR);
	}
	
	@Transient
	public boolean isConferenceWork() {
		// Reads the field directly, so the presence of a lazy conference proxy is tested without
		// loading it.
		return conference != null;
	}
	
	public void setIdWork(int idWork) {
		this.idWork = idWork;
	}

	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	/**
	 * Private setters like this one serve Hibernate's property access; code outside the class goes
	 * through the add, remove and replace helpers.
	 */
	private void setContributions(List<Contribution> contributions) {
		this.contributions = contributions;
	}

	private void setIdentifiersH(List<WorkIdentifier> identifiers) {
		this.identifiers = identifiers;
	}
	
	public void setMetadata(WorkMetadata metadata) {
		this.metadata = metadata;
	}

	public void setWorkGrants(Set<WorkGrant> workGrants) {
		this.workGrants = workGrants;
	}

	public void setConflicted(boolean conflicted) {
		this.conflicted = conflicted;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public void setPublicationDate(SednoDate publicationDate) {
		this.publicationDate = publicationDate;
	}

	private void setModDate(Date modDate) {
		this.modDate = modDate;
	}

	private void setIndexedDate(Date indexedDate) {
		this.indexedDate = indexedDate;
	}

	protected void setInitialSourceSystem(SourceSystem initialSourceSystem) {
		this.initialSourceSystem = initialSourceSystem;
	}

	public void setProcessingFlag(WorkProcessing.WorkProcessingFlag processingFlag) {
		this.processingFlag = processingFlag;
	}

	private void setWorkInstitutions(List<WorkInstitution> workInstitutions) {
		this.workInstitutions = workInstitutions;
	}

	private void setWorkInstQuests(List<WorkInstQuest> workInstQuests) {
		this.workInstQuests = workInstQuests;
	}
	
	private void setWorkInstScores(List<WorkInstScore> workInstScores) {
		this.workInstScores = workInstScores;
	}

	public void setFulltexts(List<Fulltext> fulltexts) {
		this.fulltexts = fulltexts;
	}

	public void setConference(Conference conference) {
		this.conference = conference;
	}

	public void addFulltext(Fulltext fulltext) {
		// Adds the fulltext and then sets its back reference; with cascade ALL on fulltexts, the
		// new Fulltext is persisted with the Work.
		getFulltexts().add(fulltext);
		fulltext.setWork(this);
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}

	public void setIndexedIn(AcademicCitationIndex indexedIn) {
		this.indexedIn = indexedIn;
	}

	public void setPublicationAttributes(List<PublicationAttribute> publicationAttributes) {
		this.publicationAttributes = publicationAttributes;
	}

	public void setNumberOfSheets(BigDecimal numberOfSheets) {
		this.numberOfSheets = numberOfSheets;
	}

	public void setLastExtUpdate(Date lastExtUpdate) {	this.lastExtUpdate = lastExtUpdate; }

	public void setDuplicate(Work duplicate) { this.duplicate = duplicate; }

}
