/*
 * Checks each entry of a profile's otherProfiles list and builds messages directly with the
 * Hibernate Validator NotEmpty and URL message codes. The two methods split the entries: the first
 * flags empty ones, and the second checks only non-empty ones as URLs, so each entry gets at most
 * one error.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.common.validation.constraint.URLValidator;
import pl.edu.sybeto.sedno.model.users.Profile;

@Service("profileValidations")
public class ProfileValidations extends AbstractGlobalValidations {
	
	private MessageSource messageSource;
	
	@Groups({Profile.ValidationGroup.Basic.class, Default.class})
	public void validateOthersProfileNotEmpty(Profile profile, Result result, ValidationContext ctx){
		for (int i=0; i<profile.getOtherProfiles().size(); i++){
			String s = profile.getOtherProfiles().get(i);
			if (StringUtils.isEmpty(s)){
				// The indexed path, such as otherProfiles[2], ties the error to the particular
				// list entry rather than to the whole list.
				result.addMessage(Message.create(Severity.ERROR).addCode("org.hibernate.validator.constraints.NotEmpty.message").addPath("otherProfiles["+i+"]"));				
			}
		}
	}	
	
	@Groups({Profile.ValidationGroup.Basic.class, Default.class})
	public void validateOthersProfileValidUrl(Profile profile, Result result, ValidationContext ctx){
		for (int i=0; i<profile.getOtherProfiles().size(); i++){
			String s = profile.getOtherProfiles().get(i);
			if (!StringUtils.isEmpty(s)){
				if (!URLValidator.isValidUrl(s)){
					result.addMessage(Message.create(Severity.ERROR).addCode("org.hibernate.validator.constraints.URL.message").addPath("otherProfiles["+i+"]"));
				}
			}
		}
	}	
}
