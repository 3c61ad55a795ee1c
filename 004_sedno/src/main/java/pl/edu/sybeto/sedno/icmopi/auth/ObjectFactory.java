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
     * These element names and this namespace must match the schema exactly, or JAXB cannot map the
     * root elements of the messages.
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
     * Create an instance of {@link GetUserRoleResponse }
     * 
     */
    public GetUserRoleResponse createGetUserRoleResponse() {
        // Each no-argument factory returns a new, empty instance. JAXB uses this registry to
        // instantiate the types it lists.
        return new GetUserRoleResponse();
    }

    /**
     * Create an instance of {@link GetUserIdResponse }
     * 
     */
    public GetUserIdResponse createGetUserIdResponse() {
        return new GetUserIdResponse();
    }

    /**
     * Create an instance of {@link RoleWrapper }
     * 
     */
    public RoleWrapper createRoleWrapper() {
        return new RoleWrapper();
    }

    /**
     * Create an instance of {@link RolesList }
     * 
     */
    public RolesList createRolesList() {
        return new RolesList();
    }

    /**
     * Create an instance of {@link GetUserServiceResultType }
     * 
     */
    public GetUserServiceResultType createGetUserServiceResultType() {
        return new GetUserServiceResultType();
    }

    /**
     * Create an instance of {@link GetUserRole }
     * 
     */
    public GetUserRole createGetUserRole() {
        // This no-argument overload returns the bare object. The one-argument overload further
        // down wraps an object as a root element.
        return new GetUserRole();
    }

    /**
     * Create an instance of {@link GetUserIdRequestType }
     * 
     */
    public GetUserIdRequestType createGetUserIdRequestType() {
        return new GetUserIdRequestType();
    }

    /**
     * Create an instance of {@link GetRoleRequestType }
     * 
     */
    public GetRoleRequestType createGetRoleRequestType() {
        return new GetRoleRequestType();
    }

    /**
     * Create an instance of {@link GetRoleServiceResultType }
     * 
     */
    public GetRoleServiceResultType createGetRoleServiceResultType() {
        return new GetRoleServiceResultType();
    }

    /**
     * Create an instance of {@link GetUserId }
     * 
     */
    public GetUserId createGetUserId() {
        return new GetUserId();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUserRole }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserRole")
    public JAXBElement<GetUserRole> createGetUserRole(GetUserRole value) {
        // GetUserRole carries no element name of its own, so it is wrapped in a JAXBElement with
        // its QName. A null scope marks it as a global element declaration.
        return new JAXBElement<GetUserRole>(_GetUserRole_QNAME, GetUserRole.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUserId }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserId")
    public JAXBElement<GetUserId> createGetUserId(GetUserId value) {
        // Same wrapping for getUserId, used when this type is marshalled as the root of a message.
        return new JAXBElement<GetUserId>(_GetUserId_QNAME, GetUserId.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUserIdResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserIdResponse")
    public JAXBElement<GetUserIdResponse> createGetUserIdResponse(GetUserIdResponse value) {
        // Same wrapping for the getUserIdResponse element.
        return new JAXBElement<GetUserIdResponse>(_GetUserIdResponse_QNAME, GetUserIdResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUserRoleResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://opi.org.pl/", name = "getUserRoleResponse")
    public JAXBElement<GetUserRoleResponse> createGetUserRoleResponse(GetUserRoleResponse value) {
        // Same wrapping for the getUserRoleResponse element. Its QName must match the name the
        // service sends.
        return new JAXBElement<GetUserRoleResponse>(_GetUserRoleResponse_QNAME, GetUserRoleResponse.class, null, value);
    }

}
