package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/** 
 * This object contains factory methods for each
 * Java content interface and Java element interface 
 * generated in the pl.edu.sybeto.sedno.icmopi.auth package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These QNames name the global request and response wrapper elements. Each must equal the
     * localName and namespace in LoginSoap's RequestWrapper and ResponseWrapper annotations.
     */
    private final static QName _GetUserRole_QNAME = new QName("http://opi.org.pl/", "getUserRole");
    private final static QName _GetUserId_QNAME = new QName("http://opi.org.pl/", "getUserId");
    private final static QName _GetUserIdResponse_QNAME = new QName("http://opi.org.pl/", "getUserIdResponse");
    private final static QName _GetUserRoleResponse_QNAME = new QName("http://opi.org.pl/", "getUserRoleResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: pl.edu.sybeto.sedno.icmopi.auth
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetRoleServiceResultType }
     * 
     */
    public GetRoleServiceResultType createGetRoleServiceResultType() {
        // A plain no-argument factory; every property of the returned object is null until it is
        // set.
        return new GetRoleServiceResultType();
    }

    /**
     * Create an instance of {@link GetUserIdRequestType }
     * 
     */
    public GetUserIdRequestType createGetUserIdRequestType() {
        return new GetUserIdRequestType();
    }

    /**
     * Create an instance of {@link RoleWrapper }
     * 
     */
    public RoleWrapper createRoleWrapper() {
        return new RoleWrapper();
    }

    /**
     * Create an instance of {@link GetUserServiceResultType }
     * 
     */
    public GetUserServiceResultType createGetUserServiceResultType() {
        return new GetUserServiceResultType();
    }

    /**
     * Create an instance of {@link GetUserIdResponse }
     * 
     */
    public GetUserIdResponse createGetUserIdResponse() {
        return new GetUserIdResponse();
    }

    /**
     * Create an instance of {@link GetRoleRequestType }
     * 
     */
    public GetRoleRequestType createGetRoleRequestType() {
        return new GetRoleRequestType();
    }

    /**
     * Create an instance of {@link RolesList }
     * 
     */
    public RolesList createRolesList() {
        return new RolesList();
    }

    /**
     * Create an instance of {@link GetUserId }
     * 
     */
    public GetUserId createGetUserId() {
        return new GetUserId();
    }

    /**
     * Create an instance of {@link GetUserRoleResponse }
     * 
     */
    public GetUserRoleResponse createGetUserRoleResponse() {
        return new GetUserRoleResponse();
    }

    /**
     * Create an instance of {@link GetUserRole }
     * 
     */
    public GetUserRole createGetUserRole() {
        return new GetUserRole();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUserRole }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserRole")
    public JAXBElement<GetUserRole> createGetUserRole(GetUserRole value) {
        // Wraps the value under the getUserRole element name so it can be marshalled as a root
        // element. The null scope argument makes the declaration global rather than local to one
        // type.
        return new JAXBElement<GetUserRole>(_GetUserRole_QNAME, GetUserRole.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUserId }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserId")
    public JAXBElement<GetUserId> createGetUserId(GetUserId value) {
        // Same wrapping, for the getUserId element.
        return new JAXBElement<GetUserId>(_GetUserId_QNAME, GetUserId.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUserIdResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserIdResponse")
    public JAXBElement<GetUserIdResponse> createGetUserIdResponse(GetUserIdResponse value) {
        // Response elements are registered too, so that unmarshalling a response body can resolve
        // getUserIdResponse to its class.
        return new JAXBElement<GetUserIdResponse>(_GetUserIdResponse_QNAME, GetUserIdResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUserRoleResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserRoleResponse")
    public JAXBElement<GetUserRoleResponse> createGetUserRoleResponse(GetUserRoleResponse value) {
        // Registered under getUserRoleResponse; changing this QName without changing the
        // ResponseWrapper in LoginSoap leaves the response unmatched.
        return new JAXBElement<GetUserRoleResponse>(_GetUserRoleResponse_QNAME, GetUserRoleResponse.class, null, value);
    }

}
