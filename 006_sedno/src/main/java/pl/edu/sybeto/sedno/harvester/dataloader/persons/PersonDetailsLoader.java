/*
 * Turns one short person record from a list reply into a full record. It asks the OPI service for
 * that person's details by id, then pairs the reply's full data with the original short record.
 * Each apply call makes one service request, and failures from the service are not caught here, so
 * they reach the caller.
 */
package pl.edu.sybeto.sedno.harvester.dataloader.persons;

import java.math.BigInteger;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;

/**
 * Loader of person's details
 *
 */
public class PersonDetailsLoader implements MapFunction<PersonShortDataType, PersonFullDataRecord> {
	private final OpiService opiService;
	/**
	 * Created once in the constructor and reused to build every request.
	 */
	private final ObjectFactory objectFactory;

	public PersonDetailsLoader(OpiService opiService) {
		this.opiService = opiService;
		this.objectFactory = new ObjectFactory();
	}
	
	@Override
	public PersonFullDataRecord apply(PersonShortDataType personShortData) {
		GetPersonDetailsReplyType personDetails = opiService.getPersonDetails(createRequest(personShortData.getId()));
		return new PersonFullDataRecord(personShortData, personDetails.getPersonFullData());
	}
	
	private GetPersonDetailsRequestType createRequest(BigInteger personId) {
		GetPersonDetailsRequestType request = objectFactory.createGetPersonDetailsRequestType();
		request.setPersonId(personId);
		
		return request;
	}
}
