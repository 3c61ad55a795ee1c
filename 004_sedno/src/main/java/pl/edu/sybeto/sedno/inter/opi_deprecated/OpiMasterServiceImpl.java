package pl.edu.sybeto.sedno.inter.opi_deprecated;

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
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.model.opi.Address;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.dto.OpiInstitutionRequest;
import pl.edu.sybeto.sedno.services.dto.OpiPersonRequest;

/**
 * Routes OPI queries either to the web service or to the local copy, as recorded in switchState. A
 * WS failure moves the switch to LOCAL. A successful WS call moves it back, and so does a local
 * call made more than RETRY_WS_AFTER after the switch-down. Every successful WS result goes
 * through opiDoMirror before it is returned.
 */
@Deprecated
public class OpiMasterServiceImpl implements OpiMasterService{
    Logger logger = LoggerFactory.getLogger(OpiMasterServiceImpl.class);

    /** Delay in miliseconds that has to pass since the last Web Service
     * outage before posssibly switching back to WS access */
    private static final long RETRY_WS_AFTER = 60*1000; //[ms]

    private enum SwitchDirection { WS, LOCAL }
    /**
     * Starts at WS, so the first query always tries the web service.
     */
    private SwitchDirection switchState = SwitchDirection.WS;
    /**
     * Stamped only on a WS to LOCAL transition and null until then, so the timed retry in
     * checkSwitchPosition cannot fire before the first outage.
     */
    private Date lastSwitchDown;

    private OpiService timeoutedOpiWebService;
    private OpiServiceLocal opiServiceLocal;

    private OpiDoMirror opiDoMirror;


    public OpiMasterServiceImpl(OpiService timeoutedOpiWebService, OpiServiceLocal opiServiceLocal, OpiDoMirror opiDoMirror) {
        this.timeoutedOpiWebService=timeoutedOpiWebService;
        this.opiServiceLocal = opiServiceLocal;
        this.opiDoMirror = opiDoMirror;
    }

    /**
     * Leaves all collaborators null; the three setters must be called before any query.
     */
    public OpiMasterServiceImpl() {
    }

    @Override
    public Person getByOpiId(String opiId)
    {
        throw new NotImplementedException();
    }


    @Override
    public Person getByEncodedOpiId(String encodedOpiId)
    {
        throw new NotImplementedException();
    }


    @Override
    public List<Institution> findOpiInstitutions(OpiInstitutionRequest request, boolean reliableOnly)
    {
        List<Institution> outcome;

        // reliableOnly forces a WS attempt even while the switch is LOCAL, but if that attempt
        // fails the local result is still returned.
        if (switchState == SwitchDirection.WS || reliableOnly) {
            try {
                outcome = callWsGetInstitutionsAsynch(request, 1000);
                checkSwitchPosition(SwitchDirection.WS, null);

                try{
                    opiDoMirror.doInstitutionMirror(outcome);
                    logger.debug("mirror was done");
                } catch(Exception e)
                {
                    logger.error("error at doInstitutionMirror(): " + e.getClass().getName() + " - " + e.getMessage());
                    // Rethrowing lands in the outer catch, so a mirror failure also marks WS as
                    // down and the answer comes from the local copy instead of the WS outcome.
                    throw(e);
                }
                return outcome;
            } catch (Exception e) {
                // Any exception, including one thrown while mapping the reply, switches to LOCAL
                // and falls through to the local query.
                checkSwitchPosition(SwitchDirection.WS, e);
            }
        } // WS was not reliable or is not reachable at the moment

        outcome = opiServiceLocal.findOpiInstitutions(request);
        // With LOCAL and no exception only the timed check can act. Example: switched down at T
        // ms, so a local call at T+60001 flips back to WS and the next query tries WS again.
        checkSwitchPosition(SwitchDirection.LOCAL, null);

        return outcome;
    }


    @Override
    public List<Person> findOpiPersons(OpiPersonRequest request, boolean reliableOnly)
    {
        List<Person> outcome;

        if (switchState == SwitchDirection.WS || reliableOnly) {
            try {
                outcome = callWsGetPersonsAsynch(request, 1000);
                checkSwitchPosition(SwitchDirection.WS, null);
                try{
                    opiDoMirror.doPersonMirror(outcome);
                } catch(Exception e)
                {
                    logger.error("error at doInstitutionMirror(): " + e.getClass().getName() + " - " + e.getMessage());
                    throw(e);
                }
                return outcome;
            } catch (Exception e) {
                checkSwitchPosition(SwitchDirection.WS, e);
            }
        } // WS was not reliable or is not reachable at the moment

        // The conversion throws IllegalArgumentException for PESEL or org unit queries; that
        // happens outside the try, so it reaches the caller with no fallback.
        outcome = opiServiceLocal.findOpiPersons(new OpiPersonLocalRequest(request));
        checkSwitchPosition(SwitchDirection.LOCAL, null);

        return outcome;
    }


    /**
     * Checks internal state switch and modifies it when neccessary. Does NOT call actual queries!
     *
     * When previous call was made to WS and it succeeded and the switch
     * position was LOCAL, it switches back to WS (which works nicely)
     *
     * When previous call was made to WS and it failed with
     * lastWsException, the switch position is set to LOCOL (which
     * doesn't work nicely).
     *
     * Noting that the switch position has been set to LOCAL, tryign to
     * set it once again to LOCAL has no effect.
     *
     * Additionaly the switch periodically switches away from LOCAL to
     * WS.
     *
     * @param lastCall tells what service was lastly used
     * @param lastWsException if last call was via WS, this tells what exception was thrown, and null if no exception happened (i.e. call to WS succeeded)
     */
    private synchronized void checkSwitchPosition(SwitchDirection lastCall, Exception lastWsException) {
        // A success only matters while LOCAL; a successful WS call while already WS changes
        // nothing.
        if(switchState == SwitchDirection.LOCAL && lastCall==SwitchDirection.WS && lastWsException == null){
            // if switch is set to local AND last query was done through
            // WS AND it ended successfully, it means that WS starts
            // working back again

            logger.info("Opi WebService seems to work, switching back to WS");
            setSwitchState(SwitchDirection.WS);
            return;
        }

        if(lastCall==SwitchDirection.WS && lastWsException != null){
            // if last query was done using WS and it ended with an
            // exception it means there is network or server problem and
            // WS should be take out of circulation.

            logger.info("bypassing Opi WebService due to error: "+ lastWsException.getClass() + " " + lastWsException.getMessage() );
            // Calling this while already LOCAL keeps the original lastSwitchDown, so the retry
            // delay counts from the first failure.
            setSwitchState(SwitchDirection.LOCAL);
            return;
        }

        /*
         * Advanced check for switching Local to WS. When WS query
         * conludes with Exception, we have automatic switch into Local
         * operations (see above). But WS may reawake up without even
         * acutal query. So here we deal with automatic switching from
         * Local back to WS.
         */
        long now = new Date().getTime();
        // Strictly greater: at exactly RETRY_WS_AFTER after the switch-down the switch stays
        // LOCAL.
        if(switchState == SwitchDirection.LOCAL && lastSwitchDown!=null && now > lastSwitchDown.getTime() + RETRY_WS_AFTER) {
            logger.info("ok, let's give them a chance, switching back to WS");
            setSwitchState(SwitchDirection.WS);
        }
    }

    /* Queries the web service directly; maxWait is ignored. */
    private List<Institution> callWsGetInstitutionsAsynch(OpiInstitutionRequest request, long maxWait) throws TimeoutException {
        GetOrgUnitListRequestType wsRequest = prepareInstitutionWsRequest(request);
        // Any exception from the web service propagates to the caller's catch, which switches to
        // LOCAL.
        GetOrgUnitListReplyType insitution = this.timeoutedOpiWebService.getOrgUnitList(wsRequest);

        // A null reply is only logged; the dereference below then throws NullPointerException,
        // which the caller treats as a WS failure.
        if (insitution == null) {
            logger.debug("institution == null");
        }
        List<Institution> oPIInstitutions = new ArrayList<Institution>();
        OrgUnitListType orgUnitListType = insitution.getOrgUnitList();
        List<OrgUnitType> orgUnitTypes = orgUnitListType.getOrgUnit();
        for(int i=0; i<orgUnitTypes.size(); i++) {
            Institution temp = new Institution();
            // Each institution gets a parent-id list, left empty when the reply carries no
            // parents.
            temp.setParentUnitsOpiIds(new ArrayList<String>());
            
            temp.setOpiId(orgUnitTypes.get(i).getId().toString());
            temp.setName(orgUnitTypes.get(i).getName());
            
            // Either the wrapper or its id list may be absent; both mean no parents.
            if (orgUnitTypes.get(i).getParentUnitIdList() != null && orgUnitTypes.get(i).getParentUnitIdList().getId() != null ) {
                for(int j=0; j<orgUnitTypes.get(i).getParentUnitIdList().getId().size(); j++) {
                    temp.getParentUnitsOpiIds().add(orgUnitTypes.get(i).getParentUnitIdList().getId().get(j).toString());
                }
            }
            // The address is read without a null check; a unit without an address makes the whole
            // WS call fail.
            final String country = orgUnitTypes.get(i).getAddress().getCountry();
            final String city = orgUnitTypes.get(i).getAddress().getCity();
            final String street = orgUnitTypes.get(i).getAddress().getStreet();
            final String streetNumber = orgUnitTypes.get(i).getAddress().getStreetNumber();
            final String postalCode = orgUnitTypes.get(i).getAddress().getPostalCode();
            Address opiAddres = new Address(country, city, street, streetNumber, postalCode );
            temp.setAddress(opiAddres);
            oPIInstitutions.add(temp);
        }
        
            
        return oPIInstitutions;
    }

    /* Queries the web service directly; maxWait is ignored. */
    private List<Person> callWsGetPersonsAsynch(OpiPersonRequest request, long maxWait) throws TimeoutException {
        GetPersonListRequestType wsRequest = preparePersonWsRequest(request);

        GetPersonListReplyType persons = this.timeoutedOpiWebService.getPersonList(wsRequest);
        List<Person> opiPersons = new ArrayList<Person>();
        // A null reply or list throws here and is handled as a WS failure by the caller.
        PersonShortDataListType personShortDataListType = persons.getPersonShortDataList();
        List<PersonShortDataType> personShortDataTypes = personShortDataListType.getPersonShortData();
        for(int i=0; i<personShortDataTypes.size(); i++) {
            Person oPIPerson = new Person();
            oPIPerson.setOpiId(personShortDataTypes.get(i).getId().toString());
            oPIPerson.setOpiFirstName(personShortDataTypes.get(i).getName());
            oPIPerson.setOpiLastName(personShortDataTypes.get(i).getSurname());
            opiPersons.add(oPIPerson);
        }
        return opiPersons;
    }


    private GetPersonListRequestType preparePersonWsRequest(OpiPersonRequest request) {
        GetPersonListRequestType ret = new GetPersonListRequestType();
        ret.setPESEL(request.getPesel());
        ret.setPersonSurnamePattern(request.getPersonSurnamePattern());
        ret.setPersonNamePattern(request.getPersonNamePattern());
        ret.setOrgUnitId(request.getOrgUnitId());
        ret.setMaxRecords(request.getMaxRecords());
        return ret;
    }

    private GetOrgUnitListRequestType prepareInstitutionWsRequest(OpiInstitutionRequest request) {
        GetOrgUnitListRequestType ret = new GetOrgUnitListRequestType();
        ret.setAllTopLevelUnits(request.getAllTopLevelUnits());
        ret.setOrgUnitId(request.getOrgUnitId());
        ret.setParentOrgUnitId(request.getParentOrgUnitId());
        ret.setOrgUnitNamePattern(request.getOrgUnitNamePattern());
        ret.setCityPattern(request.getCityPattern());
        return ret;
    }


    /**
     * @param opiDoMirror the opiDoMirror to set
     */
    public void setOpiDoMirror(OpiDoMirror opiDoMirror) {
        this.opiDoMirror = opiDoMirror;
    }


    /**
     * @param opiServiceLocal the opiServiceLocal to set
     */
    public void setOpiServiceLocal(OpiServiceLocal opiServiceLocal) {
        this.opiServiceLocal = opiServiceLocal;
    }


    /**
     * @param timeoutedOpiWebService the timeoutedOpiWebService to set
     */
    public void setTimeoutedOpiWebService(OpiService timeoutedOpiWebService) {
        this.timeoutedOpiWebService = timeoutedOpiWebService;
    }


    /**
     * This funcitions sets the new switch state. It is here because it
     * will save timestamp when switching from WS to Local operations
     */
    public void setSwitchState(SwitchDirection newSwitchState)
    {
        // Only the WS to LOCAL transition is timestamped; LOCAL to LOCAL and any move to WS leave
        // lastSwitchDown unchanged.
        if (switchState==SwitchDirection.WS && newSwitchState==SwitchDirection.LOCAL) {
            lastSwitchDown = new Date();
        }

        logger.debug("setting route switch to " + newSwitchState.name());
        switchState = newSwitchState;
    }
}
