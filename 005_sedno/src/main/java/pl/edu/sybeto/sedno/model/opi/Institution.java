/*
 * Models an institution as a JPA entity, cached at read-write level and linked into a tree: each
 * one points to its parent, and the children list is the inverse side of that link. getRoot,
 * getAncestors and the quest-unit-type lookups climb parent links one level at a time, while the
 * children helpers filter direct children and sort them by name. Former institutions, scheme-keyed
 * identifiers and available source systems sit in further collections. initialize() loads the lazy
 * parts inside an open session so the object can be used detached, and isFullyInitialized() checks
 * only the formerly list.
 */
package pl.edu.sybeto.sedno.model.opi;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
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

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.sedno.common.model.Indexable;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;

/**
 * OPI institution, may be for example a University or Institute. Institutions
 * form a tree through their parent and children; former institutions are kept
 * in {@link #getFormerly()}.
 */
@Entity
@Table(name = "SDC_INSTITUTION")
@SequenceGenerator(name = "seq_institution", allocationSize = 1, sequenceName = "seq_institution")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Institution extends InstitutionBase implements Indexable, TreeNode<String>, Comparable<Institution> {

	// -----------------------------------------------
	// Properties
	// -----------------------------------------------
	/**
	 * Internal numeric database identifier.
	 */
	private int idInstitution;

	// name, calcAcronym, engName are in the ancestor class

	/**
	 * Record index date.
	 */
	private Date indexedDate;

	/**
	 * Date of the last modification.
	 */
	private Date modDate;

	/**
	 * Institutions this one replaced; in the join table this row is fk_latter_institution and each
	 * former one is fk_former_institution.
	 */
	private List<Institution> formerly;

	/**
	 * One parent, many children.
	 */
	private List<Institution> children;

	/**
	 * One parent, many children.
	 */
	private Institution parent;
	
	/**
	 * Value objects stored as rows of SDC_INSTITUTION_IDENTIFIER and loaded in scheme order;
	 * nothing in the mapping stops two entries from sharing a scheme, and getIdentifier returns
	 * the first.
	 */
	private List<InstitutionIdentifier> identifiers;
	
	/**
	 * Starts as an empty list so a new instance can take source systems without a null check;
	 * after loading, the setter receives the list read from the join table.
	 */
	private List<SourceSystem> availableSourceSystems = Lists.newArrayList();
	
	
	
	// -----------------------------------------------
	// Constructors 
	// -----------------------------------------------
	public Institution(){
	}

	public Institution(String name) {
		this.name = name;
	}

	public Institution(String name, String opiId) {
		this.opiId = opiId;
		this.name = name;
	}

	public Institution(String name, String opiId, String calcAcronym) {
		this.opiId = opiId;
		this.name = name;
		this.calcAcronym = calcAcronym;
	}

	/**
	 * Needs an open session: it forces loading of the former institutions, children, alternative
	 * names and available source systems, and walks to the root so each lazily loaded ancestor is
	 * fetched as well.
	 */
	@Override
	public void initialize() {
		Hibernate.initialize(formerly);

		// Init parents until we reach the root
		Institution i=this;
		// The walk ends only at an institution with no parent, so the parent chain must not
		// contain a cycle, or this loops forever.
		while (i.getParent()!=null) {
			i=i.getParent();
		}
		// Init children
		Hibernate.initialize(this.getChildren());

		// Init alternative names
		Hibernate.initialize(this.getAlternativeNames());
		
		// init available source systems
		Hibernate.initialize(this.getAvailableSourceSystems());
		
	}

	/**
	 * Checks whether full initialization was already made.
	 */
	@Transient
	public boolean isFullyInitialized() {
		// A true result is taken to mean initialize() already ran; children, ancestors and the
		// other collections are not checked themselves.
		return Hibernate.isInitialized(getFormerly());
	}

	
	/**
	 * Recursion depth equals the distance to the root; a root returns itself.
	 */
	@Transient
	public Institution getRoot() {
		if(this.getParent() == null) {
			return this;
		}
		return this.getParent().getRoot();
	}
	
	/**
	 * Nearest parent first, root last; empty for a root. Example: if C's parent is B and B's
	 * parent is A, C.getAncestors() gives [B, A].
	 */
	@Transient
	public List<Institution> getAncestors() {
		List<Institution> parentHierarchy = Lists.newArrayList();
		Institution inst = getParent();
		while (inst != null) {
			parentHierarchy.add(inst);
			inst = inst.getParent();
		}
		return parentHierarchy;
	}
	
	/**
	 * Inserting each parent at index 0 reverses the order, so for the same chain this gives [A,
	 * B], root first.
	 */
	@Transient
	public List<Institution> getAncestorsTopDown() {
		List<Institution> parentHierarchy = Lists.newArrayList();
		Institution inst = getParent();
		while (inst != null) {
			parentHierarchy.add(0, inst);
			inst = inst.getParent();
		}
		return parentHierarchy;
	}
		
	/**
	 * Uses List.contains, so the match relies on equals; the institution itself is not counted,
	 * and isEqualOrDescendantOf adds that case.
	 */
	@Transient
	public boolean isDescendantOf(Institution institution) {
		return getAncestors().contains(institution);
	}
	
	@Transient
	public boolean isEqualOrDescendantOf(Institution institution) {
		return this.equals(institution)
			|| this.isDescendantOf(institution);
	}

	// -----------------------------------------------
	// Getters & Setters
	// -----------------------------------------------
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_institution")
	@Column(name = "id_institution")
	public int getIdInstitution() {
		return idInstitution;
	}
	
	@ElementCollection // no need to use UserType for List<InstitutionIdentifier>
	@CollectionTable(name = "SDC_INSTITUTION_IDENTIFIER", joinColumns = @JoinColumn(name = "fk_institution"))
	@OrderBy("scheme")
	@AttributeOverrides({
		@AttributeOverride(name = "value",  
			column = @Column(name = "value")),
		@AttributeOverride(name = "scheme",  
			column = @Column(name = "scheme"))
	})
	public List<InstitutionIdentifier> getIdentifiers() {
		if (identifiers == null) {
			identifiers = Lists.newArrayList();
		}
		return identifiers;
	}

	@ManyToMany(targetEntity=Institution.class)
	@JoinTable(name="SDC_INSTITUTION_FORMERLY", 
		joinColumns=@JoinColumn(name="fk_latter_institution"), 
		inverseJoinColumns=@JoinColumn(name="fk_former_institution"))
	@Basic(fetch = FetchType.LAZY)
	public List<Institution> getFormerly() {
		// Creates an empty list on first access if the field is null, so addFormerInstitution can
		// append without a check.
		if (formerly == null) {
			formerly = Lists.newArrayList();
		}
		return formerly;
	}

	/**
	 * The base class marks getOpiId transient; this override maps it for Institution as a unique,
	 * nullable, indexed column.
	 */
	@Override
	@Index(name="institution_opi_id_idx")
	@Column(unique=true, nullable=true)
	public String getOpiId() {
		return super.getOpiId();
	}

	@ManyToMany
	@JoinTable(name="sdc_institution_source_systems", 
		joinColumns = @JoinColumn(name = "fk_institution"), 
		inverseJoinColumns = @JoinColumn(name = "fk_source_system"))
	public List<SourceSystem> getAvailableSourceSystems() {
		return availableSourceSystems;
	}

	
	/**
	 * Parent institution, <code>null</code> for a root institution.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@Index(name="institution_parent_idx")
	public Institution getParent() {
		return parent;
	}

	/**
	 * Inverse side of parent: only each child's parent reference is written, so adding to this
	 * list alone changes nothing in the database, which is why addChildInstitution sets both. With
	 * orphanRemoval false, removing a child from the list does not delete it.
	 */
	@OneToMany(mappedBy="parent", fetch=FetchType.LAZY, orphanRemoval=false)
	@OrderBy(value="idInstitution")
	public List<Institution> getChildren() {
		if (children==null) {
			children=Lists.newArrayList();
		}
		return children;
	}


	@Override
	public int compareTo(Institution o) {
		// If this name is null or empty the result is -1 whatever the other name is; otherwise
		// names go through String.compareTo, which is case-sensitive, so "Zoo" sorts before
		// "apple".
		if(StringUtils.isEmpty(getName()))
		{
			return -1;
		}
		return getName().compareTo(o.getName());
	}

	
	// -----------------------------------------------
	// Identifiers
	// -----------------------------------------------
	public void addIdentifier(InstitutionIdentifier identifier) {
		getIdentifiers().add(identifier);
	}

	/**
	 * Changes the value of the first identifier with this scheme, or appends a new one. Example:
	 * with ("A","1") present, a call with ("A","2") changes it to "2", while a call with scheme
	 * "B" adds a second entry.
	 */
	public void addOrUpdateIdentifier(String scheme, String value) {
		InstitutionIdentifier existing = getIdentifier(scheme);
		if (existing != null) {
			existing.setValue(value);
		} else {
			addIdentifier(new InstitutionIdentifier(scheme, value));
		}
	}
	
	@Transient
	public InstitutionIdentifier getIdentifier(String scheme) {
		for (InstitutionIdentifier i: getIdentifiers()) {
			if (i.getScheme().equals(scheme)) {
				return i;
			}
		}
		return null;
	}

	
	
	/*
	 * Node name within the tree. Internal db numeric id for the nodes not managed
	 * by OPI, and OPI Id for others.
	 */
	@Override 
	@Transient 
	public String getNodeId() {
		// Example: a non-OPI institution with idInstitution 42 gets node id "42"; an OPI-managed
		// one gets its opiId, even when that is null.
		if (isOpiManaged()) {
			return opiId;
		} else {
			return idInstitution+"";
		}
	}
	
	@Transient
	private boolean isOpiManaged() {
		// Calls equals on the stored source system, so an institution whose source system is null
		// throws a NullPointerException here; the result also depends on how SourceSystem defines
		// equals.
		return getSourceSystem().equals(StandardSourceSystem.OPI) ;
	}
	
	@CrmTransparent
	public Date getModDate() {
		return modDate;
	}

	@CrmTransparent
	public Date getIndexedDate() {
		return indexedDate;
	}
	

	
	// -----------------------------------------------
	// transient methods
	// -----------------------------------------------
	
	/**
	 * Get children which are terminated (<code>terminated==true</code>) or
	 * not terminated (<code>terminated==false</code>), ordered by name.
	 */
	@Transient
	protected List<Institution> getChildrenByTerminationStatus(boolean terminated) {
		// Copies into a new list sized to the children count, so sorting it and callers' changes
		// leave the mapped children untouched.
		List<Institution> list = new ArrayList<Institution>(getChildren().size());
		for (Institution i: getChildren()) {
			// XOR with the negated flag keeps matching children: for terminated=false, !terminated
			// is true and the test passes when isTerminated() is false; for terminated=true it
			// passes when isTerminated() is true.
			if (i.isTerminated() ^!terminated) {
				list.add(i);
			}
		}
		Collections.sort(list);
		return list;
	}
	
	@Transient
	public List<Institution> getActiveChildren() {
		return getChildrenByTerminationStatus(false);
	}
	
	@Transient
	public List<Institution> getTerminatedChildren() {
		return getChildrenByTerminationStatus(true);
	}
	
	/**
	 * Returns {@link #institutionQuest2013UnitType} assigned to this institution or in case of its lack
	 * the one of the nearest ancestor which has a unit type assigned.
	 */
	@Transient
	public InstitutionQuest2013UnitType getInstitutionOrAncestorQuest2013UnitType() {
		// Recurses up the parent chain; returns null when neither this institution nor any
		// ancestor has a unit type.
		if (getInstitutionQuest2013UnitType() != null) {
			return getInstitutionQuest2013UnitType();
		}

		if (getParent() == null) {
			return null;
		}
		
		return getParent().getInstitutionOrAncestorQuest2013UnitType();
	}
	
	/**
	 * Returns this institution if it has {@link #institutionQuest2013UnitType} assigned, or in case of its lack
	 * the nearest ancestor with unit type assigned.
	 */
	@Transient
	public Institution getInstitutionOrAncestorWithQuest2013UnitType() {
		if (getInstitutionQuest2013UnitType() != null) {
			return this;
		}

		if (getParent() == null) {
			return null;
		}
		
		return getParent().getInstitutionOrAncestorWithQuest2013UnitType();
	}
	
	/**
	 * Id of the institution returned by {@link #getInstitutionOrAncestorWithQuest2013UnitType()},
	 * or <code>null</code> if there is none.
	 */
	@Transient
	public Integer getInstitutionOrAncestorWithQuest2013UnitTypeId() {
		Institution institution = getInstitutionOrAncestorWithQuest2013UnitType();
		if (institution == null) {
			return null;
		}
		
		return institution.getIdInstitution();
	}
	
	
	@Override
	public String toString() {
		// Only scalar fields are printed, so no lazy collection is loaded; level is the stored
		// tree level, not one computed from parents.
		return Objects.toStringHelper(Institution.class)
				.add("id", getId())
				.add("opiId", getOpiId())
				.add("level", getTreeLevel())
				.add("name", getName())
				.toString()
				;
	}	
	
	
	// -----------------------------------------------
	// Setters, adders
	// -----------------------------------------------
	public void addChildInstitution(Institution child) {
		// Sets both sides of the link; the child is not removed from a previous parent's children
		// list.
		getChildren().add(child);
		child.setParent(this);
	}

	public void addFormerInstitution(Institution former) {
		getFormerly().add(former);
	}

	public void resetModDate() {
		modDate = new Date();
	}
	
	
	public void setIdInstitution(int idInstitution) {
		this.idInstitution = idInstitution;
	}


	protected void setIndexedDate(Date indexedDate) {
		this.indexedDate = indexedDate;
	}





	/**
	 * Private, so only the persistence provider, through property access, replaces this list.
	 */
	private void setFormerly(List<Institution> formerly) {
		this.formerly = formerly;
	}
	
	public void setAvailableSourceSystems(List<SourceSystem> sourceSystems) {
		this.availableSourceSystems = sourceSystems;
	}

	public void setParent(Institution parent) {
		this.parent = parent;
	}


	protected void setChildren(List<Institution> children) {
		this.children = children;
	}
	
	
	protected void setModDate(Date modDate) {
		this.modDate = modDate;
	}


	protected void setIdentifiers(List<InstitutionIdentifier> identifiers) {
		this.identifiers = identifiers;
	}

}
