package pl.edu.sybeto.common.validation;

import java.util.Collection;
import java.util.List;

import javax.validation.ConstraintViolation;

import pl.edu.sybeto.common.message.model.Message;

/**
 * Converts ConstraintViolation into Message<br/>
 * Severity is taken from Payload or as default is ERROR
 */
public interface ConstraintViolationConverter {
    /**
     * The message path is the violation's property path as a string.
     */
    public Message convert(ConstraintViolation<?> constraintViolation);
    /**
     * Messages keep the collection's iteration order.
     */
    public <T> List<Message> convert(Collection<ConstraintViolation<T>> constraintViolations);
}
