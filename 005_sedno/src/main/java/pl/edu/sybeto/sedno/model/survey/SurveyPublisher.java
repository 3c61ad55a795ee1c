/*
 * Publisher contact data that builds on SurveyContactData and adds a web site and a contact
 * person. Equality combines the inherited comparison with null-safe checks on both added fields.
 * Only the contact person is required; it is validated in the JournalSurvey Basic group and the
 * Default group.
 */
package pl.edu.sybeto.sedno.model.survey;

import javax.validation.groups.Default;

import org.apache.commons.lang.ObjectUtils;
import org.hibernate.validator.constraints.NotEmpty;

import pl.edu.sybeto.sedno.model.JournalSurvey;

public class SurveyPublisher extends SurveyContactData{

	private String webSite;
	private String contactPerson;
	
	public SurveyPublisher(){
		
	}
	/**
	 * Leaves contactPerson null, and contactPerson is required, so it must be set before the
	 * object can pass validation.
	 */
	public SurveyPublisher(String institutionName, String email, String webSite) {
		this.institutionName = institutionName;
		this.email = email;
		this.webSite = webSite;
	}
	@Override
	public boolean equals(Object obj) {
		// Both the inherited check and the instanceof check must pass before the casts run.
		// ObjectUtils.equals treats two nulls as equal.
		return super.equals(obj) && 
				(obj instanceof SurveyPublisher) && 
				ObjectUtils.equals(webSite, ((SurveyPublisher)obj).webSite)  &&
				ObjectUtils.equals(contactPerson, ((SurveyPublisher)obj).contactPerson);
	}

	@Override
	public String getInstitutionName() {
		return institutionName;
	}

	public String getWebSite() {
		return webSite;
	}
	
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class})
	public String getContactPerson() {
		return contactPerson;
	}
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
	
	
}
