/*
 * Declares the lookup that answers a person-updates request with one page of changes, taking the
 * call's message context along with the request.
 */
package pl.edu.sybeto.sedno.opisim.services.getpersonupdates;

import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Returns one page of person changes.
 */
public interface GetPersonUpdatesRepo {

	/**
	 * Both arguments are passed through to the implementation; nothing here checks the request.
	 */
	GetPersonUpdatesReplyType getPersonUpdates(MessageContext ctx, GetPersonUpdatesRequestType request);

}
