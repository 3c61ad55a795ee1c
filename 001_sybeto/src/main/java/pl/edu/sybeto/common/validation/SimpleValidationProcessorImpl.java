/*
 * Runs bean validation on the object with the context's groups after storing the context locale
 * for the current thread, then converts the violations into messages in a new Result.
 */
package pl.edu.sybeto.common.validation;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;

@Service("simpleValidator")
public class SimpleValidationProcessorImpl implements SimpleValidationProcessor {
	
	@Autowired
	private Validator validator;
	
	@Autowired
	private ConstraintViolationConverter constraintViolationConverter;
	
    @Override
    public <T> Result process(T object, ValidationContext ctx) {
		
		Result result = new Result();

		// This must come before validate, because the interpolator reads the locale from this
		// thread-local. getLocale falls back to pl_PL when the context has none.
		ClientLocaleThreadLocal.set(ctx.getLocale());
				
		// getGroups supplies the Default group when the context has none or an empty array.
		Set<ConstraintViolation<T>> constraintViolations = validator.validate(object, ctx.getGroups());

		List<Message> messages = constraintViolationConverter.convert(constraintViolations);
		result.addMessages(messages);
		
		return result;
	}
}
