/*
 * Builds the request objects for the OPI person and org-unit operations from plain arguments and
 * sends each one through the injected OpiService. Each method fills one request and makes a single
 * call, and returns nothing to its caller. Two factories are kept because the request types come
 * from two generated packages. The only logic beyond copying fields is date conversion in
 * getPersonUpdates and the optional qualification list in addPerson.
 */
package pl.edu.sybeto.sedno.opiwscaller.callers;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonUpdatesRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.QualificationListType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.tools.XMLDateUtils;

/**
 * Implementacja wywoływania pełnej usługi (żeby nie podawać
 * obiektu request, tylko samą metodę i wartości kolejnych jego pól)
 */
public class CallerOpiServiceImpl implements CallerOpiService {

	private final OpiService opiService;
	/**
	 * Makes the persons request types; org-unit requests need objectFactoryOU because they live in
	 * the orgunits package.
	 */
	private final ObjectFactory objectFactory;
	private final pl.edu.sybeto.sedno.icmopi.orgunits.ObjectFactory objectFactoryOU;
    
    public CallerOpiServiceImpl(OpiService opiService) {
        this.opiService = opiService;
        objectFactory = new ObjectFactory();
        objectFactoryOU = new pl.edu.sybeto.sedno.icmopi.orgunits.ObjectFactory();
    }
    
    @Override
    public void getPersonList(BigInteger maxRecords, BigInteger orgUnitId, String personNamePattern, String personSurnamePattern, String pesel) {
        GetPersonListRequestType request = objectFactory.createGetPersonListRequestType();
        // Every argument is copied as given, so an omitted command-line filter reaches the request
        // as an unset null field.
        request.setMaxRecords(maxRecords);
        request.setOrgUnitId(orgUnitId);
        request.setPersonNamePattern(personNamePattern);
        request.setPersonSurnamePattern(personSurnamePattern);
        request.setPESEL(pesel);
        opiService.getPersonList(request);
    }

    @Override
    public void getPersonDetails(BigInteger personId) {
        GetPersonDetailsRequestType request = objectFactory.createGetPersonDetailsRequestType();
        request.setPersonId(personId);
        opiService.getPersonDetails(request);
    }

    @Override
    public void getOrgUnitList(Boolean allTopLevelUnits, String cityPattern, BigInteger orgUnitId, String orgUnitNamePattern, BigInteger parentOrgUnitId) {
        GetOrgUnitListRequestType request = objectFactoryOU.createGetOrgUnitListRequestType();
        request.setAllTopLevelUnits(allTopLevelUnits);
        request.setCityPattern(cityPattern);
        request.setOrgUnitId(orgUnitId);
        request.setOrgUnitNamePattern(orgUnitNamePattern);
        request.setParentOrgUnitId(parentOrgUnitId);
        opiService.getOrgUnitList(request);
    }

	@Override
	public void getPersonUpdates(Date from, Date to, BigInteger lastIdentifier,
			BigInteger maxRecords) {
        GetPersonUpdatesRequestType request = objectFactory.createGetPersonUpdatesRequestType();
        // Both java.util.Date values go through XMLDateUtils to become the XML calendar values the
        // request type holds.
        request.setFrom(XMLDateUtils.computeXmlCalendarDate(from));
        request.setTo(XMLDateUtils.computeXmlCalendarDate(to));
        request.setLastIdentifier(lastIdentifier);
        request.setMaxRecords(maxRecords);
        opiService.getPersonUpdates(request);
	}

	@Override
	public void addPerson(String firstName, String secondName, String surnamePrefix, String surname, String pesel, List<String> qualList) {
        AddPersonRequestType request = objectFactory.createAddPersonRequestType();
        request.setFirstName(firstName);
        request.setSecondName(secondName);
        request.setSurnamePrefix(surnamePrefix);
        request.setSurname(surname);
        request.setPESEL(pesel);
        
        // A null or empty list leaves the qualification list unset, so the request carries no
        // empty element; the command-line analyzer always passes null here.
        if (qualList != null && qualList.size() > 0) {
        	QualificationListType qualificationList = objectFactory.createQualificationListType();
        	// The list object is attached before it is filled; the ids reach it through the list
        	// getQualificationId returns, in qualList order with duplicates kept.
        	request.setQualificationList(qualificationList);
        	for (String qual : qualList) {
        		qualificationList.getQualificationId().add(qual);
        	}
        }
        opiService.addPerson(request);
	}


}
