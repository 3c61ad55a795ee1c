/*
 * Holds, in final fields, a person id and the full data the service returned for it, so the reply
 * stays tied to the id that was requested.
 */
package pl.edu.sybeto.sedno.harvester.dataloader.persons;

import pl.edu.sybeto.sedno.icmopi.persons.PersonFullDataType;

/**
 * Person's full data: data returned from service, enriched with identifier.
 */
public class PersonFullDataRecord2 {

	private final Integer personId;
	private final PersonFullDataType personFullData;
	
	public PersonFullDataRecord2(Integer personId, PersonFullDataType personFullData) {
	    this.personId = personId;
	    this.personFullData = personFullData;
	}

	public Integer getPersonId() {
		return personId;
	}

	public PersonFullDataType getPersonFullData() {
		return personFullData;
	}
}
