/*
 * Declares the lookup that answers an org unit list request, with the call's message context
 * passed alongside.
 */
package pl.edu.sybeto.sedno.opisim.services.orgunit;

import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListReplyType;
import pl.edu.sybeto.sedno.icmopi.orgunits.GetOrgUnitListRequestType;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Returns the org units matching the request.
 */
public interface OrgUnitRepo {

    /**
     * Checks on the request, such as requiring a criterion, are up to the implementation.
     */
    GetOrgUnitListReplyType getOrgUnitList(MessageContext ctx, GetOrgUnitListRequestType request);

}
