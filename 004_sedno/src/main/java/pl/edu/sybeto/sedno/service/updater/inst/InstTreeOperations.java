/*
 * Supplies the tree iterator with institutions fetched from the OPI web service: one request for
 * all top-level organizational units, and one request per parent for its direct children. Both
 * calls build a request through the generated ObjectFactory and send it. The reply then goes
 * through a shared check that rejects null or incomplete replies before each unit is converted
 * into an Institution.
 */
package pl.edu.sybeto.sedno.service.updater.inst;

import com.google.common.collect.Lists;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.orgunits.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.service.updater.TreeOperations;

public class InstTreeOperations implements TreeOperations<Institution>{

    private final ObjectFactory objectFactory;

    /**
     * Spring injects the service bean named timeoutedOpiWebService when the no-argument
     * constructor is used, while the second constructor sets both dependencies directly.
     */
    @Autowired
    @Qualifier("timeoutedOpiWebService")
    private OpiService opiService;

    @Autowired
    private InstitutionConverter opiInstitutionConverter;


    public InstTreeOperations(){
        objectFactory = new ObjectFactory();
    }


    public InstTreeOperations(OpiService opiService, InstitutionConverter opiInstitutionConverter){

        this.opiService = opiService;
        this.opiInstitutionConverter = opiInstitutionConverter;
        this.objectFactory = new ObjectFactory();
    }

    @Override
    public List<Institution> getAllHighestLevelElements() {

        GetOrgUnitListRequestType opiRequest = createOpiRequestForTopLevelOU();
        GetOrgUnitListReplyType opiResponse = opiService.getOrgUnitList(opiRequest);
        return convertOpiResponseToInstList(opiResponse, "Could not get a full list of top level organizational units - the moreData flag is true");
    }

    @Override
    public List<Institution> getChildrenOf(Institution parent) {

        // The parent's OPI id must be a decimal integer string, and anything else makes
        // Integer.parseInt throw NumberFormatException before any request is sent.
        Integer parentId = Integer.parseInt(parent.getOpiId());

        GetOrgUnitListRequestType opiRequest = createOpiRequestForChildrenOf(parentId);
        GetOrgUnitListReplyType opiResponse = opiService.getOrgUnitList(opiRequest);
        return convertOpiResponseToInstList(opiResponse, "Could not get a full list of children of organizational unit " + parentId + " - the moreData flag is true");

    }





    //------------------------------ PRIVATE --------------------------------
    private GetOrgUnitListRequestType createOpiRequestForTopLevelOU(){
        GetOrgUnitListRequestType request = objectFactory.createGetOrgUnitListRequestType();
        request.setAllTopLevelUnits(true);
        return request;
    }

    private GetOrgUnitListRequestType createOpiRequestForChildrenOf(Integer parentId){
        GetOrgUnitListRequestType request = objectFactory.createGetOrgUnitListRequestType();
        request.setParentOrgUnitId(BigInteger.valueOf(parentId));

        return request;
    }


    /**
     * A reply flagged with moreData is treated as an error rather than a partial list, so a parent
     * whose children don't fit in one reply stops the whole traversal. Boolean.TRUE.equals treats
     * a missing flag as false.
     */
    private List<Institution> convertOpiResponseToInstList(GetOrgUnitListReplyType opiResponse, String moreDataErrorMessage){
        if(opiResponse == null){
            throw new RuntimeException("Received a null response!");
        }

        if(Boolean.TRUE.equals(opiResponse.isMoreData())){
            throw new RuntimeException(moreDataErrorMessage);
        }

        //the opi list may be missing if the response contains no data at all
        List<OrgUnitType> effectiveOpiList =
                opiResponse.getOrgUnitList() == null ?
                    new ArrayList<OrgUnitType>() :
                    opiResponse.getOrgUnitList().getOrgUnit();

        // Lists.transform returns a lazy view: each element is converted when it is read, and
        // reading it again runs the converter again and yields a new Institution, so conversion
        // errors surface at access time.
        return Lists.transform(effectiveOpiList, opiInstitutionConverter);
    }


}
