/*
 * A mutable, serializable value object that holds a survey's editor-in-chief contact details.
 * Equality and hashing are based on all six fields, so two instances with the same values compare
 * equal. Bean Validation constraints sit on the getters and run in both the JournalSurvey Basic
 * group and the Default group. Title, first name, last name and email are required, and email must
 * also pass the Email constraint. Affiliation and affiliation country are not constrained.
 */
package pl.edu.sybeto.sedno.model.survey;

import java.io.Serializable;

import javax.validation.groups.Default;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotEmpty;

import pl.edu.sybeto.common.validation.constraint.Email;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.dict.Country;

public class SurveyEditorInChief implements Serializable{
	private String firstName;
	private String lastName;
	private String title;
	private String affiliation;
	private Country affiliationCountry;
	private String email;

	/**
	 * No-argument constructor; it leaves every field null.
	 */
	public SurveyEditorInChief(){
		
	}
	/**
	 * Leaves affiliation and affiliationCountry null; they are set later through their setters.
	 */
	public SurveyEditorInChief(String firstName, String lastName,
			String email, String title) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.title = title;
	}
	/**
	 * Uses the same six fields as equals, so equal instances always produce equal hash codes.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(firstName)
		.append(lastName)
		.append(title)
		.append(affiliation)
		.append(affiliationCountry)
		.append(email)
		.toHashCode();
	}
	@Override
	public boolean equals(Object obj) {
		// Because the test uses instanceof, an instance of a subclass can compare equal to a plain
		// SurveyEditorInChief.
		if ((obj==null)||(!(obj instanceof SurveyEditorInChief))) return false;
		if (this==obj) return true;
		final SurveyEditorInChief other = (SurveyEditorInChief) obj;
		return new EqualsBuilder()
		.append(this.firstName, other.firstName)
		.append(this.lastName, other.lastName)
		.append(this.title, other.title)
		.append(this.affiliation, other.affiliation)
		.append(this.affiliationCountry, other.affiliationCountry)
		.append(this.email, other.email)
		.isEquals();
	}
	
	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class})
	public String getTitle() {
		return title;
	}
	/**
	 * Plain string concatenation, so a null part is written out as the text "null": firstName
	 * "Ann" with a null lastName gives "Ann null".
	 */
	public String getFullName(){
		return firstName+' '+lastName;
	}
	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class})
	public String getFirstName() {
		return firstName;
	}
	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class})
	public String getLastName() {
		return lastName;
	}
	public String getAffiliation() {
		return affiliation;
	}
	public Country getAffiliationCountry() {
		return affiliationCountry;
	}
	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class})
	@Email(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class})
	public String getEmail() {
		return email;
	}
	public void setAffiliationCountry(Country affiliationCountry) {
		this.affiliationCountry = affiliationCountry;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
