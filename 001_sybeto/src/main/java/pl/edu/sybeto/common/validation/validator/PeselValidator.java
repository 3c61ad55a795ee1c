/*
 * Checks that a PESEL string is exactly eleven digits and, only if it is, that its weighted digit
 * sum ends in zero, adding an error message keyed basePath+"pesel" to the caller's Result.
 * basePath is prepended with no separator, so callers include any trailing dot themselves. At most
 * one message is added per call.
 */
package pl.edu.sybeto.common.validation.validator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.common.validation.ValidationContext;

@Service("peselValidator")
public class PeselValidator {

	//------------------------ CONSTS --------------------------
	
	private static final String PESEL_REGEXP = "\\d{11}";
	
	//------------------------ FIELDS --------------------------
	
	@Autowired
	private MessageBuilder messageBuilder;
	
	//------------------------ LOGIC --------------------------
	
	/**
	 * Kontrola pusta i kontrola formatu (pesel, identyfikator)
	 */
    public void validatePeselCorrect(String pesel, String basePath, Result result, ValidationContext ctx) {

        boolean correctPesel = false;
        boolean correctCheckDigit = false;
        if (pesel != null) {
            correctPesel = pesel.matches(PESEL_REGEXP);
        }

        if(!correctPesel) {
            result.addMessage(messageBuilder.buildErrorMessage( ctx.getLocale(), basePath+"pesel", "validation.pesel.wrongPesel"));
        }
        
        // The check-digit test runs only after the regex passed, so parseInt never meets a
        // non-digit and the loop never reads past the eleven weights.
        if(correctPesel) {
            correctCheckDigit = validateCheckDigit(pesel);
	        if(!correctCheckDigit) {
	            result.addMessage(messageBuilder.buildErrorMessage( ctx.getLocale(), basePath+"pesel", "validation.pesel.wrongCheckDigit"));
	        }
        }
    }

	
	/**
	 * Algorytm kontroli poprawnosci sumy kontrolnej numeru PESEL
	 */
	private boolean validateCheckDigit(String pesel) {

	    boolean result = true;

	    if (pesel == null) {
	    	return false;
	    }

	    // The last weight applies to the check digit itself. For example, "10000000009" gives 1*1
	    // + 9*1 = 10, which passes.
	    int[] weights = {1,3,7,9,1,3,7,9,1,3,1};
	    
	    int sum = 0;
	    
	    for (int i=0;i<pesel.length(); i++) {
	      int digit = Integer.parseInt(""+pesel.charAt(i));
	      
	      sum += digit * weights[i];
	    }
	    
	    result = sum%10 == 0; 
	    
	    return result;
	  }
	
}
