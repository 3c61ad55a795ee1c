/*
 * Client-side JAX-WS service for the login endpoint, which hands out LoginSoap proxies for the
 * port named by LoginSoapPort. The static initializer fills WSDL_LOCATION before any instance can
 * exist, so the no-argument constructor always sees its final value.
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
                  wsdlLocation = "file:/D:/projects/sedno-trunk/target/checkout/sedno-opimock/src/main/resources/icmopixsd/LoginEndpoint.wsdl",
                  targetNamespace = "http://opi.org.pl/") 
public class LoginService extends Service {

    /**
     * Stays null when the URL constructor throws, and the no-argument constructor then passes that
     * null location to Service.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://opi.org.pl/", "LoginService");
    /**
     * Both getLoginSoapPort overloads pass this QName to getPort, so its local part has to match
     * the port name in the WSDL.
     */
    public final static QName LoginSoapPort = new QName("http://opi.org.pl/", "LoginSoapPort");
    static {
        URL url = null;
        try {
            url = new URL("file:/D:/projects/sedno-trunk/target/checkout/sedno-opimock/src/main/resources/icmopixsd/LoginEndpoint.wsdl");
        } catch (MalformedURLException e) {
            // The failure is only logged at INFO, with the location filling the {0} placeholder,
            // and class loading carries on.
            Logger.getLogger(LoginService.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "file:/D:/projects/sedno-trunk/target/checkout/sedno-opimock/src/main/resources/icmopixsd/LoginEndpoint.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public LoginService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * Lets a caller supply both the WSDL and the service QName instead of relying on the SERVICE
     * constant.
     */
    public LoginService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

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
        // The features are applied to this proxy only, and features that are not passed keep their
        // defaults.
        return super.getPort(LoginSoapPort,
            LoginSoap.class, features);
    }

}
