/*
 * Holds the properties shared by institution entities; as a mapped superclass it has no table of
 * its own, and its mapped getters become columns in each subclass's table. Values are plain fields
 * with getters and setters, string lists are packed into text columns by StringListUserType, and
 * the two SednoDate values are embedded under their own column names. isTerminated is derived only
 * from the termination date.
 */
package pl.edu.sybeto.sedno.model.opi;

import com.google.common.collect.Lists;

import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.format.UrlFormat;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;

/**
 * Contains common institution properties.
 */
@MappedSuperclass
public abstract class InstitutionBase extends ADataObject implements ReferenceEntity {

	// -----------------------------------------------
	// Properties
	// -----------------------------------------------
	/*
	 * Generic name of the entity.
	 */
	protected String name;

	/**
	 * Identifier of the institution in the OPI database.
	 */
	protected String opiId;

	/*
	 * OPI ids of the parent units.
	 */
	protected List<String> parentUnitsOpiIds;

	protected Address address;

	protected String engName;

	protected List<String> aliases;

	/*
	 * Level in the institution tree.
	 */
	protected Integer treeLevel;

	protected SednoDate launchDate;

	/**
	 * Its presence alone decides isTerminated; status is a separate field and is not consulted.
	 */
	protected SednoDate terminateDate;

	protected Status status;

	/**
	 * A Boolean wrapper, so null (not set) stays distinct from false.
	 */
	protected Boolean primaryUnit;

	protected InstitutionType instType;

	/**
	 * A Bean Validation constraint on the field, so it is checked against the field value even
	 * though the persistence mapping sits on the getters.
	 */
	@UrlFormat
	protected String webSite;

	protected String email;

	protected String phoneNo;

	protected String faxNo;

	protected String regon;

	protected String calcAcronym;

	protected List<String> alternativeNames;

	/**
	 * Entity's source system.
	 */
	protected SourceSystem sourceSystem;
	
	protected InstitutionQuest2013UnitType institutionQuest2013UnitType;
	
	// -----------------------------------------------
	// Getters
	// -----------------------------------------------
	public static enum Status {
		/**
		 * Stored by name in a column of at most 30 characters, as is instType.
		 */
		ACTIVE, TERMINATED;
	}
	
	
	/**
	 * Transient here so each subclass decides whether and how to map it; Institution maps it as a
	 * unique column.
	 */
	@Transient
	public String getOpiId() {
		return opiId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Institution.getNodeId relies on this being set, since it calls equals on the value.
	 */
	@ManyToOne
	public SourceSystem getSourceSystem() {
		return sourceSystem;
	}

	public Integer getTreeLevel() {
		return treeLevel;
	}

	@Enumerated(EnumType.STRING)
	@Column(length=30)
	public Status getStatus() {
		return status;
	}

	@Enumerated(EnumType.STRING)
	@Column(length=30)
	public InstitutionType getInstType() {
		return instType;
	}

	public Boolean getPrimaryUnit() {
		return primaryUnit;
	}

	public String getEngName() {
		return engName;
	}

	@Embedded
	public Address getAddress() {
		return address;
	}

	/**
	 * StringListUserType packs the whole list into one text column; a null field is replaced with
	 * an empty list on read, so callers can append at once.
	 */
	@Type(type ="pl.edu.sybeto.sedno.common.hibernate.StringListUserType")
	@Column(columnDefinition="text")
	public List<String> getAliases() {
		if (aliases==null) {aliases = Lists.newArrayList();}
		return aliases;
	}

	/**
	 * Unlike aliases and alternativeNames, this getter can return null.
	 */
	@Type(type ="pl.edu.sybeto.sedno.common.hibernate.StringListUserType")
	@Column(columnDefinition="text")
	public List<String> getParentUnitsOpiIds() {
		return parentUnitsOpiIds;
	}

	public String getCalcAcronym() {
		return calcAcronym;
	}

	/**
	 * Both dates embed SednoDate, whose databaseValue property would otherwise map to the same
	 * column twice; the overrides name them launch_date and terminate_date.
	 */
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name="databaseValue",  
			column = @Column(name = "launch_date"))
	})
	public SednoDate getLaunchDate() {
		return launchDate;
	}

	@Type(type ="pl.edu.sybeto.sedno.common.hibernate.StringListUserType")
	@Column(columnDefinition="text")
	public List<String> getAlternativeNames() {
		if (alternativeNames==null) {alternativeNames = Lists.newArrayList();}

		return alternativeNames;
	}

	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name="databaseValue",  
			column = @Column(name = "terminate_date"))
	})
	public SednoDate getTerminateDate() {
		return terminateDate;
	}

	public String getWebSite() {
		return webSite;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public String getRegon() {
		return regon;
	}

	@Column(name = "inst_quest_2013_unit_type")
	@Enumerated(EnumType.STRING)
	public InstitutionQuest2013UnitType getInstitutionQuest2013UnitType() {
		return institutionQuest2013UnitType;
	}

	// transient methods
	// --------------------------------------------------------------------------
	@Transient
	public boolean isTerminated() {
		// True for any non-null terminate date, whatever its value or the status; clearing the
		// date with setTerminateDate(null) makes it false again.
		return terminateDate != null;
	}
	
	
	// setters
	// --------------------------------------------------------------------------
	public void setAddress(Address address) {
		this.address = address;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpiId(String opiId) {
		this.opiId = opiId;
	}

	public void setTreeLevel(Integer treeLevel) {
		this.treeLevel = treeLevel;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public void setAliases(List<String> aliases) {
		this.aliases = aliases;
	}

	public void setParentUnitsOpiIds(List<String> parentUnitsOpiIds) {
		this.parentUnitsOpiIds = parentUnitsOpiIds;
	}

	public void setCalcAcronym(String calcAcronym) {
		this.calcAcronym = calcAcronym;
	}

	public void setAlternativeNames(List<String> alternativeNames) {
		this.alternativeNames = alternativeNames;
	}

	public void setPrimaryUnit(Boolean primary) {
		primaryUnit = primary;
	}

	public void setLaunchDate(SednoDate launchDate) {
		this.launchDate = launchDate;
	}

	public void setTerminateDate(SednoDate terminateDate) {
		this.terminateDate = terminateDate;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public void setRegon(String regon) {
		this.regon = regon;
	}

	public void setInstType(InstitutionType instType) {
		this.instType = instType;
	}

	public void setSourceSystem(SourceSystem sourceSystem) {
		this.sourceSystem = sourceSystem;
	}
	
	public void setInstitutionQuest2013UnitType(InstitutionQuest2013UnitType institutionQuest2013UnitType) {
		this.institutionQuest2013UnitType = institutionQuest2013UnitType;
	}


}
