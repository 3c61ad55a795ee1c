package pl.edu.sybeto.sedno.opiwscaller.callers;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Interfejs uproszczonego wywoływania pełnej usługi (żeby nie podawać
 * obiektu request, tylko samą metodę i wartości kolejnych jego pól)
 */
public interface CallerOpiService {
    /**
     * Each argument maps one-to-one onto a request field. A null leaves that field unset, and no
     * method returns the service reply.
     */
    void getPersonList(BigInteger maxRecords, BigInteger orgUnitId, String personNamePattern, 
    		String personSurnamePattern, String pesel);

    void getPersonDetails(BigInteger personId);

    void getOrgUnitList(Boolean allTopLevelUnits, String cityPattern, 
    		BigInteger orgUnitId, String orgUnitNamePattern, BigInteger parentOrgUnitId);

	void getPersonUpdates(Date from, Date to, BigInteger lastIdentifier,
			BigInteger maxRecords);

	void addPerson(String firstName, String secondName, String surnamePrefix,
			String surname, String pesel, List<String> qualList);

}
