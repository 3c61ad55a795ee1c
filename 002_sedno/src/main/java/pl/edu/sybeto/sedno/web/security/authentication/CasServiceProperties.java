package pl.edu.sybeto.sedno.web.security.authentication;

import org.springframework.security.cas.ServiceProperties;

public class CasServiceProperties extends ServiceProperties {

    /**
     * Defaults to "server" unless set.
     */
    private String serverParameterName = "server";

    /**
     * @return name under which the server parameter will be send to CAS server at service ticket validation phase, e.g. "server"
     */
    public String getServerParameterName() {
        return serverParameterName;
    }

    /**
     * 
     * @return service name together with a dummy server name parameter that should be replaced by a concrete server link
     */
    public String getFullServiceName() {
        // For a service "S" with the default name, this returns "S?server=", to which a server
        // link is appended.
        return getService() + "?" + serverParameterName + "=";
    }

    public void setServerParameterName(String serverParameterName) {
        this.serverParameterName = serverParameterName;
    }

}
