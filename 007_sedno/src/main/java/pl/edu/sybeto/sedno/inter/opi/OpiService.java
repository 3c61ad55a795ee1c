/*
 * Declares a JAX-WS web service contract with five operations: one lists organisational units, and
 * four list persons, fetch person details, add a person and get person updates. Each operation
 * takes one request object and returns one reply object, all JAXB-bound classes from the orgunits
 * and persons packages. SOAP messages therefore map directly onto those classes.
 */
package pl.edu.sybeto.sedno.inter.opi;

import javax.jws.WebParam;
import javax.jws.WebService;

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

@WebService
public interface OpiService {

	/**
	 * Each WebParam name sets the XML element name of its request in SOAP messages, so renaming
	 * one changes the wire contract that existing clients depend on.
	 */
	public GetOrgUnitListReplyType getOrgUnitList(
			@WebParam(name = "GetOrgUnitsRequest") GetOrgUnitListRequestType request);

	public GetPersonListReplyType getPersonList(
			@WebParam(name = "GetPersonsListRequest") GetPersonListRequestType request);

	public GetPersonDetailsReplyType getPersonDetails(
			@WebParam(name = "GetPersonsDetailsRequest") GetPersonDetailsRequestType request);

	public AddPersonReplyType addPerson(
			@WebParam(name = "AddPersonRequest") AddPersonRequestType request);

	public GetPersonUpdatesReplyType getPersonUpdates(
			@WebParam(name = "GetPersonUpdatesRequest") GetPersonUpdatesRequestType request);

}
