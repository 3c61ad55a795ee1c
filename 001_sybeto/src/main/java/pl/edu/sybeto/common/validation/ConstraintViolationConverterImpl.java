/*
 * Converts bean validation constraint violations into messages through MessageBuilder. The
 * violation's property path becomes the message path, and its payload classes decide the severity.
 */
package pl.edu.sybeto.common.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Payload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.message.service.MessageBuilder;

@Service("constraintViolationConverter")
public class ConstraintViolationConverterImpl implements ConstraintViolationConverter {

    Logger log = LoggerFactory.getLogger(ConstraintViolationConverterImpl.class);
    
    @Autowired
    private MessageBuilder messageBuilder;

    @Override
	public Message convert(ConstraintViolation<?> constraintViolation) {
		// The text is already interpolated by the validator, so it is in the locale that was
		// active during validation.
		String messageText = constraintViolation.getMessage();
		Severity severity = getSeverity(constraintViolation);
		String path = constraintViolation.getPropertyPath().toString();
        return messageBuilder.buildMessage(severity, path, messageText);
	}
    
    @Override
	public <T> List<Message> convert(Collection<ConstraintViolation<T>> constraintViolations) {
        
        List<Message> messages = new ArrayList<Message>();
        
        // A null collection gives an empty list rather than null, and so does an empty one.
        if (constraintViolations == null) {
            return messages;
        }
        
        for (ConstraintViolation<T> constraintViolation : constraintViolations) {
            messages.add(convert(constraintViolation));
        }
        
        return messages;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Severity getSeverity(ConstraintViolation<?> constraintViolation) {
        Severity severity = Severity.ERROR;

        Set<Class<? extends Payload>> severities = constraintViolation.getConstraintDescriptor().getPayload();
        
        if (severities == null || severities.size() == 0) {
            return severity;
        }
        
        for (Class<? extends Payload> payloadClass: severities) {
            if (Severity.SeverityPayload.class.isAssignableFrom(payloadClass)) {
                severity = Severity.getSeverity((Class) payloadClass);
            }
        }   
        return severity;
    }
}
