package pl.edu.sybeto.sedno.uwbiblio.dao;

import java.util.List;

import pl.edu.sybeto.sedno.uwbiblio.model.Person;
import pl.edu.sybeto.sedno.uwbiblio.model.Publication;

public interface PublicationDAO {
    
    // this method can return null for titlebook and name field !!
    public List<Publication> getAllPublications();
    
    /**
     * Returns only contributors with a mapped role; skipUnit's unit is left off each person.
     */
    public List<Person> getPeople(Publication publication, int skipUnit);
    
    public int getUnitIdByName(String Name);

}
