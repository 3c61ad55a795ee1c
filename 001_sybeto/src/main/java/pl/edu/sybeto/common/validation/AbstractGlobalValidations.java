/*
 * Base class for global validation beans. It gives subclasses an injected MessageBuilder for
 * creating messages and a DataObjectDAO for checks against the database. The setter lets the
 * builder be supplied without injection.
 */
package pl.edu.sybeto.common.validation;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;

public abstract class AbstractGlobalValidations {
    @Autowired
    protected MessageBuilder messageBuilder;
    
    @Autowired
    protected DataObjectDAO dataObjectDAO;
    
    public void setMessageBuilder(MessageBuilder messageBuilder) {
        this.messageBuilder = messageBuilder;
    }
}
