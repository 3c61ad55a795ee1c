/*
 * Defines the five person and org-unit operations in the form the implementation layer receives
 * them. Each takes the web-service request plus a MessageContext created by the caller.
 * OpiServiceLoggingImpl calls these methods from the SOAP side, and OpiServiceImpl implements them
 * by delegating to repositories.
 */
package pl.edu.sybeto.sedno.opisim.services;

import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
* Wewnętrzny odpowiednik serwisu OpiService: każda metoda dostaje dodatkowo
* kontekst komunikatu.
*/
public interface OpiServiceInternal {
    public GetOrgUnitListReplyType getOrgUnitList(MessageContext ctx,
                                                  GetOrgUnitListRequestType getOrgUnitListRequest);

    public GetPersonListReplyType getPersonList(MessageContext ctx,
                                                GetPersonListRequestType request);

    public GetPersonDetailsReplyType getPersonDetails(MessageContext ctx,
                                                      GetPersonDetailsRequestType request);

    /**
     * There is no id parameter, so OpiServiceImpl calls AddPersonRepo with null. The CSV loader
     * reaches the repository directly in order to supply an id.
     */
    public AddPersonReplyType addPerson(MessageContext ctx,
                                        AddPersonRequestType request);

    public GetPersonUpdatesReplyType getPersonUpdates(MessageContext ctx,
                                                      GetPersonUpdatesRequestType request);

}
