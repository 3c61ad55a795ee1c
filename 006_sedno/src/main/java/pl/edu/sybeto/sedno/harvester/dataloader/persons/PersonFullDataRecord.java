package pl.edu.sybeto.sedno.harvester.dataloader.persons;

import pl.edu.sybeto.sedno.icmopi.persons.PersonFullDataType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;

/**
 * Pelne dane osoby - polaczenie danych osoby uzyskanych przez get person data list i person details
 *
 */
public class PersonFullDataRecord {
	/**
	 * This pairs a list entry with its details reply. Neither value is checked for null.
	 */
	private final PersonShortDataType personShortData;
	private final PersonFullDataType personFullData;
	
	public PersonFullDataRecord(PersonShortDataType personShortData, PersonFullDataType personFullData) {
		this.personShortData = personShortData;
		this.personFullData = personFullData;
	}
	
	public PersonShortDataType getPersonShortData() {
		return personShortData;
	}
	
	public PersonFullDataType getPersonFullData() {
		return personFullData;
	}
}
