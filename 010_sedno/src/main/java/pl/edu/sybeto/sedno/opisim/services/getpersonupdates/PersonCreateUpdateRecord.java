package pl.edu.sybeto.sedno.opisim.services.getpersonupdates;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonalDataType;
import pl.edu.sybeto.sedno.icmopi.persons.QualificationListType;

/**<p>Abstract superclass for all records that contain full data of the object, not just relation table updates 
 * 
 *<p>Payload: </p>
 *<ul>
<li>personName			</li><li>personSecondName			</li><li>personSurnamePrefix
<li>personSurname			</li><li>personPESELHash			</li><li>qualificationList
	</ul>
 *<p>descendants:
 * <ul>
<li>PersonCreateRecord	</li><li>PersonUpdateRecord
</ul>
 */
public abstract class PersonCreateUpdateRecord extends AbstractPersonUpdateRecord {

	protected final String personName;
	protected final String personSecondName;
	protected final String personSurnamePrefix;
	protected final String personSurname;
	protected final String personPESELHash;
	//opcjonalny atrybut PersonModificationType/personalData/qualificationList/qualificationId, zawsze jesli zwrocony, to jest niepusty
	protected final List<String> qualificationList;
	
	/**
	 * qualificationList is stored as given, without copying. The subclasses build a fresh list in
	 * addQualificationList.
	 */
	public PersonCreateUpdateRecord(Date timestamp, BigInteger personId, String personName, String personSecondName, String personSurnamePrefix, String personSurname, String personPESELHash, List<String> qualificationList) {
		super(timestamp, personId);
		this.personName = personName;
		this.personSecondName = personSecondName;
		this.personSurnamePrefix = personSurnamePrefix;
		this.personSurname = personSurname;
		this.personPESELHash = personPESELHash;
		this.qualificationList = qualificationList;
	}
	
	/**
	 * The superclass part is filled first, then personalData is attached.
	 */
	@Override
	public void fillCommonData(PersonModificationType doc) {
		super.fillCommonData(doc); // call superclass b/c it needs to be done
		doc.setPersonalData(computePersonalData()); //additionally, call own method for any additional data
	}

	/**
	 * Name fields and the PESEL hash are copied as they are, nulls included.
	 */
	private PersonalDataType computePersonalData() {
		PersonalDataType personalData = objectFactory.createPersonalDataType();
		personalData.setName(personName);
		personalData.setSecondName(personSecondName);
		personalData.setSurnamePrefix(personSurnamePrefix);
		personalData.setSurname(personSurname);
		personalData.setPESELHash(personPESELHash);
		// The qualificationList element is created only for a non-empty list, so a record with no
		// qualifications omits it rather than sending an empty element.
		if (qualificationList != null && !qualificationList.isEmpty()) {
			QualificationListType qualList = objectFactory.createQualificationListType();
			personalData.setQualificationList(qualList);
			for (String qual : qualificationList) {
				qualList.getQualificationId().add(qual);
			}
		}
		return personalData;
	}

}
