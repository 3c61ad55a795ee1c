package pl.edu.sybeto.sedno.search.report;

import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Abstrakcja (interfejs) dla obiekt√≥w przechowujace personId oraz Person w rezultatach raportow
 * 
 */
public interface PersonReportResultRecord {
    /**
     * A primitive int, so an unset person id reads as 0, not null.
     */
    int getPersonId();    

    Person getPerson();
    
    void setPersonId(int personId);
    
    void setPerson(Person person);

    
}
