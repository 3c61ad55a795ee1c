/*
 * Builds a JAX-WS client for a login SOAP service. It pairs a WSDL location with the service QName
 * and returns typed LoginSoap proxies bound to the LoginSoapPort port. Constructors either take a
 * caller's WSDL URL and service name or fall back to the static defaults, which are set once when
 * the class loads. Any WebServiceFeature values are passed straight to the base Service. Callers
 * construct a LoginService first, then call getLoginSoapPort to obtain a proxy.
 */
package pl.edu.sybeto.sedno.icmopi.auth;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "LoginService", targetNamespace = "http://opi.org.pl/", wsdlLocation = "file:/srv/yadda-jenkins/app/workspace/sedno_stable-branch_build/sedno-1.6.x/target/checkout/sedno-opi-wsdl/src/main/resources/icmopixsd/LoginEndpoint.wsdl")
public class LoginService
    extends Service
{

    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://opi.org.pl/", "LoginService");
    public final static QName LoginSoapPort = new QName("http://opi.org.pl/", "LoginSoapPort");

    static {
        // Starts as null so that a malformed default URL leaves WSDL_LOCATION null instead of
        // failing class initialisation.
        URL url = null;
        try {
            url = new URL("file:/srv/yadda-jenkins/app/workspace/sedno_stable-branch_build/sedno-1.6.x/target/checkout/sedno-opi-wsdl/src/main/resources/icmopixsd/LoginEndpoint.wsdl");
        } catch (MalformedURLException e) {
            // The failure is only logged at INFO level, and the class still loads.
            Logger.getLogger(LoginService.class.getName())
                .log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/srv/yadda-jenkins/app/workspace/sedno_stable-branch_build/sedno-1.6.x/target/checkout/sedno-opi-wsdl/src/main/resources/icmopixsd/LoginEndpoint.wsdl");
        }
        // Assigned after the try block so the final field is set exactly once on both the success
        // and failure paths.
        WSDL_LOCATION = url;
    }

    public LoginService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public LoginService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Relies on WSDL_LOCATION, so it passes null to the base Service when the default URL could
     * not be parsed.
     */
    public LoginService() {
        super(WSDL_LOCATION, SERVICE);
    }

    public LoginService(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public LoginService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public LoginService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns LoginSoap
     */
    @WebEndpoint(name = "LoginSoapPort")
    public LoginSoap getLoginSoapPort() {
        // The port QName must name a port in the WSDL this service was built from, since getPort
        // looks it up there.
        return super.getPort(LoginSoapPort, LoginSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns LoginSoap
     */
    @WebEndpoint(name = "LoginSoapPort")
    public LoginSoap getLoginSoapPort(WebServiceFeature... features) {
        return super.getPort(LoginSoapPort, LoginSoap.class, features);
    }

}
