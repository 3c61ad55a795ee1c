package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.services.dto.OpiInstitutionRequest;
import pl.edu.sybeto.sedno.services.dto.OpiPersonRequest;

/**
 * Lookups of OPI persons and institutions stored in the Sedno database. In the two search methods,
 * the fast flag trades certainty for speed by fetching only a preview. Single-person lookups by id
 * or encoded id take no such flag and return all known info for that person.
 */
public interface OpiMasterService {

    /**
    * Method fetches from Sedno database OPI persons matching given request.
    * Results are as close to searching parameters as it is possible in objects hierarchy.
    * @param params search params
    * @param fast if true then preview of result is fetched from database, fast but less sure
    * @return list of {@link OPIPerson}
    */
   List<OPIPerson> findOpiPersons(OpiPersonRequest params, boolean fast);

   /**
    * Method fetches from Sedno database OPI institution matching given request.
    * Results are as close to searching parameters as it is possible in objects hierarchy.
    * @param params search params
    * @param fast if true then preview of result is fetched from database, fast but less sure
    * @return list of {@link OPIInstitution}
    */
   List<OPIInstitution> findOpiInstitutions(OpiInstitutionRequest params, boolean fast);

   /**
    * Method fetches from Sedno database one OPI person with given id.
    * Results are all known info about person found in OPI matching by id.
    * No need to use fast preview mode.
    * 
    * @param id of opi person to fetch
    * @return {@link OPIPerson}
    */
   OPIPerson getByOpiId(String id);
   
   /**
    * Method fetches from Sedno database one OPI person with given pid.
    * Results are all known info about person found in OPI matching by encoded id.
    * No need to use fast preview mode.
    * 
    * @param pid of opi person to fetch
    * @return {@link OPIPerson}
    */
   OPIPerson getByEncodedOpiId(String pid);
   
}
