/*
 * Contract for fetching one person's full details by id, with the caller's MessageContext passed
 * along to the lookup.
 */
package pl.edu.sybeto.sedno.opisim.services.persondetails;

import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

public interface PersonGetDetailsRepo {

    GetPersonDetailsReplyType getPersonDetails(MessageContext ctx, GetPersonDetailsRequestType request);
}
