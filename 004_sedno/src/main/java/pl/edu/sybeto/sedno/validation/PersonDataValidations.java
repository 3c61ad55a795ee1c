/*
 * Validates the PESEL number in a person's data by delegating to the shared PeselValidator with an
 * empty base path, so any error it reports is not prefixed by a nested path.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.common.validation.validator.PeselValidator;
import pl.edu.sybeto.sedno.dto.PersonData;

@Service("personDataValidations")
public class PersonDataValidations extends AbstractGlobalValidations {
	
	@Autowired
	private PeselValidator peselValidator;
	
	@Groups(Default.class)
	public void validatePesel(PersonData personData, Result result, ValidationContext ctx){
		peselValidator.validatePeselCorrect(personData.getPesel(), "", result, ctx);
	}
}
