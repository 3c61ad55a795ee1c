/*
 * Implements the internal auth interface by forwarding each call, unchanged and with its context,
 * to one of two injected helpers. Role lookups go to OpiAuthGetUserRole and user-id lookups go to
 * OpiAuthGetUserId. It keeps no other state and adds no logging of its own.
 * OpiAuthServiceLoggingImpl accepts any LoginSoapInternal, such as this one, and adds that layer.
 */
package pl.edu.sybeto.sedno.opisim.services;

import pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserServiceResultType;
import pl.edu.sybeto.sedno.opisim.services.authrepo.OpiAuthGetUserId;
import pl.edu.sybeto.sedno.opisim.services.authrepo.OpiAuthGetUserRole;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

/**
 * Implementacja interfejsu LoginSoapInternal dla warstwy auth.
 */
public class OpiAuthServiceImpl implements LoginSoapInternal {

    /**
     * Both helpers are set once in the constructor without checks, so each must be non-null before
     * the matching method is called.
     */
    private final OpiAuthGetUserId opiAuthGetUserId;
    private final OpiAuthGetUserRole opiAuthGetUserRole;

    public OpiAuthServiceImpl(OpiAuthGetUserId opiAuthGetUserId,
            OpiAuthGetUserRole opiAuthGetUserRole) {
        this.opiAuthGetUserId = opiAuthGetUserId;
        this.opiAuthGetUserRole = opiAuthGetUserRole;
    }

    @Override
    public GetRoleServiceResultType getUserRole(MessageContext ctx,
                                                GetRoleRequestType getRoleRequest) {
        return opiAuthGetUserRole.getUserRole(ctx, getRoleRequest);
    }

    @Override
    public GetUserServiceResultType getUserId(MessageContext ctx,
                                              GetUserIdRequestType getUserIdRequest) {
        return opiAuthGetUserId.getUserId(ctx, getUserIdRequest);
    }

}
