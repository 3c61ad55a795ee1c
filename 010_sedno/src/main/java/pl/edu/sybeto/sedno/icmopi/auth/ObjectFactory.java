/*
 * JAXB registry for the auth package. No-argument factory methods create each bound request,
 * response and result type. The annotated overloads wrap getUserRole and getUserId objects, and
 * their responses, in JAXBElement instances under root-element QNames in one shared namespace.
 * Marshalling uses those QNames to write the element names that the matching @XmlElementDecl
 * annotations declare.
 */
package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _GetUserRole_QNAME 
        = new QName("http://opi.org.pl/", "getUserRole");
    private final static QName _GetUserId_QNAME 
        = new QName("http://opi.org.pl/", "getUserId");
    private final static QName _GetUserIdResponse_QNAME 
        = new QName("http://opi.org.pl/", "getUserIdResponse");
    private final static QName _GetUserRoleResponse_QNAME 
        = new QName("http://opi.org.pl/", "getUserRoleResponse");

    public GetUserIdResponse createGetUserIdResponse() {
        return new GetUserIdResponse();
    }

    public GetUserId createGetUserId() {
        return new GetUserId();
    }

    public RoleWrapper createRoleWrapper() {
        return new RoleWrapper();
    }

    public RolesList createRolesList() {
        return new RolesList();
    }

    public GetUserRoleResponse createGetUserRoleResponse() {
        return new GetUserRoleResponse();
    }

    public GetRoleRequestType createGetRoleRequestType() {
        return new GetRoleRequestType();
    }

    public GetUserRole createGetUserRole() {
        return new GetUserRole();
    }

    public GetUserIdRequestType createGetUserIdRequestType() {
        return new GetUserIdRequestType();
    }

    public GetRoleServiceResultType createGetRoleServiceResultType() {
        return new GetRoleServiceResultType();
    }

    public GetUserServiceResultType createGetUserServiceResultType() {
        return new GetUserServiceResultType();
    }

    /**
     * Passing a null scope makes JAXBElement use GlobalScope, so the element is declared globally
     * rather than inside an enclosing type. The value is wrapped as given, and null is not
     * rejected here.
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserRole")
    public JAXBElement<GetUserRole> createGetUserRole(GetUserRole value) {
        // For example, marshalling the result of createGetUserRole(new GetUserRole()) writes a
        // getUserRole element in the shared namespace, with GetUserRole as its declared type.
        return new JAXBElement<GetUserRole>(_GetUserRole_QNAME, GetUserRole.class, null, value);
    }

    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserId")
    public JAXBElement<GetUserId> createGetUserId(GetUserId value) {
        return new JAXBElement<GetUserId>(_GetUserId_QNAME, GetUserId.class, null, value);
    }

    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserIdResponse")
    public JAXBElement<GetUserIdResponse> createGetUserIdResponse(GetUserIdResponse value) {
        return new JAXBElement<GetUserIdResponse>(_GetUserIdResponse_QNAME, GetUserIdResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserRoleResponse")
    public JAXBElement<GetUserRoleResponse> createGetUserRoleResponse(GetUserRoleResponse value) {
        // The response wrappers follow the same pattern, and each pairs its own QName constant
        // with its declared class.
        return new JAXBElement<GetUserRoleResponse>(_GetUserRoleResponse_QNAME, GetUserRoleResponse.class, null, value);
    }

}
