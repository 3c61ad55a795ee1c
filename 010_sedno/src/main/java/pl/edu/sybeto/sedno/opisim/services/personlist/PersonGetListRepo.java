/*
 * Contract for the person search that takes criteria in a GetPersonListRequestType and returns
 * matching short records.
 */
package pl.edu.sybeto.sedno.opisim.services.personlist;

import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

public interface PersonGetListRepo {

    GetPersonListReplyType getPersonList(MessageContext ctx, GetPersonListRequestType request);
}
