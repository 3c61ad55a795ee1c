/*
 * Internal auth contract for role and user-id lookups in which each method takes a MessageContext
 * besides the request. This lets a SOAP decorator create the context and the implementation
 * receive it.
 */
package pl.edu.sybeto.sedno.opisim.services;

import pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserServiceResultType;
import pl.edu.sybeto.sedno.opisim.utils.MessageContext;

public interface LoginSoapInternal {

  public GetRoleServiceResultType getUserRole(MessageContext ctx, GetRoleRequestType request);

  public GetUserServiceResultType getUserId(MessageContext ctx, GetUserIdRequestType request);

}
