/*
 * Fetches full person data for a bare Integer id and wraps it together with that id. Unlike the
 * loader keyed by short records, any exception while building the request or calling the service
 * yields null instead of propagating, so callers must be ready for null results.
 */
package pl.edu.sybeto.sedno.harvester.dataloader.persons;

import java.math.BigInteger;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.inter.opi.OpiService;

/**
 * Loader of person's details in version accepting only Integer identifiers and returning null when loading fails.
 */
public class PersonDetailsLoader2 implements MapFunction<Integer, PersonFullDataRecord2> {
	private final OpiService opiService;
	private final ObjectFactory objectFactory;
	
	public PersonDetailsLoader2(OpiService opiService) {
		this.opiService = opiService;
		this.objectFactory = new ObjectFactory();
	}
	
	@Override
	public PersonFullDataRecord2 apply(Integer personId) {
		try {
			GetPersonDetailsReplyType personDetails = opiService.getPersonDetails(createRequest(personId));
			return new PersonFullDataRecord2(personId, personDetails.getPersonFullData());
		} catch (Exception e) {
			return null;
		}
	}
	
	private GetPersonDetailsRequestType createRequest(Integer personId) {
		GetPersonDetailsRequestType request = objectFactory.createGetPersonDetailsRequestType();
		// The service takes a BigInteger id, so the Integer is widened here; a null id fails on
		// unboxing inside this call and so also ends as a null result.
		request.setPersonId(BigInteger.valueOf(personId));
		
		return request;
	}
}
