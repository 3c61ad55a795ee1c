/*
 * Collects person search criteria: a PBN id or a set of them, name parts, full name and
 * affiliation institution. Chainable by- and orderBy-methods return this so calls can be strung
 * after create(). Sort keys are added through addOrderBy, and the affiliation count key is
 * suffixed with an institution id. isEmpty treats the filter as blank only when the base filter,
 * every string and the pbnIds set are all unset.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.PersonDegreeResolver;

public class PersonSearchFilter extends SearchFilter {
	/**
	 * Spring injects this only into instances it manages; an object from create() or new leaves it
	 * null.
	 */
	@Autowired
	PersonDegreeResolver personDegreeResolver;
	private String pbnId;
	private String firstName;
	private String lastName;
	private String fullName;
	private String affiliationInstitutionName;
	private String affiliationInstitutionId;

	/**
	 * Starts empty; Spring's CollectionUtils.isEmpty also treats a null set from setPbnIds as
	 * empty.
	 */
	private Set<String> pbnIds = Sets.newHashSet();
	
	@Override
	public Class<? extends DataObject> getReqType() {
		return Person.class;
	}
	
	public static PersonSearchFilter create(){
		return new PersonSearchFilter();
	}
	
	/**
	 * A string counts as unset when null or "", so a blank of spaces still makes the filter
	 * non-empty.
	 */
	public boolean isEmpty(){
		return super.isEmpty() && StringUtils.isEmpty(pbnId) && StringUtils.isEmpty(firstName) && StringUtils.isEmpty(lastName) && StringUtils.isEmpty(fullName) && StringUtils.isEmpty(affiliationInstitutionName) && StringUtils.isEmpty(affiliationInstitutionId) && CollectionUtils.isEmpty(pbnIds);
	}
	
	/**
	 * Prints pbnId under the label opiId and leaves out full name, affiliation fields and pbnIds.
	 */
	public String toString(){
		return super.toString() + String.format("{opiId=%s,firstName=%s,lastName=%s}",pbnId,firstName,lastName);
	}
			
	/**
	 * Sets both name parts together, so a null argument clears that part.
	 */
	public PersonSearchFilter byName(String firstName, String lastName){
		setFirstName(firstName);
		setLastName(lastName);
		return this;
	}
	
	public PersonSearchFilter byLastName(String lastName){
		setLastName(lastName);
		return this;
	}
	
	public PersonSearchFilter byAll(String aAll){
		super.byAll(aAll);
		return this;
	}
	
	public String getPbnId() {
		return pbnId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getAffiliationInstitutionName() {
		return affiliationInstitutionName;
	}

	public String getAffiliationInstitutionId() {
		return affiliationInstitutionId;
	}
	
	/**
	 * Returns the live set, so adding to it changes this filter.
	 */
	public Set<String> getPbnIds(){
		return pbnIds;
	}
	
	public PersonSearchFilter orderByLastName(boolean ascending) {
		addOrderBy("personLastName", ascending);
		return this;
	}
	
	public PersonSearchFilter orderByFirstName(boolean ascending) {
		addOrderBy("personFirstName", ascending);
		return this;
	}
	
	public PersonSearchFilter orderByFullName(boolean ascending) {
		addOrderBy("personFullName", ascending);
		return this;
	}
	
	public PersonSearchFilter orderByNumberOfAllPublications(boolean ascending) {
		addOrderBy("personWorkCount", ascending);
		return this;
	}
	
	/**
	 * The key embeds the institution id; for example, 42 gives
	 * "personAffiliationInstitutionCount_42", and null gives the suffix "null".
	 */
	public PersonSearchFilter orderByNumberOfAffiliationPublications(Integer institutionId, boolean ascending) {
		addOrderBy("personAffiliationInstitutionCount_"+institutionId, ascending);
		return this;
	}
	

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setPbnId(String pbnId) {
		this.pbnId = pbnId;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setAffiliationInstitutionName(String affiliationInstitutionName) {
		this.affiliationInstitutionName = affiliationInstitutionName;
	}

	public void setAffiliationInstitutionId(String affiliationInstitutionId) {
		this.affiliationInstitutionId = affiliationInstitutionId;
	}

	public void setPbnIds(Set<String> pbnIds) {
		this.pbnIds = pbnIds;
	}

}
