/*
 * Person entity stored in SDC_PERSON, keyed by a sequence id and by a unique OPI id, holding names
 * and titles taken from OPI. The first-name, last-name and full-name getters prefer the data of
 * the single bound SednoUser and fall back to the OPI fields when no user is bound or the user's
 * value is empty. initialize loads the lazy relations to users and contributions, so it has to run
 * while the Hibernate session is still open. updateWithOpiData refreshes the OPI fields from a
 * freshly built instance, and generateEncodedOpiId derives a fixed text id once the row has an id.
 */
package pl.edu.sybeto.sedno.model.opi;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.Hibernate;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;

import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.sedno.common.model.ADataObject;
import pl.edu.sybeto.sedno.common.model.Indexable;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.ext.PersonExt;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * A person identified by Polish OPI.
 *
 */
@Entity
@Table(name = "SDC_PERSON")
@SequenceGenerator(name = "seq_person", allocationSize = 1, sequenceName = "seq_person")
public class Person extends ADataObject implements ReferenceEntity, Indexable{
	
	private int idPerson;
	private String firstName;
	private String secondName;
	private String lastName;

	private String opiId;
	
	private Set<Contribution> contributions;	
	
	private Set<SednoUser> boundedUsers;
	
	private List<OPIPersonAffiliation> affiliations;
	
	/**
	 * Titles, names preceding person's name, including academic titles, for instance Prof.
	 */
	private List<String> qualifications;
	
	/**
	 * Identifier built from the lower-cased first name, last name and id.
	 */
	private String encodedOpiId;

	private Date modDate;

	private Date indexedDate;
	
	private String candidatesHash;
	
	/**
	 * Created with a reference back to this person, so each Person has its own PersonExt. Its
	 * getter is transient, so it is not stored.
	 */
	private PersonExt ext = new PersonExt(this);

	public Person() {

	}

	public Person(String opiId) {
		this.setOpiId(opiId);
	}

	/**
	 * Sets the last name, the first name and the OPI id through the setters. The second name and
	 * the titles stay unset.
	 */
	public Person(String firstName, String lastName, String opiId) {
		setOpiLastName(lastName);
		setOpiFirstName(firstName);
		setOpiId(opiId);
	}

	@Override
	public void initialize() {
		// Loads the bound-user set first, so that getBoundedUser can check its size.
		// getBoundedUser throws if more than one user is bound.
		initializeBoundedUser();
		if(getBoundedUser()!=null) {
			// The profile is loaded and then asked to initialize its own relations, but only when
			// a user is bound.
			Hibernate.initialize(getBoundedUser().getProfile());
			getBoundedUser().getProfile().initialize();
		}
		// the contributions and the institutions of the person's works, read by the person index
		for (Contribution contribution : getContributions()) {
			for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
				Hibernate.initialize(affiliation.getWorkInstitution());
			}
		}
	}
	
	/**
	 * Initialize bounded user objects.
	 */
	public void initializeBoundedUser() {
		Hibernate.initialize(this.getBoundedUsers());
	}

	/**
	 * The id comes from seq_person with allocation size 1 and is stored in id_person. A value of 0
	 * means the row has not been persisted yet, which generateEncodedOpiId checks.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_person")
	@Column(name = "id_person")
	public int getIdPerson() {
		return idPerson;
	}

	/**
	 * The OPI id is required, unique and indexed, so no two Person rows share one.
	 */
	@Index(name = "person_opi_id_idx")	
	@Column(unique = true, nullable = false)
	public String getOpiId() {
		return opiId;
	}
	
	public String getCandidatesHash() {
		return candidatesHash;
	}

	/**
	 * Inverse side owned by SednoUser.opiPerson and loaded lazily. It is protected, so outside
	 * callers go through getBoundedUser, which enforces the one-user rule.
	 */
	@OneToMany(mappedBy = "opiPerson")
	@Basic(fetch = FetchType.LAZY)
	protected Set<SednoUser> getBoundedUsers() {
		return boundedUsers;
	}

	@Deprecated
	public String getEncodedOpiId() {
		return encodedOpiId;
	}
	
	@OneToMany(mappedBy = "person")
	@Basic(fetch=FetchType.LAZY)
	@JsonIgnore
	public Set<Contribution> getContributions() {
		return contributions;
	}
	
	@Column(name = "first_name")
	public String getOpiFirstName() {
		return firstName;
	}
	
	@Column(name = "second_name")
	public String getOpiSecondName() {
		return secondName;
	}

	@Column(name = "last_name")
	public String getOpiLastName() {
		return lastName;
	}
	
	/**
	 * Not persisted: it stays null unless setAffiliations fills it.
	 */
	@Transient
	public List<OPIPersonAffiliation> getAffiliations() {
		return affiliations;
	}
	
	@Transient
	public boolean isAssignedToUser(){
		// True only when exactly one user is bound. With more than one, getBoundedUser throws
		// instead of returning.
		return getBoundedUser()!=null;
	}
	
	@Type(type = "pl.edu.sybeto.sedno.common.hibernate.StringListUserType")
	@Column(columnDefinition = "text")
	public List<String> getQualifications() {
		// The list is created on first read, so callers and toString can join it or add to it
		// without a null check. It is stored in a text column through a custom list user type.
		if(qualifications == null) qualifications = Lists.newArrayList();
		return qualifications;
	}
	
	
	@Override
	public String toString() {
		return Objects.toStringHelper(Person.class).add("id", this.getId()).add("opiId", this.getOpiId()).add("titles", StringUtils.join(getQualifications(), ",")).add("fullName", getOpiFullName()).toString();
	}

	@Transient
	public SednoUser getBoundedUser() {
		// CollectionUtils.isEmpty covers both a null set and an empty one, and returns null in
		// either case.
		if (CollectionUtils.isEmpty(getBoundedUsers())) {
			return null;
		}
		// Two or more bound users break the one-user rule, so every name getter that calls this
		// method throws rather than picking one.
		if (getBoundedUsers().size() > 1) {
			throw new SednoSystemException("Data integrity error! More than one SednoUser bounded to " + this);
		}
		return getBoundedUsers().iterator().next();
	}
	
	@Transient
	public String getFirstName(){
		// Falls back to the OPI first name when no user is bound or the user's first name is null
		// or empty. For example, a user first name of "" and an OPI name of "Jan" gives "Jan".
		if(getBoundedUser() == null || StringUtils.isEmpty(getBoundedUser().getFirstName())){
			return getOpiFirstName();
		}
		return getBoundedUser().getFirstName();
	}
	
	@Transient
	public String getSecondName(){
		// Unlike the first and last names, the bound user's second name is returned even when it
		// is null or empty. The OPI second name is used only when no user is bound.
		return (getBoundedUser() == null)? getOpiSecondName() : getBoundedUser().getSecondName();
		
	}
	
	@Transient
	public String getLastName(){
		// Applies the same fallback rule as getFirstName, here to the last name.
		if(getBoundedUser() == null || StringUtils.isEmpty(getBoundedUser().getLastName())){
			return getOpiLastName();
		}
		return getBoundedUser().getLastName();
	}

	public void updateWithOpiData(Person freshInstance) {
		// Copies only the OPI name fields and the titles. The id, OPI id, bound users,
		// contributions and dates stay unchanged.
		this.setOpiFirstName(freshInstance.getOpiFirstName());
		this.setOpiSecondName(freshInstance.getOpiSecondName());
		this.setOpiLastName(freshInstance.getOpiLastName());
		// The same list object is assigned, not copied, so both instances share it afterward.
		this.setQualifications(freshInstance.getQualifications());
	}
	
	@Transient
	public String getOpiFullName() {
		// Reads the OPI fields directly and ignores any bound user. For example, "Jan", an empty
		// second name and "Kowalski" give "Jan Kowalski", and with "Maria" as the second name the
		// result is "Jan Maria Kowalski".
		if (StringUtils.isEmpty(secondName)) {
			return firstName + " " + lastName;
		}
		return StringUtils.join(new String[] { firstName, secondName,  lastName }, " ");
	}
	
	@Transient
	public String getFirstAndSecondName() {
		// The choice depends only on the user's first name. If the user has one, the result uses
		// the user's first and second names; otherwise it uses the OPI ones. In both branches the
		// space is added only when a second name is present.
		if (getBoundedUser() == null || StringUtils.isEmpty(getBoundedUser().getFirstName())) {
			if(StringUtils.isEmpty(getOpiSecondName())) return getOpiFirstName();
			return getOpiFirstName() + " " + getOpiSecondName();
		}
		if(StringUtils.isEmpty(getSecondName())) return getFirstName();
		return getFirstName() + " " + getSecondName();
	}
	

	@Transient
	public String getFullName() {
		SednoUser user = getBoundedUser();
		// The user's names are used only when both the first and last names are non-empty. A user
		// with only a first name still shows the OPI full name.
		if (user == null || StringUtils.isEmpty(user.getFirstName()) || StringUtils.isEmpty(user.getLastName())) {
			return getOpiFullName();
		}
		if (StringUtils.isEmpty(user.getSecondName())) {
			return user.getFirstName() + " " + user.getLastName();
		}
		return StringUtils.join(new String[] { user.getFirstName(), user.getSecondName(), user.getLastName() }, " ");
	}
	
	@Deprecated
	public void generateEncodedOpiId() {
		// The encoded id can be set only once; a second call throws instead of overwriting it.
		if(StringUtils.isNotEmpty(encodedOpiId)){
			throw new RuntimeException("encodedOpiId can not be changed!");
		}
		// The sequence id is part of the result, so the row must already have one.
		if(this.idPerson==0){
			throw new RuntimeException("persist me firts!");
		}
		
		// Empty names are skipped, so no doubled underscore appears. For example, first name
		// "Jan", last name "Kowalski" and id 42 give "jan_kowalski_42", and with no first name the
		// result is "kowalski_42". Lower-casing uses the default locale.
		List<String> chunks = new ArrayList<String>();
		
		if (StringUtils.isNotEmpty(firstName)) {
			chunks.add(firstName.toLowerCase());
		}
		
		if (StringUtils.isNotEmpty(lastName)) {
			chunks.add(lastName.toLowerCase());
		}
		chunks.add(this.idPerson+"");
		this.encodedOpiId = StringUtils.join(chunks.toArray(), "_");
	}
	
	@Transient
	public PersonExt getExt() {
		return ext;
	}
	
	
	public void setIdPerson(int idOpiPerson) {
		this.idPerson = idOpiPerson;
	}
	
	public void setOpiFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public void setOpiSecondName(String secondName) {
		this.secondName = secondName;
	}

	public void setOpiLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public void setContributions(Set<Contribution> contributions) {
		this.contributions = contributions;
	}
	
	public void setAffiliations(List<OPIPersonAffiliation> affiliations) {
		this.affiliations = affiliations;
	}

	protected void setEncodedOpiId(String encodedOpiId) {
		this.encodedOpiId = encodedOpiId;
	}
	
	public void setQualifications(List<String> qualifications) {
		this.qualifications = qualifications;
	}

	private void setBoundedUsers(Set<SednoUser> boundedUsers) {
		this.boundedUsers = boundedUsers;
	}
	
	/**
	 * Zastępuje zawartość zbioru powiązanych użytkowników podanym użytkownikiem.
	 * 
	 * @param boundedUser
	 */
	public void setBoundedUser(final SednoUser boundedUser) {
		// A missing set is created first. An existing set is cleared in place, so this person
		// keeps holding the same set object.
		if (this.getBoundedUsers() == null) {
			this.boundedUsers = Sets.newHashSet();			
		} else {
			this.boundedUsers.clear();
		}
		// Afterward the set holds exactly the given user. Passing null leaves a set that holds
		// null, which getBoundedUser returns as null.
		this.boundedUsers.add(boundedUser);
	}
	
	public void resetModDate() {
		// Stamps the modification date with the current time.
		this.modDate = new Date();
	}

	@CrmTransparent
	public Date getModDate() {
		return modDate;
	}
	
	protected void setModDate(Date modDate) {
		this.modDate = modDate;
	}

	@CrmTransparent
	public Date getIndexedDate() {
		return indexedDate;
	}

	protected void setIndexedDate(Date indexedDate) {
		this.indexedDate = indexedDate;
	}
	
	public void setOpiId(String opiId) {
		this.opiId = opiId;
	}
	
	public void setCandidatesHash(String candidatesHash) {
		this.candidatesHash = candidatesHash;
	}
}
