/*
 * Validates one object in two passes with the same context: bean validation first, then global
 * validation methods. Both results are merged into one. A failed first pass does not stop the
 * second, so messages from both arrive together.
 */
package pl.edu.sybeto.common.validation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;

@Service("generalValidator")
public class GeneralValidatorImpl implements GeneralValidator {
	
	private Logger log = LoggerFactory.getLogger(GeneralValidatorImpl.class);
	
	@Autowired
	private SimpleValidationProcessor simpleValidationProcessor;
	
	@Autowired
	private GlobalValidationProcessor globalValidationProcessor;
	
	@Override
	public <T> Result validate(T object, ValidationContext ctx) {
		
		Result result = new Result();
		
		// simple validations
		Result simpleValidationResult = simpleValidationProcessor.process(object, ctx);
		// The simple pass also stores the context locale in the thread-local, which the message
		// interpolator reads.
		result.merge(simpleValidationResult);
		
		// global validations
		Result globalValidationsResult = globalValidationProcessor.process(object, ctx);
		result.merge(globalValidationsResult);

		log.debug("" + result);
		return result;
	}
}
