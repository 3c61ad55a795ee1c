/*
 * Queries the OPI service for organisational units whose names start with the designator and wraps
 * the reply as a data pack. A reply flagged as having more data becomes an overfilled pack with no
 * units; otherwise the listed units, or an empty list, go into a non-empty pack.
 */
package pl.edu.sybeto.sedno.harvester.dataloader.orgunit;

import java.util.ArrayList;

import pl.edu.sybeto.sedno.harvester.DataPack;
import pl.edu.sybeto.sedno.harvester.NonEmptyDataPackImpl;
import pl.edu.sybeto.sedno.harvester.OverfilledDataPackImpl;
import pl.edu.sybeto.sedno.harvester.dataloader.DataLoader;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.icmopi.orgunits.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitListType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;

public class OrgUnitLoader implements DataLoader<OrgUnitType, String> {
	
	private final OpiService opiService;
	
	
	public OrgUnitLoader(OpiService opiService) {
		this.opiService = opiService;
	}



	@Override
	public DataPack<OrgUnitType> loadMoarData(String designator) {
		
		// Appending "*" turns the designator into a name pattern, e.g. "Inst" becomes "Inst*".
		GetOrgUnitListReplyType result = opiService.getOrgUnitList(createRequest(designator + "*"));
		
		// Limit exceeded!
		if (result.isMoreData()) {
			return new OverfilledDataPackImpl<OrgUnitType>();
		}
		
		// empty result?
		if (result.getOrgUnitList() == null || result.getOrgUnitList().getOrgUnit() == null) {
			return new NonEmptyDataPackImpl<OrgUnitType>(new ArrayList<OrgUnitType>());
		}
		
		OrgUnitListType orgUnitList = result.getOrgUnitList();

		return new NonEmptyDataPackImpl<OrgUnitType>(orgUnitList.getOrgUnit());
	}

	
	private GetOrgUnitListRequestType createRequest(String unitNamePrefix) {
		ObjectFactory objectFactory = new ObjectFactory();
		GetOrgUnitListRequestType request = objectFactory.createGetOrgUnitListRequestType();
		request.setOrgUnitNamePattern(unitNamePrefix);
		return request;
	}
	
}
