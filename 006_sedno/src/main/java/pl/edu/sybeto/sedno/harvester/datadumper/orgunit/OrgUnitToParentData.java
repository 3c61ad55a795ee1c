/*
 * Turns an organisational unit into one "unitId;parentId" line per parent id, without trailing
 * newlines.
 */
package pl.edu.sybeto.sedno.harvester.datadumper.orgunit;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;

public class OrgUnitToParentData implements MapFunction<OrgUnitType, List<String>> {
	
	public List<String> apply(OrgUnitType value) {
		
		List<String> result = new ArrayList<String>();
		
		// Example: unit 7 with parents 3 and 5 gives "7;3" and "7;5"; a null parent list or id
		// list gives an empty list, not null.
		if (value.getParentUnitIdList() == null || value.getParentUnitIdList().getId() == null) {
			return result;
		}
		
		String orgUnitId = value.getId().toString();
		
		for (BigInteger parentId : value.getParentUnitIdList().getId()) {
			result.add(orgUnitId + ";" + parentId.toString());
		}
		return result;
	}
}
