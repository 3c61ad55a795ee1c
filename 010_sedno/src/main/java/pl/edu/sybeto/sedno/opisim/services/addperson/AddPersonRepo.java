package pl.edu.sybeto.sedno.opisim.services.addperson;

import pl.edu.sybeto.sedno.icmopi.persons.AddPersonReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Adds one person. A null id takes the next value of the person sequence; the CSV loader gives
 * the id read from its file.
 */
public interface AddPersonRepo {

	AddPersonReplyType addPerson(MessageContext ctx, AddPersonRequestType request, Integer id);

}
