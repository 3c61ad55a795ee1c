package pl.edu.sybeto.sedno.inter.opi;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.services.dto.OpiInstitutionRequest;

/**
 * Local fallback used by OpiMasterServiceImpl while the route is switched to LOCAL or the web
 * service fails. OpiMasterServiceImpl does not pass its results to the mirror.
 */
public interface OpiServiceLocal {
    
    /**
     * Queries for the list of organizational units. Only 
     * the below properties are present in OPIInstitution: opiId, name, parentUnitsOpiIds
     * @param request
     * @return List<OPIInstitution>
     */
    public List<OPIInstitution> findOpiInstitutions(OpiInstitutionRequest request);
    
    /**
     * Returns a list of persons for given OpiPersonLocalRequest
     * 
     * No need to support PESEL and orgUnitId
     * @param     request
     * @return    List<OPIPerson>
     */
    public List<OPIPerson> findOpiPersons(OpiPersonLocalRequest request);
}
