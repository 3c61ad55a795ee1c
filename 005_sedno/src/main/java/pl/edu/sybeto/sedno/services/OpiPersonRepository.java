package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.inter.opi.PersonQuery;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;

/**
 * Deprecated as a whole, and each person search is also marked deprecated on its own.
 */
@Deprecated
public interface OpiPersonRepository {

    /*
     * @deprecated
     * zmienic to wyszukiwanie, zeby pracowalo na nowych danych z lokalnego slownika
     */
    @Deprecated
    List<OPIPerson> findPersons(PersonQuery query);

    /**
     * @deprecated
     * Nie korzystaja z tego ludzie, ktorzy pracuja nad logika biznesowa i problemami OPI...
     * bedzie to usuniete po zakonczeniu integracji logiki biznesowej systemu z OPI
     */
    @Deprecated
    List<OPIPerson> findFastPersonsByLastName(String lastName,int numberOfResult);


    /**
     * Single OPI person by id; OpiMasterService.getByOpiId also fetches a person by id.
     */
    @Deprecated
    OPIPerson getOpiPerson(String opiPersonId);

}
