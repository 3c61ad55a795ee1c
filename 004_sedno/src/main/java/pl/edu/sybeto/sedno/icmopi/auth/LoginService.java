/*
 * JAX-WS client for the LoginService in the opi.org.pl namespace. A static block fixes a default
 * WSDL URL, and the constructors use either that default or a WSDL and service name given by the
 * caller. The getLoginSoapPort methods return a LoginSoap proxy bound to the LoginSoapPort port.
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

@WebServiceClient(name = "LoginService", 
                  wsdlLocation = "file:/srv/sedno_ci/data/jobs/BUILD%20sedno_release/workspace/sedno-backend/src/main/resources/icmopixsd/LoginEndpoint.wsdl",
                  targetNamespace = "http://opi.org.pl/") 
public class LoginService extends Service {

    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://opi.org.pl/", "LoginService");
    public final static QName LoginSoapPort = new QName("http://opi.org.pl/", "LoginSoapPort");
    static {
        // If the fixed file URL cannot be parsed, the failure is only logged at INFO level and
        // WSDL_LOCATION stays null.
        URL url = null;
        try {
            url = new URL("file:/srv/sedno_ci/data/jobs/BUILD%20sedno_release/workspace/sedno-backend/src/main/resources/icmopixsd/LoginEndpoint.wsdl");
        } catch (MalformedURLException e) {
            Logger.getLogger(LoginService.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "file:/srv/sedno_ci/data/jobs/BUILD%20sedno_release/workspace/sedno-backend/src/main/resources/icmopixsd/LoginEndpoint.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * Keeps the default service name but reads the WSDL from the given URL.
     */
    public LoginService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public LoginService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the static defaults, so it relies on the WSDL_LOCATION value set by the static block.
     */
    public LoginService() {
        super(WSDL_LOCATION, SERVICE);
    }
    

    /**
     *
     * @return
     *     returns LoginSoap
     */
    @WebEndpoint(name = "LoginSoapPort")
    public LoginSoap getLoginSoapPort() {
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
        // Returns the same port as the no-argument overload, with the given features applied to
        // the proxy and all other features left at their defaults.
        return super.getPort(LoginSoapPort, LoginSoap.class, features);
    }

}
