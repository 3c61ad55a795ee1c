/*
 * Declares the JAX-WS contract for a remote login service with two document-wrapped operations.
 * Each call is marshalled into a wrapper bean whose single child carries the request, and the
 * reply's "return" child is unwrapped into the result type.
 */
package pl.edu.sybeto.sedno.icmopi.auth;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Listing ObjectFactory brings the wrapper and result classes into the JAXB context used for both
 * operations.
 */
@WebService(targetNamespace = "http://opi.org.pl/", name = "LoginSoap")
@XmlSeeAlso({ObjectFactory.class})
public interface LoginSoap {

    // Sends an email and md5 pair; the reply carries a RoleStatus and a RolesList, which may hold
    // nil roles.
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getUserRole", targetNamespace = "http://opi.org.pl/", className = "pl.edu.sybeto.sedno.icmopi.auth.GetUserRole")
    @WebMethod
    @ResponseWrapper(localName = "getUserRoleResponse", targetNamespace = "http://opi.org.pl/", className = "pl.edu.sybeto.sedno.icmopi.auth.GetUserRoleResponse")
    public pl.edu.sybeto.sedno.icmopi.auth.GetRoleServiceResultType getUserRole(
        @WebParam(name = "GetUserRoleRequest", targetNamespace = "")
        pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType getUserRoleRequest
    );

    // Sends only an email and returns a result whose Long id may be absent.
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getUserId", targetNamespace = "http://opi.org.pl/", className = "pl.edu.sybeto.sedno.icmopi.auth.GetUserId")
    @WebMethod
    @ResponseWrapper(localName = "getUserIdResponse", targetNamespace = "http://opi.org.pl/", className = "pl.edu.sybeto.sedno.icmopi.auth.GetUserIdResponse")
    public pl.edu.sybeto.sedno.icmopi.auth.GetUserServiceResultType getUserId(
        @WebParam(name = "GetUserIdRequest", targetNamespace = "")
        pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType getUserIdRequest
    );
}
