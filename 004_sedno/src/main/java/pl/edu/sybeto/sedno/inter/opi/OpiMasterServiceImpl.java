/*
 * Answers OPI institution and person searches either from the remote web service or from a local
 * service, choosing the route with a two-position switch shared by both searches. A successful
 * remote call also hands its results to the mirror, and any exception on the remote path moves the
 * switch to the local route. While on the local route, remote calls are skipped unless the caller
 * demands reliable data. After a minute on the local route, the next local call moves the switch
 * back. Lookups by opiId are not implemented and always throw.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitListType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataListType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;
import pl.edu.sybeto.sedno.model.opi.Address;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.services.OpiMasterService;
import pl.edu.sybeto.sedno.services.dto.OpiInstitutionRequest;
import pl.edu.sybeto.sedno.services.dto.OpiPersonRequest;

public class OpiMasterServiceImpl implements OpiMasterService {
    Logger logger = LoggerFactory.getLogger(OpiMasterServiceImpl.class);
    /**
     * Milliseconds to stay on the local route before a local call switches back to the web
     * service: 60 * 1000 = 60000, one minute.
     */
    private static final long RETRY_WS_AFTER = 60*1000;
    
    private enum SwitchDirection{WS,LOCAL};
    /**
     * Starts on WS, so the first search always tries the web service.
     */
    private SwitchDirection   switchState = SwitchDirection.WS;
    /**
     * Set only on a WS to LOCAL transition, so repeated failures while already LOCAL do not
     * restart the one-minute wait.
     */
    private Date lastSwitchDown;
    
    private OpiService timeoutedOpiWebService;
    private OpiServiceLocal opiServiceLocal;
    private OpiDoMirror opiDoMirror;
    
    public OpiMasterServiceImpl(){}
    
    /**
     * Constructor injection of all three collaborators; the no-argument constructor relies on the
     * setters below instead.
     */
    public OpiMasterServiceImpl(OpiService timeoutedOpiWebService, OpiServiceLocal opiServiceLocal, OpiDoMirror opiDoMirror){
        this.timeoutedOpiWebService = timeoutedOpiWebService;
        this.opiServiceLocal        = opiServiceLocal;
        this.opiDoMirror            = opiDoMirror;
    }
    
    @Override
    public OPIPerson getByOpiId(String opiId) {
        throw new NotImplementedException();
    }

    @Override
    public OPIPerson getByEncodedOpiId(String encodedOpiId) {
        throw new NotImplementedException();
    }

    @Override
    public List<OPIInstitution> findOpiInstitutions(OpiInstitutionRequest request, boolean reliableOnly) {
        // reliableOnly forces a web service attempt even while the switch is LOCAL; if that
        // attempt fails, the method still falls through to the local result.
        if (switchState == SwitchDirection.WS || reliableOnly) {
            try {
                List<OPIInstitution> outcome = this.callWsGetInstitutionsAsynch(request, 1000);
                // Success is reported before mirroring, so a working web service moves the switch
                // from LOCAL back to WS.
                checkSwitchPosition(SwitchDirection.WS, null);

                try {
                    opiDoMirror.doInstitutionMirror(outcome);
                    logger.debug("mirror was done");
                }
                catch (Exception e){
                    logger.error("error at doInstitutionMirror(): "+e.getClass().getName()+" - "+e.getMessage());
                    // The rethrown error reaches the outer catch, so a mirroring failure also
                    // flips the switch to LOCAL and the caller gets the local service's answer
                    // instead.
                    throw e;
                }

                return outcome;
            }
            catch (Exception e){
                // Any exception on this path, including one raised while converting the reply,
                // counts as a web service failure.
                checkSwitchPosition(SwitchDirection.WS, e);
           }
        }
        List<OPIInstitution> outcome = opiServiceLocal.findOpiInstitutions(request);
        // The one-minute timer is checked only on a local call, so the return to WS through the
        // timer happens there.
        checkSwitchPosition(SwitchDirection.LOCAL,null);
        return outcome;
    }

    /**
     * Routing follows the institution search. On the local route the request becomes an
     * OpiPersonLocalRequest, which throws IllegalArgumentException when a PESEL or orgUnitId is
     * set, so such a search cannot fall back and that exception reaches the caller.
     */
    @Override
    public List<OPIPerson> findOpiPersons(OpiPersonRequest request, boolean reliableOnly) {
        if (switchState == SwitchDirection.WS || reliableOnly) {
            try {
                List<OPIPerson> outcome = this.callWsGetPersonsAsynch(request, 1000);
                checkSwitchPosition(SwitchDirection.WS, null);

                try {
                    opiDoMirror.doPersonMirror(outcome);
                }
                catch (Exception e){
                    logger.error("error at doInstitutionMirror(): "+e.getClass().getName()+" - "+e.getMessage());
                    throw e;
                }

                return outcome;
            }
            catch (Exception e){
                checkSwitchPosition(SwitchDirection.WS,e);
           }
        }
        // local service does not provide PESEL nor orgUnitId
        List<OPIPerson> outcome = opiServiceLocal.findOpiPersons(new OpiPersonLocalRequest(request));
        checkSwitchPosition(SwitchDirection.LOCAL,null);
        return outcome;
    }

    
    /**
     * Synchronized so concurrent searches update the switch and its timestamp together. Rules are
     * checked in order: a successful WS call while LOCAL returns to WS, a failed WS call goes
     * LOCAL, otherwise a LOCAL state older than the retry interval returns to WS. Example: WS
     * fails at t=0; a local call at 30 s sees 30000 <= 60000 and stays LOCAL; one at 61 s sees
     * 61000 > 60000 and switches to WS.
     */
    private synchronized void checkSwitchPosition(SwitchDirection lastCall, Exception lastWsException){
        if (switchState == SwitchDirection.LOCAL && lastCall == SwitchDirection.WS && lastWsException == null){
            logger.info("Opi WebService seems to work, switching back to WS");
            setSwitchState(SwitchDirection.WS);
            return;
        }
        if (lastCall == SwitchDirection.WS && lastWsException != null){
            logger.info("bypassing Opi WebService due to error: "+lastWsException.getClass()+" "+lastWsException.getMessage());
            setSwitchState(SwitchDirection.LOCAL);
            return;
        }

        long now = new Date().getTime();
        if (switchState==SwitchDirection.LOCAL && lastSwitchDown!=null && now>(lastSwitchDown.getTime()+RETRY_WS_AFTER)){
            logger.info("ok, let's give them a chance, switching back to WS");
            setSwitchState(SwitchDirection.WS);
        }
        
    }

    
    /**
     * parsing the data from WebService
     * and put into List of OPIInstitution
     * @param request OpiInstitutionRequest
     * @param maxWait
     * @return List<OPIInstitution>
     * @throws TimeoutException 
     */
    private List<OPIInstitution> callWsGetInstitutionsAsynch(OpiInstitutionRequest request, long maxWait) throws TimeoutException{
        GetOrgUnitListRequestType wsRequest = prepareInstitutionWsRequest(request);
        GetOrgUnitListReplyType institution = timeoutedOpiWebService.getOrgUnitList(wsRequest);
        
        if(institution == null) { logger.debug("institution == null"); }

        // parsing
        List<OPIInstitution> oPIInstitutions = new ArrayList<OPIInstitution>();
        OrgUnitListType orgUnitListType = institution.getOrgUnitList();
        List<OrgUnitType> orgUnitTypes = orgUnitListType.getOrgUnit();
        
        /* for each orgUnitType create OPIInstitution  */
        for(int i=0; i<orgUnitTypes.size(); i++) {
            OPIInstitution temp = new OPIInstitution();
            
            // The parent id list is created empty first, so a unit without parents gets an empty
            // list rather than null.
            temp.setParentUnitsOpiIds(new ArrayList<String>());
            // Ids from the reply become strings via toString to serve as opiId, the key the mirror
            // queues and looks up by.
            temp.setOpiId(orgUnitTypes.get(i).getId().toString());
            temp.setName(orgUnitTypes.get(i).getName());
            
            // nie zawsze ParentUnitIdList zawiera jakas liste id-kowa
            if(orgUnitTypes.get(i).getParentUnitIdList() != null
               && orgUnitTypes.get(i).getParentUnitIdList().getId() != null) {
                for(int j=0; j<orgUnitTypes.get(i).getParentUnitIdList().getId().size(); j++) {
                    temp.getParentUnitsOpiIds().add( orgUnitTypes.get(i).getParentUnitIdList().getId().get(j).toString() ); 
                }
            }
            
            // creating Address
            String country = orgUnitTypes.get(i).getAddress().getCountry();
            String city =  orgUnitTypes.get(i).getAddress().getCity();
            String street = orgUnitTypes.get(i).getAddress().getStreet();
            String streetNumber = orgUnitTypes.get(i).getAddress().getStreetNumber();
            String postalCode = orgUnitTypes.get(i).getAddress().getPostalCode();
            Address opiAddres = new Address(country, city, street, streetNumber, postalCode);
            
            temp.setAddress(opiAddres);
            oPIInstitutions.add(temp);
        }
        
        // An empty org unit list yields an empty result, which still counts as a successful web
        // service call.
        return oPIInstitutions;
    }

    
    /**
     * parsing the data from WebService
     * and put into List of OPIPerson
     * @param request OpiPersonRequest
     * @param maxWait
     * @return List<OPIPerson>
     * @throws TimeoutException 
     */
    private List<OPIPerson> callWsGetPersonsAsynch(OpiPersonRequest request, long maxWait) throws TimeoutException{
        GetPersonListRequestType wsRequest = preparePersonWsRequest(request);
        GetPersonListReplyType persons = timeoutedOpiWebService.getPersonList(wsRequest);
        
        // parsing
        List<OPIPerson> opiPersons = new ArrayList<OPIPerson>();
        PersonShortDataListType personShortDataListType = persons.getPersonShortDataList();
        List<PersonShortDataType> personShortDataTypes =  personShortDataListType.getPersonShortData();
        
        /* for each PersonShortDataType create OPIPerson  */
        for(int i=0; i<personShortDataTypes.size(); i++) {
            // Only id, name and surname are copied from each reply entry.
            OPIPerson oPIPerson = new OPIPerson();
            oPIPerson.setOpiId(personShortDataTypes.get(i).getId().toString());
            oPIPerson.setFirstName(personShortDataTypes.get(i).getName());
            oPIPerson.setLastName(personShortDataTypes.get(i).getSurname());
            opiPersons.add(oPIPerson);
        }
        
        return opiPersons;
    }

    /**** private helpers ******************************************************************************************************************/

    private GetPersonListRequestType preparePersonWsRequest(OpiPersonRequest request){
        // Every filter is passed to the web service, including PESEL and orgUnitId, which the
        // local route cannot handle.
        GetPersonListRequestType ret = new GetPersonListRequestType();
        ret.setPESEL(request.getPesel());
        ret.setPersonSurnamePattern(request.getPersonSurnamePattern());
        ret.setPersonNamePattern(request.getPersonNamePattern());
        ret.setOrgUnitId(request.getOrgUnitId());
        ret.setMaxRecords(request.getMaxRecords());
        return ret;
    }

    private GetOrgUnitListRequestType prepareInstitutionWsRequest(OpiInstitutionRequest request){
        GetOrgUnitListRequestType ret = new GetOrgUnitListRequestType();
        ret.setAllTopLevelUnits(request.getAllTopLevelUnits());
        ret.setOrgUnitId(request.getOrgUnitId());
        ret.setParentOrgUnitId(request.getParentOrgUnitId());
        ret.setOrgUnitNamePattern(request.getOrgUnitNamePattern());
        ret.setCityPattern(request.getCityPattern());
        return ret;
    }
    
    /**** configuration ********************************************************************************************************************/
    
    public void setOpiDoMirror(OpiDoMirror opiDoMirror) {
        this.opiDoMirror = opiDoMirror;
    }

    public void setOpiServiceLocal(OpiServiceLocal opiServiceLocal) {
        this.opiServiceLocal = opiServiceLocal;
    }

    public void setTimeoutedOpiWebService(OpiService timeoutedOpiWebService) {
        this.timeoutedOpiWebService = timeoutedOpiWebService;
    }

    /**
     * lastSwitchDown is recorded only on a WS to LOCAL change; any other change, or setting the
     * same state again, just stores the new value.
     */
    public void setSwitchState(SwitchDirection newSwitchState){
        if (this.switchState == SwitchDirection.WS && newSwitchState == SwitchDirection.LOCAL)
            this.lastSwitchDown = new Date();
        logger.debug("setting route switch to "+newSwitchState.name());
        this.switchState = newSwitchState;
    }
    
}
