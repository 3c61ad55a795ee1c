/*
 * Holds an editorial office's contact data: an institution name and an email inherited from
 * SurveyContactData. The getEmail override adds the constraints that make the email required and
 * require it to match the Email format, in both the JournalSurvey Basic group and the Default
 * group.
 */
package pl.edu.sybeto.sedno.model.survey;

import javax.validation.groups.Default;

import org.hibernate.validator.constraints.NotEmpty;

import pl.edu.sybeto.common.validation.constraint.Email;
import pl.edu.sybeto.sedno.model.JournalSurvey;

public class SurveyEditorialOffice extends SurveyContactData{
	public SurveyEditorialOffice(){
		
	}
	/**
	 * Writes the inherited institutionName and email fields directly.
	 */
	public SurveyEditorialOffice(String institutionName, String email) {
		this.institutionName = institutionName;
		this.email = email;
	}
	/**
	 * The override exists only to attach validation constraints; it returns the inherited field
	 * unchanged.
	 */
	@Override
	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class})
	@Email(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class})
	public String getEmail() {
		return email;
	}

	
}
